// Part of the Firebase Realtime Database replacement (see FirebaseDatabase): the Kotlin entry point of
// firebase-database-ktx.
package com.google.firebase.database.ktx

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

val Firebase.database: FirebaseDatabase
    get() = FirebaseDatabase.getInstance()
