package uk.co.privazo.privazo.model.profile

import android.app.Activity
import com.google.firebase.auth.OAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import org.slf4j.LoggerFactory

/**
 * Handles Apple Sign in, using [OAuthProvider].
 */
class AppleAuthRepository {
    /**
     * The builder is kept and build() is called on each sign-in, so every attempt gets a new
     * provider asking for the same email and name scopes.
     */
    private val provider: OAuthProvider.Builder = OAuthProvider.newBuilder("apple.com").apply {
        setScopes(mutableListOf(
            "email",
            "name",
        ))
    }

    /**
     * Starts the Firebase sign-in flow with the Apple provider.
     *
     * @param activity activity that hosts the sign-in flow
     * @param success called with the signed-in [AppleUser]
     * @param error called with the failure message
     */
    fun startActivityForSignInWithProvider(
        activity: Activity,
        success: (AppleUser) -> Unit,
        error: (String) -> Unit,
    ) {
        try {
            val result = Firebase.auth
                .startActivityForSignInWithProvider(
                    activity,
                    provider.build(),
                )

            result.addOnSuccessListener { authResult ->
                val user = AppleUser(
                    profileId = authResult.additionalUserInfo?.profile?.get("sub")
                        .toString(),
                    name = authResult.user?.displayName ?: "Apple User",
                    // Without an e-mail from Apple, one is made up from the profile id
                    email = authResult.user?.email
                        ?: "${authResult.additionalUserInfo?.profile?.get("sub")}@apple.com",
                )
                LoggerFactory.getLogger(AppleAuthRepository::class.java).debug("Apple: $user")
                success(user)
            }

            // A failure with no message reaches error() as the text "null".
            result.addOnFailureListener { e ->
                error(e.message.toString())
            }
        } catch (e: Exception) {
            // An exception thrown while starting the flow is only logged, and neither success nor
            // error is called.
            LoggerFactory.getLogger(AppleAuthRepository::class.java).debug("Exception ${e.message}")
        }
    }

    sealed class AppleAuth {
        data class Success(val user: AppleUser) : AppleAuth()
        data class Error(val message: String) : AppleAuth()
    }

    /**
     * A user signed in with Apple.
     *
     * @property profileId the Apple profile id
     * @property name the display name
     * @property email the e-mail address
     */
    data class AppleUser(
        val profileId: String,
        val name: String,
        val email: String,
    )
}
