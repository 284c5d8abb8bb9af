/*
 * Plain stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here), a sign-in service, which is
 * not rebuilt. Nobody is ever signed in: getCurrentUser() is null and an anonymous sign-in fails at once, so its
 * success listeners never run.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    public Task<AuthResult> signInAnonymously() {
        return Tasks.forException(new IllegalStateException("sign-in is not available"));
    }
}
