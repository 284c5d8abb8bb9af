package com.ralvotor.whitelabel.entity.designConfigs;

/**
 * Popular stories: how far back (searchDuration, in the API's duration unit) they are counted.
 */
public class PopularNewsConfig {
    private int searchDuration;

    public int getSearchDuration() {
        return searchDuration;
    }
}
