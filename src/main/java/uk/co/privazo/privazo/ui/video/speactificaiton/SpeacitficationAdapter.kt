/*
 * Shows a list of Specification items, each row displaying either a loaded image or, when the item
 * has no image URL, its title text. BaseRecyclerAdapter holds the elements. onCreateViewHolder
 * inflates one item_spectification view per row, and each holder's onBind fetches its element by
 * adapter position and picks which view to show.
 */
package uk.co.privazo.privazo.ui.video.speactificaiton

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.video.Specification
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder
import uk.co.privazo.privazo.ui.common.ResourceUtil

class SpeacitficationAdapter(context: Context) :
    BaseRecyclerAdapter<Specification, SpeacitficationAdapter.SpeactificationViewHolder>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpeactificationViewHolder {
        return SpeactificationViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_spectification, parent, false)
        )
    }

    inner class SpeactificationViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mImage: ImageView = itemView.findViewById(R.id.image)
        private val mTvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        private val progressBarLoading = itemView.findViewById<ProgressBar>(R.id.progressBarLoading)

        override fun onBind() {
            // A null element leaves the row untouched, so the row keeps whatever its previous
            // binding showed.
            val specification = getElement(adapterPosition)
            specification?.let {
                // Both branches set both visibilities because holders are reused. A row that last
                // showed an image must hide it again when it is rebound to a text-only item, and
                // the reverse.
                if (it.imageUrl.isNullOrBlank()) {
                    mImage.visibility = View.GONE
                    mTvTitle.visibility = View.VISIBLE
                    mTvTitle.text = it.title
                } else {
                    mImage.visibility = View.VISIBLE
                    mTvTitle.visibility = View.GONE
                    // The elvis fallback only satisfies the nullable type, since this branch has
                    // already excluded a null URL.
                    ResourceUtil.loadImage(
                        it.imageUrl ?: "",
                        mImage,
                        progressBarLoading
                    )
                }
            }
        }
    }
}
