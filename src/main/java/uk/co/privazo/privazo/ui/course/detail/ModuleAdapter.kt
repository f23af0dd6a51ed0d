/*
 * Builds the rows of a course detail list from IModule elements: intro videos, note and summary
 * pairs, and modules that each hold a nested two-column grid of concepts. getItemViewType picks a
 * type from the element's class and the element before it, onCreateViewHolder inflates the
 * matching layout, and each holder's onBind reads its element back through
 * getElement(adapterPosition). The purchase and subscription flags and mOnConceptListener are
 * adapter state that the inner holders share. User actions are reported through OnConceptListener.
 */
package uk.co.privazo.privazo.ui.course.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.Material
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.model.objects.courses.IModule
import uk.co.privazo.privazo.model.objects.courses.IntroVideo
import uk.co.privazo.privazo.model.objects.courses.Module
import uk.co.privazo.privazo.model.objects.courses.NoteSummary
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.EqualSpacingItemDecoration
import uk.co.privazo.privazo.ui.common.onTextChanged

class ModuleAdapter(context: Context) : BaseRecyclerAdapter<IModule, BaseViewHolder>(context) {

    /**
     * Handed to each module's ConceptGroupsAdapter when that holder is created, and called
     * directly by the intro, note and search rows; while it is null those events are dropped.
     */
    var mOnConceptListener: OnConceptListener? = null
    private var hasCoursePurchased: Boolean = false
    private var hashSubjectSubscribed: Boolean = false
    /**
     * Setting a flag does not refresh any rows; module holders copy both flags into their concept
     * adapter only in onBind, so a new value appears once rows are bound again.
     */
    fun setHasCoursePurchased(purchased: Boolean) { hasCoursePurchased = purchased }
    fun setHashSubjectSubscribed(subscribed: Boolean) { hashSubjectSubscribed = subscribed }

    /**
     * View type 2 has no branch of its own and falls to the else case, which gives an ordinary
     * module row without the search header.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            0 -> {
                IntroViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.item_introvideo, parent, false)
                )
            }

            1 -> {
                NoteViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.item_note_summary_course, parent, false)
                )
            }

            3 -> {
                FirstModuleViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.item_first_module, parent, false)
                )
            }

            else -> ModuleViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_module, parent, false)
            )
        }
    }

    // The first module after an intro video or note summary (or at the top) gets the search header
    override fun getItemViewType(position: Int): Int {
        // Each module is checked only against the element just before it. For example, elements
        // [IntroVideo, Module, Module, NoteSummary, Module] give types 0, 3, 2, 1, 3. A module
        // whose predecessor lookup yields null also gets 3.
        return when (val element = getElement(position)) {
            is IntroVideo -> 0
            is NoteSummary -> 1
            else -> if (getElement(position - 1) != null && getElement(position - 1) !is IntroVideo &&
                getElement(position - 1) !is NoteSummary
            ) {
                2
            } else 3
        }
    }

    /**
     * This class is open so that FirstModuleViewHolder can reuse the title and concept grid and
     * add the search bar.
     */
    open inner class ModuleViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitleModule: TextView = itemView.findViewById(R.id.tvTitleModule)
        private val mRecyclerViewConcept: RecyclerView = itemView.findViewById(R.id.recyclerConcept)
        /**
         * Each holder has one concept adapter, which is reused across binds; only its elements and
         * flags change when the holder is recycled.
         */
        private var mConceptGroupsAdapter: ConceptGroupsAdapter? = null

        init {
            mConceptGroupsAdapter = ConceptGroupsAdapter(mContext)
            // The listener is read only once, here, so a listener assigned to the outer adapter
            // after this holder exists never reaches its concepts.
            mConceptGroupsAdapter?.mOnConceptListener = mOnConceptListener
            val gridLayoutManager = GridLayoutManager(mContext, 2)
            mRecyclerViewConcept.layoutManager = gridLayoutManager
            // The grid manager is given to the concept adapter before that adapter is attached.
            // The spacing decoration uses the same two-column count.
            mConceptGroupsAdapter?.onSpanItems(gridLayoutManager)
            mRecyclerViewConcept.addItemDecoration(
                EqualSpacingItemDecoration(
                    mContext.resources.getDimensionPixelOffset(R.dimen.size_20dp),
                    2
                )
            )
            mRecyclerViewConcept.adapter = mConceptGroupsAdapter
        }

