/* Stand-in for Firebase's Kotlin entry object; see auth/FirebaseAuth.java for sign-in. */
package com.google.firebase.ktx

object Firebase
