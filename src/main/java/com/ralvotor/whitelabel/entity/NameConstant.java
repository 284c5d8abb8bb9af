package com.ralvotor.whitelabel.entity;

/**
 * Switches that remote settings set; off until they do.
 */
public class NameConstant {
    public static boolean IS_USER_LIKELY_TO_SHARE_FROM_REMOTE_CONFIG;
}
