/*
 * Extension functions that set a view's state directly from a value: visibility from a boolean, an
 * image from a nullable URL, and button and description text from a subscription's status. Each
 * function overwrites the property, so it can be called again whenever the value changes.
 */
@file:JvmName("ViewBindingKt")

package uk.co.privazo.privazo.utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import uk.co.privazo.privazo.R
import uk.co.privazo.privazo.model.SubjectStatus
import uk.co.privazo.privazo.model.objects.subcriptions.SubjectSubscribed
import uk.co.privazo.privazo.ui.common.ResourceUtil

fun View.setVisibilityVisibleIf(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setVisibilityGoneIf(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

/**
 * A null URL leaves the image view untouched rather than clearing it.
 */
fun ImageView.loadSVG(url: String?) {
    url?.let { ResourceUtil.showImage(context, it, this) }
}

fun TextView.setTextSubscribe(subjectStatus: SubjectStatus?) {
    // Any status other than NORMAL, null included, shows the resubscribe text.
    if (subjectStatus == SubjectStatus.NORMAL) {
        text = context.getText(R.string.subscription_change_package)
    } else {
        text = context.getText(R.string.subscription_resubscribe)
    }
}

fun TextView.setTextDescriptionInfo(subscribed: SubjectSubscribed?) {
    // A null subscription, or a status other than DOWNGRADE or CANCEL, clears the text. A missing
    // availableUntilDate is passed to the date formatter as an empty string.
    if (subscribed == null) text = "" else when (subscribed.subjectStatus) {
        SubjectStatus.DOWNGRADE -> {
            text = context.getString(
                R.string.downgrade_description_format,
                subscribed.tobeTier?.name, subscribed.tier.name,
                TimeUtils.getYearFullNameString(subscribed.availableUntilDate ?: "")
            )
        }
        SubjectStatus.CANCEL -> text = context.getString(
            R.string.cancel_description_format,
            subscribed.tier.name,
            TimeUtils.getYearFullNameString(subscribed.availableUntilDate ?: "")
        )
        else -> text = ""
    }
}
