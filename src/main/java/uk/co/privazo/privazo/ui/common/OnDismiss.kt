package uk.co.privazo.privazo.ui.common

/**
 * Asks the host to close a panel that sits over the screen.
 */
interface OnDismiss {
    fun dismiss()
}
