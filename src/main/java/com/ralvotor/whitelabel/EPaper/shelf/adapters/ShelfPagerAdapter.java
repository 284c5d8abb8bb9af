/*
 * The pager builds one TitlesPage per tab position and passes the tab title, minus its last
 * character, as the "title_type" argument. Each page reads the cached active-subscriptions JSON
 * from preferences when its view is made, keeps the entries of that type, and lists their names. A
 * page made before the cache is written therefore shows it empty or stale. A tap turns the chosen
 * cached entry into extras for ShelfTitleIssuesActivity.
 */
package com.ralvotor.whitelabel.EPaper.shelf.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralvotor.whitelabel.EPaper.shelf.ShelfTitleIssuesActivity;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** One shelf page per tab: the cached active subscriptions whose title type the tab names ("Magazines": Magazine). */
public class ShelfPagerAdapter extends FragmentStatePagerAdapter {
    private final CharSequence[] titles;
    /**
     * The page count is set separately from titles, so it must not exceed titles.length. Otherwise
     * getItem and getPageTitle index past the array.
     */
    private final int count;

    public ShelfPagerAdapter(Context context, FragmentManager fragmentManager, CharSequence[] titles, int count) {
        // With this behavior only the visible page is resumed; the others stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.count = count;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        String tab = titles[position].toString();
        Bundle args = new Bundle();
        // Drops the last character to turn the plural tab name into a singular type, so
        // "Magazines" becomes "Magazine". Every tab title must therefore be at least one character
        // long.
        args.putString("title_type", tab.substring(0, tab.length() - 1));
        Fragment page = new TitlesPage();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /** A tab's titles; a tap lists the title's current issues. */
    public static class TitlesPage extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            String type = requireArguments().getString("title_type");
            ArrayList<JSONObject> shelf = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            try {
                // A missing or unparsable cache throws here and is caught below, which leaves both
                // lists empty.
                JSONArray cached = new JSONArray(Helper.getPref(requireContext(), "active-subscriptions-pref", "active_subscriptions"));
                for (int i = 0; i < cached.length(); i++) {
                    // The match on title_type is exact. An entry without a title_type gives "" and
                    // never matches a nonempty type.
                    if (cached.getJSONObject(i).optString("title_type").equals(type)) {
                        // shelf and names grow together, so a list position indexes the same
                        // subscription in both.
                        shelf.add(cached.getJSONObject(i));
                        names.add(cached.getJSONObject(i).optString("title_name"));
                    }
                }
            } catch (JSONException | NullPointerException e) {
                // nothing cached yet: an empty page
            }
            ListView list = new ListView(requireContext());
            // Giving the ListView a fixed id lets Android save and restore its state, such as the
            // scroll position, across recreation.
            list.setId(android.R.id.list);
            list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
            // The tap reads the entry at the tapped position and passes its title id and name
            // along with this page's type. "is_archived" is always false from this page.
            list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(requireContext(), ShelfTitleIssuesActivity.class)
                    .putExtra("title_id", shelf.get(position).optString("title_id"))
                    .putExtra("title_name", shelf.get(position).optString("title_name"))
                    .putExtra("title_type", type)
                    .putExtra("is_archived", false)));
            return list;
        }
    }
}
