/*
 * Shows an exam pack's resources as a list with two row kinds: a header row with a title and image
 * for resources that have a sub exam pack, and a flip card for all others. Each card shows a
 * question image that flips to a solution image, plus two mutually exclusive status check boxes.
 * The card writes its flip state and status back onto the resource, so onBind can restore them
 * when a row is recycled. Status changes are also passed to mOnResourceListener, which must be set
 * before the user taps a check box.
 */
package uk.co.privazo.privazo.ui.exampack

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.exampack.IResource
import uk.co.privazo.privazo.model.objects.exampack.Resource
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.ResourceUtil

class ExamPackResourceRecyclerAdapter(context: Context) : BaseRecyclerAdapter<IResource, BaseViewHolder>(context) {

    /**
     * Receives the resource's idOrZero and the status chosen by onUpdateStatus: "gotIt", "unsure",
     * or an empty string when neither box is checked.
     */
    interface OnResourceListener {
        fun onResourceChanged(resourceId: Int, status: String)
    }

    /**
     * This is lateinit, so a check box click before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mOnResourceListener: OnResourceListener


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Type 0 matches the header case returned by getItemViewType; any other type builds a flip
        // card.
        if (viewType == 0) {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_header_exampack_resource, parent, false)
            return ItemHeaderResourceHolder(v)
        } else {
            val v = LayoutInflater.from(mContext).inflate(R.layout.item_exampack_resource, parent, false)
            return ItemResourceHolder(v)
        }
    }


    override fun getItemViewType(position: Int): Int {
        val exampackResource = getElement(position)
        // A null element falls through to type 1, so it gets a card row whose onBind then leaves
        // the views unchanged.
        return if (exampackResource != null && exampackResource.isHaveSubExamPack) 0 else 1
    }

    inner class ItemHeaderResourceHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mImgHeader: ImageView = itemView.findViewById(R.id.imgHeader)
        private val mTvTitleIndex: TextView = itemView.findViewById(R.id.tvTitleQuestion)
        private val progressBarLoading: ProgressBar = itemView.findViewById(R.id.progressBarLoading)

        override fun onBind() {
            val exampackResource = getElement(adapterPosition)
            if (exampackResource != null) {
                mTvTitleIndex.text = exampackResource.questionName
                val url = ResourceUtil.getImageUrl("", exampackResource.questionUrl)
                ResourceUtil.loadImage(url, mImgHeader, progressBarLoading)
            }
        }
    }


    inner class ItemResourceHolder(itemView: View) : BaseViewHolder(itemView) {
        //Card question
        val mCardQuestion: FrameLayout = itemView.findViewById(R.id.card_question)

        //Card solution
        val mCardSolution: FrameLayout = itemView.findViewById(R.id.cardSolution)

        private val imgSolution: ImageView = itemView.findViewById(R.id.imgSolution)
        private val imgQuestion: ImageView = itemView.findViewById(R.id.imgQuestion)
        val mTvSolution: TextView = itemView.findViewById(R.id.tvShowSolution)
        private val mTvTitleIndex: TextView = itemView.findViewById(R.id.tvTitleQuestion)
        private val progressBarLoading: ProgressBar = itemView.findViewById(R.id.progressBarLoading)

        //Status check boxes
        val mCbUnsure: CheckBox = itemView.findViewById(R.id.cbUnsure)
        val mCbGotIt: CheckBox = itemView.findViewById(R.id.cbGotit)

        //Card flip animation
        private val distance = 8000
        /**
         * A large camera distance keeps the 3D flip from looking stretched; with density 2.0 the
         * distance is 2.0 * 8000 = 16000.
         */
        private val scale = mContext.resources.displayMetrics.density * distance
        val mSetRightOut: AnimatorSet
        val mSetLeftIn: AnimatorSet

