/*
 * Lazily creates shared Firebase Analytics and Auth instances. When no user is signed in, it signs
 * in anonymously and uses the new user's ID as the analytics user ID.
 */
package app.analytics2;

import android.content.Context;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class AnalyticsAuthHelper {


    private static FirebaseAnalytics analytics;
    private static FirebaseAuth auth;

    public static FirebaseAnalytics getAnalytics(Context context) {
        if (analytics == null) {
            // Uses the application context, so the cached instance does not hold on to an
            // activity.
            analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        }
        return analytics;
    }

    public static FirebaseAuth getAuth() {
        if (auth == null) {
            auth = FirebaseAuth.getInstance();
        }
        return auth;
    }

    /**
     * Does nothing if a user is already signed in. Only success is handled, so a failed sign-in
     * leaves the analytics user ID unset. Exceptions thrown while starting the sign-in are printed
     * and swallowed.
     */
    public static void signInAnonymouslyAndSetUserId(Context context) {
        try {

            FirebaseAuth auth = getAuth();
            if (auth != null) {
                if (auth.getCurrentUser() == null) {
                    FirebaseAuth.getInstance().signInAnonymously()
                            .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                                @Override
                                public void onSuccess(AuthResult authResult) {
                                    FirebaseUser user = authResult.getUser();
                                    if (user != null) {
                                        String uid = user.getUid();
                                        getAnalytics(context).setUserId(uid);
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
