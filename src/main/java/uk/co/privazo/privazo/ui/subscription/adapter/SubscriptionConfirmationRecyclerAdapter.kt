/*
 * Shows a subscription confirmation list in a RecyclerView that mixes several row layouts, each
 * picked from an item's itemType. getItemViewType reads that code from the element, and
 * onCreateViewHolder turns it into a layout and one of the inner holder classes. Each holder's
 * onBind fetches its element through the outer adapter's getElement(adapterPosition) and writes
 * the title, subtitle, description or price into its views. Two holders also open and close an
 * expandable section, turning the arrow with a rotate animation. Prices are written with Locale.US
 * to two decimals after a pound sign, and a negative amount shows as "- £" followed by its
 * absolute value.
 */
package uk.co.privazo.privazo.ui.subscription.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.math.BigDecimal
import java.util.Locale
import kotlin.math.abs
import net.cachapa.expandablelayout.ExpandableLayout
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.objects.subcriptions.IConfirmItem
import uk.co.privazo.privazo.ui.common.BaseRecyclerAdapter
import uk.co.privazo.privazo.ui.common.BaseViewHolder

/**
 * Items are IConfirmItem elements kept by BaseRecyclerAdapter, and each inner holder reads them
 * through getElement and mContext from that base class.
 */
class SubscriptionConfirmationRecyclerAdapter(context: Context) :
    BaseRecyclerAdapter<IConfirmItem, BaseViewHolder>(context) {

    /**
     * Type codes map to layouts as follows: 0 date header, 1 one-off fee, 2 full subject, 3 basic
     * subject, 5 footer title, 6 package price and 7 half subject. Any other code, 4 for example,
     * falls through to the footer layout that shows a title and subtitle.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            0 -> {
                ItemDateHeaderHolder(
                    LayoutInflater.from(mContext).inflate(
                        R.layout.item_subscription_confirm_date_title, parent, false
                    )
                )
            }
            2 -> {
                ItemFullSubjectViewHolder(
                    LayoutInflater.from(mContext).inflate(
                        R.layout.item_subscription_confirm_full_subject, parent, false
                    )
                )
            }
            1 -> {
                ItemOnOffViewHolder(
                    LayoutInflater.from(mContext).inflate(
                        R.layout.item_subscription_confirm_one_of_fee, parent, false
                    )
                )
            }
            6 -> {
                ItemPackagePriceViewHolder(
                    LayoutInflater.from(mContext).inflate(
                        R.layout.item_subscription_confirm_package_price, parent, false
                    )
                )
            }
            3 -> {
                ItemBasicViewHolder(
                    LayoutInflater.from(mContext).inflate(
                        R.layout.item_subscription_summary_basic_subject, parent, false
                    )
                )
            }
            5 -> {
                ItemTitleInfoViewHolder(
                    LayoutInflater.from(mContext).inflate(
                        R.layout.item_subscription_confirm_footer_title, parent, false
                    )
                )
            }
            7 -> {
                ItemHalfSubject(
                    LayoutInflater.from(mContext)
                        .inflate(R.layout.item_subscription_summary_half_subject, parent, false)
                )
            }
            else -> {
                ItemTitleSubTitlePriceViewHolder(
                    LayoutInflater.from(mContext).inflate(
                        R.layout.item_subscription_confirm_footer, parent, false
                    )
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A position with no element reports type 2, so it gets the full subject layout.
        return getElement(position)?.itemType ?: 2
    }

    /**
     * Holds one title line, such as a date heading above a group of rows.
     */
    inner class ItemDateHeaderHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!
        override fun onBind() {
            getElement(adapterPosition)?.run {
                mTvTitle.text = title
            }
        }
    }

    /**
     * Row with title, subtitle, monthly price, an optional discounted price and an expandable
     * nested list of package features.
     */
    inner class ItemFullSubjectViewHolder(itemView: View) : BaseViewHolder(itemView),
        View.OnClickListener {
        private val mTvPrice = itemView.findViewById<TextView>(R.id.tvPrice)!!
        private val mTvPriceDiscount = itemView.findViewById<TextView>(R.id.tvPriceDiscount)!!
        private val mTvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!
        private val mTvSubTitle = itemView.findViewById<TextView>(R.id.tvSubTitle)!!
        private val mImgArrow = itemView.findViewById<ImageView>(R.id.imgArrow)!!
        private val mExpandableLayout: ExpandableLayout =
            itemView.findViewById(R.id.expandableLayout)!!
        private val mRecyclerDescription: RecyclerView =
            itemView.findViewById(R.id.recyclerDescription)!!

        /**
         * One nested adapter is built per holder and attached once with a vertical
         * LinearLayoutManager. Later binds reuse it and only replace its elements.
         */
        private var mPackageDetailAdapter: PackageDetailAdapter? =
            PackageDetailAdapter(mContext).also {
                mRecyclerDescription.adapter = it
                mRecyclerDescription.layoutManager =
                    LinearLayoutManager(mContext)
            }

        /**
         * The arrow and the price text both use this holder as their click listener, so tapping
         * either one toggles the section.
         */
        init {
            mImgArrow.setOnClickListener(this)
            mTvPrice.setOnClickListener(this)
        }

        override fun onItemClick(v: View) {
            when (v.id) {
                R.id.imgArrow, R.id.tvPrice -> {
                    // The arrow animation is chosen after the toggle. Opening plays
                    // rotate_top_down and closing plays rotate_down_top. The expanded state
                    // belongs to the layout inside this holder, not to the bound item.
                    mExpandableLayout.isExpanded = !mExpandableLayout.isExpanded
                    if (mExpandableLayout.isExpanded) {
                        mImgArrow.startAnimation(
                            AnimationUtils.loadAnimation(
                                mContext, R.anim.rotate_top_down
                            )
                        )
                    } else {
                        mImgArrow.startAnimation(
                            AnimationUtils.loadAnimation(
                                mContext, R.anim.rotate_down_top
                            )
                        )
                    }
                }
            }
        }

        override fun onBind() {
            getElement(adapterPosition)?.run {
                // The discount line shows only when itemDiscount is above zero, and it displays
                // the price after the discount. For example, itemPrice 10.0 with itemDiscount 2.5
                // shows "£7.50/mo". A discount of 0 or less hides the line.
                if (itemDiscount <= 0) mTvPriceDiscount.visibility = View.GONE
                else {
                    mTvPriceDiscount.visibility = View.VISIBLE
                    mTvPriceDiscount.text =
                        String.format(Locale.US, "£%.2f/mo", BigDecimal.valueOf(itemPrice - itemDiscount))
                }
                // Negative prices are passed through abs so the sign is not printed twice. For
                // example, -3.0 shows "- £3.00/mo" and 12.5 shows "£12.50/mo".
                if (itemPrice < 0) {
                    mTvPrice.text = String.format(Locale.US, "- £%.2f/mo", abs(itemPrice))
                } else {
                    mTvPrice.text = String.format(Locale.US, "£%.2f/mo", itemPrice)
                }
                mTvTitle.text = title
                mTvSubTitle.text = subTitle

                // The item's features replace the nested list's contents on every bind, so a
                // recycled holder shows only the current item's features.
                mPackageDetailAdapter?.run {
                    setElements(features)
                }
            }
        }
    }

    /**
     * Plain two-line row showing a title and a subtitle, with no price.
     */
    inner class ItemBasicViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!
        private val mTvSubTitle = itemView.findViewById<TextView>(R.id.tvSubTitle)!!

        override fun onBind() {
            getElement(adapterPosition)?.run {
                mTvTitle.text = title
                mTvSubTitle.text = subTitle
            }
        }
    }

    /**
     * Compact row with a title, a subtitle and a monthly price, but no expandable section.
     */
    inner class ItemHalfSubject(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!
        private val mTvSubTitle = itemView.findViewById<TextView>(R.id.tvSubTitle)!!
        private val mTvPrice = itemView.findViewById<TextView>(R.id.tvPrice)!!

        override fun onBind() {
            getElement(adapterPosition)?.let {
                mTvTitle.text = it.title
                mTvSubTitle.text = it.subTitle

                // Uses the same sign handling as the other price rows. For example, -0.99 shows "-
                // £0.99/mo".
                if (it.itemPrice < 0) {
                    mTvPrice.text =
                        String.format(Locale.US, "- £%.2f/mo", abs(it.itemPrice))
                } else {
                    mTvPrice.text =
                        String.format(Locale.US, "£%.2f/mo", it.itemPrice)

                }

            }
        }
    }

    /**
     * Footer row that shows only a title.
     */
    inner class ItemTitleInfoViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!

        override fun onBind() {
            getElement(adapterPosition)?.run {
                mTvTitle.text = title
            }
        }
    }

    /**
     * Footer row used for type codes not matched above. It shows a title and subtitle only.
     */
    inner class ItemTitleSubTitlePriceViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!
        private val mTvSubTitle = itemView.findViewById<TextView>(R.id.tvSubTitle)!!

        override fun onBind() {
            getElement(adapterPosition)?.run {
                mTvTitle.text = title
                mTvSubTitle.text = subTitle
            }
        }
    }

    /**
     * One-off fee row. Its expand and collapse work like the full subject row, but the hidden part
     * is a single description text instead of a nested list.
     */
    inner class ItemOnOffViewHolder(itemView: View) : BaseViewHolder(itemView), View.OnClickListener {
        private val mTvPrice = itemView.findViewById<TextView>(R.id.tvPrice)!!
        private val mImgArrow = itemView.findViewById<ImageView>(R.id.imgArrow)!!
        private val mTvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!
        private val mTvDescription = itemView.findViewById<TextView>(R.id.tvDescription)!!
        private val mExpandableLayout: ExpandableLayout =
            itemView.findViewById(R.id.expandableLayout)!!

        init {
            mTvPrice.setOnClickListener(this)
            mImgArrow.setOnClickListener(this)
        }

        /**
         * When the arrow or price view is passed in, this flips the expandable layout and plays
         * the matching rotation. Any other view id does nothing.
         */
        override fun onItemClick(v: View) {
            when (v.id) {
                R.id.imgArrow, R.id.tvPrice -> {
                    mExpandableLayout.isExpanded = !mExpandableLayout.isExpanded
                    if (mExpandableLayout.isExpanded) {
                        mImgArrow.startAnimation(
                            AnimationUtils.loadAnimation(
                                mContext, R.anim.rotate_top_down
                            )
                        )
                    } else {
                        mImgArrow.startAnimation(
                            AnimationUtils.loadAnimation(
                                mContext, R.anim.rotate_down_top
                            )
                        )
                    }
                }
            }
        }

        override fun onBind() {
            getElement(adapterPosition)?.run {
                if (itemPrice < 0) {
                    // One-off prices have no "/mo" suffix. For example, -5.0 shows "- £5.00" and
                    // 20.0 shows "£20.00".
                    mTvPrice.text = String.format(Locale.US, "- £%.2f", abs(itemPrice))
                } else {
                    mTvPrice.text = String.format(Locale.US, "£%.2f", itemPrice)
                }
                mTvTitle.text = title
                mTvDescription.text = description
            }
        }
    }

    /**
     * Shows a package title beside its monthly price.
     */
    inner class ItemPackagePriceViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mTvTitle = itemView.findViewById<TextView>(R.id.tvTitle)!!
        private val mTvPrice = itemView.findViewById<TextView>(R.id.tvPrice)!!

        override fun onBind() {
            getElement(adapterPosition)?.run {
                mTvTitle.text = title

                // Negative prices get the "- £" prefix with the absolute value. For example, -7.25
                // shows "- £7.25/mo".
                if (itemPrice < 0) {
                    mTvPrice.text = String.format(Locale.US, "- £%.2f/mo", abs(itemPrice))
                } else {
                    mTvPrice.text = String.format(Locale.US, "£%.2f/mo", itemPrice)
                }
            }
        }
    }
}
