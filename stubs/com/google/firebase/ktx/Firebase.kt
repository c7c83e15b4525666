// Stand-in for Firebase's Kotlin entry point (com.google.firebase:firebase-common-ktx): Firebase can't
// start without google-services configuration, so this is only the receiver of the ktx extensions.
package com.google.firebase.ktx

object Firebase
