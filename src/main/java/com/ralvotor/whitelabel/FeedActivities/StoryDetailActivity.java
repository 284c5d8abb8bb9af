package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.cast.framework.CastContext;
import com.quarifen.epaper.R;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * The article pages: the stories of the "stories" extra, one StoryDetailFragment each, swiped in a pager that
 * opens at "position".
 */
public class StoryDetailActivity extends BaseActivity implements StoryDetailFragment.StoryHostCallbacks {
    private ArrayList<NewsStory> stories;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        RelativeLayout layout = findViewById(R.id.storyDetailRL);
        stories = (ArrayList<NewsStory>) getIntent().getSerializableExtra("stories");
        if (stories == null) {
            stories = new ArrayList<>();
        }
        CastContext castContext = castContext();
        pager = findViewById(R.id.storyPager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return StoryDetailFragment.newInstance(stories, position, StoryDetailActivity.this, toolbar, layout, castContext);
            }

            @Override
            public int getCount() {
                return stories.size();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    /** The Cast framework's context, or null where the app has no cast options or Play services. */
    private CastContext castContext() {
        try {
            return CastContext.getSharedInstance(this);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The video of the page floats over it; the pages stay as they are. */
    @Override
    public void setPopupMode(boolean mode) {
    }

    /** A story fetched again (its full or live version) replaces the one the page was given. */
    @Override
    public void onStoryLoaded(NewsStory updatedStory) {
        stories.set(pager.getCurrentItem(), updatedStory);
    }

    /** The read is credited on the server; the screen has nothing to show for it. */
    @Override
    public void onSsoTracked() {
    }
}
