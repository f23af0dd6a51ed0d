/* Stand-in for Firebase auth's Kotlin extension Firebase.auth; see ../FirebaseAuth.java. */
package com.google.firebase.auth.ktx

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.ktx.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
