package com.ralvotor.whitelabel.EPaper;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;

/**
 * Base of the e-paper grid screens that carry their own toolbar: its title, and the grid's column count.
 */
public class BaseToolbarActivity extends BaseActivity {

    protected int columnCount = 2;

    public void setActionBarTitle(String title) {
        setTitle(title);
    }
}
