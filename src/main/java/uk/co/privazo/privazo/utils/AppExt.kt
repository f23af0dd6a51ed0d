/*
 * Give GoogleSignInAccount non-null fields: a missing id becomes empty, and a missing email or
 * name falls back to a value built from the id.
 */
package uk.co.privazo.privazo.utils

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

// Extension function for GoogleSignInAccount
fun GoogleSignInAccount.profileId(): String {
    return this.id ?: ""
}

fun GoogleSignInAccount.parseEmail(): String {
    return this.email ?: profileId() + "@google.com"
}

fun GoogleSignInAccount.parseName(): String {
    return this.displayName ?: profileId()
}
