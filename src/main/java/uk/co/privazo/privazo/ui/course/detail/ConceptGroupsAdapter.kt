/*
 * Shows a course's concepts in a two-column grid, with header rows between concept cells.
 * getItemViewType marks Concept elements as type 1 and every other element as type 0, and
 * onCreateViewHolder inflates the matching header or concept holder. onSpanItems must be called
 * with the grid's GridLayoutManager so that headers fill a whole row and each concept takes one or
 * two columns, depending on the levels of its neighbours. Concept cells read the two access flags
 * when they are bound, so the flags should be set before the data is shown. Clicks on a concept go
 * to mOnConceptListener.
 */
package uk.co.privazo.privazo.ui.course.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.courses.Concept
import uk.co.privazo.privazo.model.objects.courses.IConcept
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.ResourceUtil

class ConceptGroupsAdapter(context: Context) : BaseRecyclerAdapter<IConcept, BaseViewHolder>(context) {

    /**
     * Number of grid columns; every span returned below is either 1 or this value.
     */
    private val spanCount = 2
    /**
     * Together with hashSubjectSubscribed, decides whether paid concepts show a lock when they are
     * bound.
     */
    var hasCoursePurchased: Boolean = false
    var hashSubjectSubscribed: Boolean = false
    var mOnConceptListener: ModuleAdapter.OnConceptListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            0 -> {
                ConceptHeaderViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.item_concept_header, parent, false)
                )
            }
            else -> {
                ConceptViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.item_concept, parent, false)
                )
            }
        }
    }

    /**
     * Any element that is not a Concept, such as a group heading, is type 0 and is drawn as a
     * header.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getElement(position) is Concept) {
            1
        } else {
            0
        }
    }

    fun onSpanItems(gridLayoutManager: GridLayoutManager) {
        // Replaces the manager's lookup; the spans assume the manager was built with spanCount
        // columns.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (getItemViewType(position)) {
                    0 -> spanCount
                    1 -> {
                        // The levels of the previous, current and next elements decide the layout;
                        // a null neighbour gives a null level.
                        val leftElement = getElement(position - 1)
                        val leftLevel = leftElement?.conceptLevel
                        val currentElement = getElement(position)
                        val currentLevel = currentElement?.conceptLevel
                        val rightElement = getElement(position + 1)
                        val rightLevel = rightElement?.conceptLevel
                        // A concept's index among all elements that share its conceptGroupId
                        // decides which column it falls in.
                        val groupConcepts = getElements().filter {
                            (it as IConcept).conceptGroupId == currentElement?.conceptGroupId
                        }
                        when {
                            // A concept whose level matches neither neighbour stands alone and
                            // takes the full row; otherwise it shares a row with span 1 unless a
                            // branch below returns first.
                            currentLevel == leftLevel || currentLevel == rightLevel -> {
                                when {
                                    // This is the last concept in a run of equal levels. At an odd
                                    // group index it takes spanCount: index 3 gives 3 % 2 = 1, so
                                    // the concept fills a row. At an even index the loop returns
                                    // nothing and the span falls through to 1.
                                    currentLevel == leftLevel && currentLevel != rightLevel -> {
                                        groupConcepts.forEachIndexed { index, concept ->
                                            if (concept.conceptId == currentElement?.conceptId && index % spanCount != 0) {
                                                return if (index % spanCount == 0) {
                                                    1
                                                } else {
                                                    spanCount
                                                }
                                            }
                                        }
                                    }
                                    // This is the first concept in a run of equal levels. An even
                                    // group index such as 0 or 2 gives a full row, and an odd
                                    // index gives 1.
                                    currentLevel != leftLevel && currentLevel == rightLevel -> {
                                        groupConcepts.forEachIndexed { index, concept ->
                                            if (concept.conceptId == currentElement?.conceptId) {
                                                return if (index % spanCount == 0) {
                                                    spanCount
                                                } else {
                                                    1
                                                }
                                            }
                                        }
                                    }
                                }
                                // Reached when both neighbours share the level, or when no branch
                                // above returned.
                                1
                            }
                            else -> {
                                spanCount
                            }
                        }
                    }
                    else -> -1
                }

            }
        }
    }

    inner class ConceptViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val mTvProgress: TextView = itemView.findViewById(R.id.tvProgress)
        private val mImgCourse: ImageView = itemView.findViewById(R.id.imgCourse)
        private val mImgLockAccess: ImageView = itemView.findViewById(R.id.imgLock)
        private val mLlCourse: LinearLayout = itemView.findViewById(R.id.llCourse)

        /**
         * A click maps back to the element at the holder's current position. Only Concept elements
         * get this holder, so the cast matches type 1.
         */
        init {
            mLlCourse.setOnClickListener {
                mOnConceptListener?.onConceptClick(getElement(adapterPosition) as Concept)
            }
        }

        override fun onBind() {
            val concept = getElement(adapterPosition) as Concept
            mTvTitle.text = concept.title
            // A missing badge is passed on as an empty string instead of null.
            val badge = concept.badge ?: ""
            ResourceUtil.showImage(mContext, badge, mImgCourse)
            // Shows progress as completed over total, e.g. 3/10.
            mTvProgress.text = "${concept.completedVideos}/${concept.totalVideos}"
            // Any status other than done or progress gets the not-started background.
            when (concept.status) {
                "done" -> mImgCourse.setBackgroundResource(R.drawable.bg_cricle_done)
                "progress" -> mImgCourse.setBackgroundResource(R.drawable.bg_cricle_progress)
                else -> mImgCourse.setBackgroundResource(R.drawable.bg_cricle_not_started)
            }
            // Runs after the status background, so the lock background replaces it for paid
            // concepts when the course is not purchased and the subject is not subscribed.
            if(!hasCoursePurchased && !hashSubjectSubscribed && concept.access == "paid") {
                mImgLockAccess.visibility = View.VISIBLE
                mImgCourse.setBackgroundResource(R.drawable.bg_circle_lock)
            } else {
                mImgLockAccess.visibility = View.GONE
            }

        }

    }

    inner class ConceptHeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        override fun onBind() {
            val conceptHeader = getElement(adapterPosition)
            // A header with no title shows empty text.
            mTvTitle.text = conceptHeader?.conceptTitle ?: ""
        }

    }

}
