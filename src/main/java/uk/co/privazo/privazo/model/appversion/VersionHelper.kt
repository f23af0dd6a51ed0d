/*
 * Compares dotted version strings number by number and tells a listener how urgent an update is.
 * The first matching branch wins. If the local version is equal or newer, no callback fires. Parse
 * and index errors go to onCheckVersionFailed.
 */
package uk.co.privazo.privazo.model.appversion

class VersionHelper {

    companion object {

        fun onCheckUpdate(localVersion: String, serverVersion: String, onUpdateListener: OnUpdateListener) {
            try {
                // Trailing empty pieces are dropped, so "1.2." becomes [1, 2]. A version with
                // fewer than three parts throws only when the comparison reaches the missing
                // index.
                val localParts = localVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val serverParts = serverVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                when {
                    // For example, local 1.4.0 against server 2.0.0 is urgent, 1.4.9 against 1.5.0
                    // is important, and 1.5.2 against 1.5.3 is normal.
                    Integer.parseInt(localParts[0]) < Integer.parseInt(serverParts[0]) -> // update urgent
                        onUpdateListener.onUpdateAvailableUrgent()
                    Integer.parseInt(localParts[1]) < Integer.parseInt(serverParts[1])
                            && Integer.parseInt(localParts[0]) == Integer.parseInt(serverParts[0]) -> // update important
                        onUpdateListener.onUpdateAvailableImportant()
                    Integer.parseInt(localParts[2]) < Integer.parseInt(serverParts[2])
                            && Integer.parseInt(localParts[0]) == Integer.parseInt(serverParts[0])
                            && Integer.parseInt(localParts[1]) == Integer.parseInt(serverParts[1]) ->
                        // update normal
                        onUpdateListener.onUpdateAvailableNormal()
                }
            } catch (e: Exception) {
                // An exception without a message is reported as an empty string.
                onUpdateListener.onCheckVersionFailed(e.message ?: "")
            }

        }
    }

    interface OnUpdateListener {
        fun onUpdateAvailableNormal()
        fun onUpdateAvailableImportant()
        fun onUpdateAvailableUrgent()

        /**
         * The default body is empty, so implementers may ignore failures.
         */
        fun onCheckVersionFailed(message: String) {}
    }

}
