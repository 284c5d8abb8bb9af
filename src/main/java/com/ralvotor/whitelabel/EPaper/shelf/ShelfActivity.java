/*
 * On creation it issues one GET for the active subscriptions. The success callback turns each JSON
 * item into an ActiveSubscriptions, adds any unseen title_type to Volume's shared static type
 * list, writes the whole list to preferences, and then installs ShelfFragment. The error callback
 * installs the same fragment without touching the cache or the type list, so the shelf then rests
 * on whatever an earlier success stored.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.quarifen.epaper.R;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.ActiveSubscriptions;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;

import app.network.ApiClient;

/**
 * The user's shelf: fetches the active subscriptions, caches them under "active-subscriptions-pref", makes their
 * title types known to Volume's type list and shows ShelfFragment's tabs, one per type.
 */
public class ShelfActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shelf);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.my_shelf);
        ApiClient.getInstance(this).getJson(AppConfiguration.BASE_API_URL_V2 + "user/shelf/activesubscriptions", response -> {
            JSONArray data = response.optJSONArray("data");
            ArrayList<ActiveSubscriptions> subscriptions = new ArrayList<>();
            // The null check is part of the loop condition, so a response without a "data" array
            // yields an empty list. That empty list still overwrites the cache.
            for (int i = 0; data != null && i < data.length(); i++) {
                subscriptions.add(new ActiveSubscriptions(data.optJSONObject(i)));
                String type = data.optJSONObject(i).optString("title_type");
                // The contains check keeps the shared list free of duplicates, so a type used by
                // several subscriptions adds one entry.
                if (!Volume.getTypeList().contains(type)) Volume.getTypeList().add(type);
            }
            // The cache is written before the fragment is created, so pages built from it read
            // this response rather than an older one.
            Helper.setListPreference(this, "active-subscriptions-pref", "active_subscriptions", subscriptions);
            // The callback can arrive after the user has left. A finishing activity gets no
            // fragment, and commitAllowingStateLoss lets the commit go through even after state
            // was saved.
            if (!isFinishing()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.shelfContainer, ShelfFragment.newInstance(this)).commitAllowingStateLoss();
            }
        }, error -> {
            if (!isFinishing()) {
                // Same install as the success path, without the type list and cache updates.
                getSupportFragmentManager().beginTransaction().replace(R.id.shelfContainer, ShelfFragment.newInstance(this)).commitAllowingStateLoss();
            }
        }, false);
    }
}
