/*
 * Part of the plain Firebase Auth stand-in (see FirebaseAuth): a signed-in user, of whom there is none here.
 */
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