        override fun onBind() {
            // The flags are copied on every bind, so changes made through the outer setters reach
            // the concept grid the next time this row is bound.
            mConceptGroupsAdapter?.hasCoursePurchased = hasCoursePurchased
            mConceptGroupsAdapter?.hashSubjectSubscribed = hashSubjectSubscribed
            getElement(adapterPosition)?.run {
                // Types 2 and 3 cover every element that is neither an IntroVideo nor a
                // NoteSummary, so this cast expects all such elements to be Module.
                this as Module
                mTvTitleModule.text = this.getModuleTitle()
                mConceptGroupsAdapter?.setElements(this.getIConcepts())
            }
        }
    }

    inner class FirstModuleViewHolder(itemView: View) : ModuleViewHolder(itemView) {
        private val mEdtSearch: EditText = itemView.findViewById(R.id.edtSearch)
        private val mLinearLayoutSearch: LinearLayout = itemView.findViewById(R.id.llSearch)

        init {
            // The watcher is registered once per holder, not once per bind; each text change
            // reports the search container together with the current text.
            mEdtSearch.onTextChanged {
                mOnConceptListener?.onTextSearchChange(mLinearLayoutSearch, it)
            }
        }
    }

    inner class IntroViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mImgThumb: ImageView = itemView.findViewById(R.id.imgThumb)
        private val mTvTitle: TextView = itemView.findViewById(R.id.tvTitleVideo)

        override fun onBind() {
            getElement(adapterPosition).run {
                val introVideo: IntroVideo = this as IntroVideo
                mTvTitle.setText(introVideo.getModuleTitle())
            }
        }

        override fun onItemClick(v: View) {
            getElement(adapterPosition).run {
                val introVideo: IntroVideo = this as IntroVideo
                // A missing video value is passed on as an empty string, so the callback always
                // receives a non-null String.
                mOnConceptListener?.onIntroductionVideoClick(
                    introVideo.getId(),
                    introVideo.getModuleTitle(),
                    introVideo.getIntroVideo() ?: ""
                )

            }
        }
    }

    inner class NoteViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val llNote: LinearLayout = itemView.findViewById(R.id.llNote)
        private val llSummary: LinearLayout = itemView.findViewById(R.id.llSummary)
        init {
            llNote.setOnClickListener {
                // The element is looked up when the click happens, through adapterPosition, so the
                // click acts on the NoteSummary the holder is bound to at that moment. A null
                // element or null material does nothing.
                getElement(adapterPosition)?.let { element ->
                    (element as NoteSummary).getNoteMaterial()?.let { material ->
                        mOnConceptListener?.onMaterialClick(material)
                    }
                }
            }
            llSummary.setOnClickListener {
                getElement(adapterPosition)?.let { element ->
                    (element as NoteSummary).getSummaryMaterial()?.let { material ->
                        mOnConceptListener?.onMaterialClick(material)
                    }
                }
            }
        }

        override fun onBind() {
            getElement(adapterPosition).run {
                val element: NoteSummary = this as NoteSummary
                // Each half of the row is shown only when its material exists and
                // isEnableMaterialCourse is true; otherwise it is set to GONE and takes no space.
                // For example, an enabled note with no summary shows only the note.
                if (element.getNoteMaterial() != null && element.getNoteMaterial()!!.isEnableMaterialCourse) {
                    llNote.visibility = View.VISIBLE
                }else {
                    llNote.visibility = View.GONE
                }
                if (element.getSummaryMaterial() != null &&
                    element.getSummaryMaterial()!!.isEnableMaterialCourse) {
                    llSummary.visibility = View.VISIBLE
                } else {
                    llSummary.visibility = View.GONE
                }
            }
        }
    }

    /**
     * onConceptClick is not called in this class; the listener that carries it is handed to each
     * ConceptGroupsAdapter.
     */
    interface OnConceptListener {
        fun onConceptClick(concept: Concept)
        fun onIntroductionVideoClick(id: Int, name: String, video: String)
        fun onTextSearchChange(searchView: View, text: String)
        fun onMaterialClick(material: Material)
    }
}
