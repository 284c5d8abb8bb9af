/*
 * Reads the category from the intent and shows an initially empty list, which it then fills with
 * each sub-category's name. The rows have no tap handler.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.Category;

/**
 * The custom category of a custom_cat banner ("custom_cat_object" extra): its name as the title, its
 * sub-categories listed.
 */
public class CustomCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null, which leaves the default title and an empty list.
        Category category = (Category) getIntent().getSerializableExtra("custom_cat_object");
        ListView listView = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // The adapter is attached before any items are added; ArrayAdapter.add notifies the list
        // itself.
        listView.setAdapter(adapter);
        setContentView(listView);
        if (category != null) {
            setTitle(category.Name);
            // subCategory can be null, for a category without children.
            if (category.subCategory != null) {
                for (Category sub : category.subCategory) {
                    adapter.add(sub.Name);
                }
            }
        }
    }
}
