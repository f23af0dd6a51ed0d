/*
 * No-op FacebookCallback, so subclasses override only the results they care about.
 */
package uk.co.privazo.privazo.ui.common

import com.facebook.FacebookCallback
import com.facebook.FacebookException

open class MyFacebookCallBack<RESULT> : FacebookCallback<RESULT> {
    override fun onSuccess(result: RESULT?) {
    }

    override fun onCancel() {
    }

    override fun onError(error: FacebookException) {
    }
}