        init {
            mCardQuestion.cameraDistance = scale
            mCardSolution.cameraDistance = scale
            mSetRightOut = AnimatorInflater.loadAnimator(mContext, R.animator.flip_out_animation) as AnimatorSet
            mSetLeftIn = AnimatorInflater.loadAnimator(mContext, R.animator.flip_in_animation) as AnimatorSet

            //Set animation for solution view
            mTvSolution.setOnClickListener {
                // The element at this position must be a Resource, because the cast fails
                // otherwise.
                val resource = getElement(adapterPosition) as Resource
                // The flip state is stored on the model, so a recycled or rebound row shows the
                // same face.
                resource.isShowSolution = !resource.isShowSolution
                // A selected label means the solution is showing, so this branch flips back to the
                // question; the else branch flips to the solution.
                if (mTvSolution.isSelected) {
                    mSetRightOut.setTarget(mCardSolution)
                    mSetLeftIn.setTarget(mCardQuestion)
                    mSetRightOut.start()
                    mSetLeftIn.start()
                    mTvSolution.isSelected = false
                    mTvSolution.text = mContext.getString(R.string.view_solution_title)
                } else {
                    mSetRightOut.setTarget(mCardQuestion)
                    mSetLeftIn.setTarget(mCardSolution)
                    mSetRightOut.start()
                    mSetLeftIn.start()
                    mTvSolution.text = mContext.getString(R.string.view_question_title)
                    mTvSolution.isSelected = true
                }
            }

            // Checking either box unchecks the other, but both may end up unchecked, which gives
            // the empty status.
            mCbUnsure.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    mCbGotIt.isChecked = false
                }
            }
            mCbGotIt.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    mCbUnsure.isChecked = false
                }
            }

            // A CheckBox toggles its checked state, and runs the listeners above, before it calls
            // its click listener, so onUpdateStatus reads the final state of both boxes.
            mCbGotIt.setOnClickListener { onUpdateStatus() }

            mCbUnsure.setOnClickListener { onUpdateStatus() }


        }

        /**
         * Got It takes priority over Unsure, though the listeners never leave both checked. For
         * example, Unsure alone gives "unsure", and neither box gives "".
         */
        fun onUpdateStatus() {
            var status = ""
            if (mCbGotIt.isChecked) {
                status = "gotIt"
            } else if (mCbUnsure.isChecked) {
                status = "unsure"
            }
            val resource = getElement(adapterPosition) as Resource
            resource.status = status
            mOnResourceListener.onResourceChanged(resource.idOrZero, status)
            // Rebinds the row so its views match the resource status that was just saved.
            notifyItemChanged(adapterPosition)

        }

        override fun onBind() {
            val exampackResource = getElement(adapterPosition)
            if (exampackResource != null) {
                mTvTitleIndex.text = exampackResource.questionName
                var url = ResourceUtil.getImageUrl("", exampackResource.questionUrl)
                ResourceUtil.loadImage(url, imgQuestion, progressBarLoading)
                url = ResourceUtil.getImageUrl("", exampackResource.solutionUrl)
                ResourceUtil.loadImage(url, imgSolution, progressBarLoading)
                // Sets the alpha directly instead of animating, so the correct face shows at once
                // when the row is bound.
                if (exampackResource.isShowSolution) {
                    mTvSolution.text = mContext.getString(R.string.view_question_title)
                    mTvSolution.isSelected = true
                    mCardQuestion.alpha = 0f
                    mCardSolution.alpha = 1f
                } else {
                    mTvSolution.isSelected = false
                    mTvSolution.text = mContext.getString(R.string.view_solution_title)
                    mCardQuestion.alpha = 1f
                    mCardSolution.alpha = 0f
                }


                // Only the matching box is set here; its checked-change listener clears the other
                // box. Setting isChecked does not fire the click listeners, so binding never calls
                // onUpdateStatus or the listener.
                if (exampackResource.status == "gotIt") {
                    mCbGotIt.isChecked = true
                } else if (exampackResource.status == "unsure") {
                    mCbUnsure.isChecked = true
                } else {
                    mCbUnsure.isChecked = false
                    mCbGotIt.isChecked = false

                }
            }

        }
    }

}
