/*
 * Callbacks that a subscription screen uses to ask its host to finish, optionally paying now, or
 * to show subject or package selection.
 */
package uk.co.privazo.privazo.ui.subscription

import uk.co.privazo.privazo.model.objects.subcriptions.SubscriptionSubject

interface OnSubscriptionActivityListener {
    fun onFinish(payNow: Boolean = false)
    fun showSubjectSelectionFragment()
    fun showPackageSelectionFragment(subscriptionSubject: SubscriptionSubject, positionSubject: Int)
}
