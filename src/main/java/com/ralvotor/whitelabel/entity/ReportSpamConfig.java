package com.ralvotor.whitelabel.entity;

/**
 * Reporting a story as spam: on or off, and the address and subject of the mail.
 */
public class ReportSpamConfig {
    public boolean isStatus;
    public String email;
    public String title;
}
