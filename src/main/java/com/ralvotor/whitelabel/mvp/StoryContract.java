package com.ralvotor.whitelabel.mvp;

/**
 * What the article page answers to: a permission its share needs, and the end of its work.
 */
public interface StoryContract {

    interface StoryContractCallbacks {
        void onPermissionNeeded();

        void onIdle();
    }
}
