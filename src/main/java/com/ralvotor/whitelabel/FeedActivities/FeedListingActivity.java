/*
 * Shows the category's name as the screen title and as the only text on screen; without a
 * "category" extra, the title stays default and the text stays empty.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.widget.TextView;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.Category;

/**
 * The news listing of a category ("category" extra), under its name.
 */
public class FeedListingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Category category = (Category) getIntent().getSerializableExtra("category");
        TextView name = new TextView(this);
        setContentView(name);
        if (category != null) {
            setTitle(category.Name);
            name.setText(category.Name);
        }
    }
}
