package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * The rate-the-app prompt: a star rating popup, or the thumbs up/down question.
 */
public class UserRatingConfig {
    private boolean isShowPopup;

    public boolean isShowPopup() {
        return isShowPopup;
    }
}
