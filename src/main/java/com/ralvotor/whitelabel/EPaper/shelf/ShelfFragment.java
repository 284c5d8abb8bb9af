/*
 * Shows the shelf as a tabbed pager with one page per volume type, coloured from the app's design
 * configuration. The view is inflated once and kept in rootView, so later onCreateView calls reuse
 * it. setupPages builds a fresh ShelfPagerAdapter each time it runs and links it to the TabLayout.
 * The context field is set by newInstance and is then replaced by the host activity on first view
 * creation, before styleTabs and setupPages use it.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.EPaper.shelf.adapters.ShelfPagerAdapter;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.SubMenuConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.quarifen.epaper.R;

import java.util.ArrayList;
import java.util.List;

import app.log.LogUtil;

public class ShelfFragment extends Fragment {

    private Context context;
    private TabLayout tabLayout;

    ViewPager viewPager;
    ShelfPagerAdapter pagerAdapter;
    private View rootView;

    /**
     * A fragment the system recreates through the no-argument constructor skips this method, so
     * context stays null until onCreateView sets it.
     */
    public static Fragment newInstance(Context context) {
        ShelfFragment myFragment = new ShelfFragment();
        myFragment.context = context;
        return myFragment;
    }

    private void setupPages() {
        List<CharSequence> fragmentTitle = new ArrayList<CharSequence>();


        // Tab titles are the type names with "s" appended, in the order of Volume.getTypeList();
        // for example, type "Magazine" becomes the tab "Magazines".
        for (int i = 0; i < Volume.getTypeList().size(); i++)
        {
            fragmentTitle.add(i,Volume.getTypeList().get(i)+"s");
        }
        // An offline device still gets the pages; it only sees a toast.
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
        }


        pagerAdapter =
                new ShelfPagerAdapter
                        (
                                context,
                                getChildFragmentManager(),
                                fragmentTitle.toArray(new CharSequence[fragmentTitle.size()]),
                                fragmentTitle.size()
                        );
        // Clears views left by an earlier adapter before the new one is attached, since setupPages
        // can run twice during the first creation.
        this.viewPager.removeAllViews();
        this.viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles.
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    private void styleTabs() {
        SubMenuConfig menuConfig = AppConfiguration.getInstance(context).design.menuConfig.subMenuConfig;
        // Color.parseColor throws IllegalArgumentException on a malformed string, so each
        // configured colour must be a valid value such as "#RRGGBB".
        tabLayout.setBackgroundColor(Color.parseColor(menuConfig.colorForSubMenu));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(menuConfig.colorForHorizontalDrawerSelector));
        tabLayout.setTabTextColors(Color.parseColor(menuConfig.colorForSubMenuText), Color.parseColor(menuConfig.highlightedSubMenuTextColor));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and wires the views; a later call returns the same
        // rootView.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_shelf, container, false);
            context = getActivity();


            tabLayout = rootView.findViewById(R.id.tabs);
            styleTabs();

            viewPager = (ViewPager) rootView.findViewById(R.id.pager);
            setupPages();

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    pagerAdapter.getItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // When the fragment is visible, the pages are rebuilt again, including right after the
        // first setup above.
        if (getUserVisibleHint())
            setupPages();

        LogUtil.debugTagged("LOG_TAG", "ShelfFragment");


        return rootView;
    }


}
