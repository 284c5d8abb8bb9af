package com.ralvotor.whitelabel.entity;

/**
 * Settings of skipping the login before a read (the screens read only whether it is configured).
 */
public class SkipLoginConfig {
}
