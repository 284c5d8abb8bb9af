package com.google.firebase.dynamiclinks;

/**
 * Small replacement for Firebase Dynamic Links (not served): builds long links on the device; short links need
 * the service and fail (see DynamicLink.Builder).
 */
public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }
}
