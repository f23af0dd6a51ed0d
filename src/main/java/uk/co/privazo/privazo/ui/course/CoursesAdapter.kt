/*
 * Binds a list of courses to rows that show the discipline and course symbol. A row is coloured
 * green with a tick when the course counts as unlocked, and blue with an unlock icon otherwise.
 * The owning screen sets the subscription flag and the click listener. A click on a row looks up
 * the course at the holder's current position and passes it to the listener.
 */
package uk.co.privazo.privazo.ui.course

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.courses.Course
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.OnItemClickListener

class CoursesAdapter(context: Context) : BaseRecyclerAdapter<Course, CoursesAdapter.CoursesViewHolder>(context) {

    /**
     * When true, every row is drawn as unlocked whatever each course's own purchase flag says. It
     * is read only at bind time, so rows already on screen keep their look until they are bound
     * again.
     */
    var hasSubjectSubscribed: Boolean = false
    var mOnItemClickListener: OnItemClickListener<Course>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CoursesViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_new_course, parent, false)
        return CoursesViewHolder(view)
    }

    inner class CoursesViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val mTvCourse: TextView = itemView.findViewById(R.id.tvCourse)
        private val mImgCourseStatus: ImageView = itemView.findViewById(R.id.imgCourseStatus)

        override fun onBind() {
            // If getElement yields null, the row's views are left as they were.
            getElement(adapterPosition)?.let { course ->
                mTvTitle.text = course.discipline
                mTvCourse.text = course.courseSymbol
                if (course.hasPurchased || hasSubjectSubscribed) {
                    mTvCourse.setBackgroundResource(R.drawable.bg_cricle_kermit_green)
                    mImgCourseStatus.setBackgroundResource(R.drawable.bg_cricle_kermit_green)
                    mImgCourseStatus.setImageResource(R.drawable.ic_tick_white)
                } else {
                    mTvCourse.setBackgroundResource(R.drawable.bg_cricle_blue)
                    mImgCourseStatus.setBackgroundResource(R.drawable.bg_cricle_blue)
                    mImgCourseStatus.setImageResource(R.drawable.ic_unlock)
                }
            }
        }

        override fun onItemClick(v: View) {
            getElement(adapterPosition)?.let { course ->
                mOnItemClickListener?.onItemClick(course)
            }
        }
    }
}
