package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * App feedback: its type ("email" mails it, anything else opens the feedback form) and the form's titles when
 * opened from the rating dialog or from the settings.
 */
public class FeedbackConfig {
    public String type;
    public String titleFromUserRating;
    public String titleFromSettings;
}
