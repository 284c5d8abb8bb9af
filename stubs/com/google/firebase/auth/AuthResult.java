/*
 * Part of the plain Firebase Auth stand-in (see FirebaseAuth): the result of a sign-in, which never succeeds here.
 */
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
