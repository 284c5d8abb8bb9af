/*
 * Lets the user search e-paper editions and news posts from the toolbar search field, using the
 * section tree passed in the launching intent plus server endpoints. Each text change filters that
 * tree into matching volumes. In twin-app mode it also builds a capped suggestion list and appends
 * server headlines asynchronously; otherwise it lists the matching volumes directly. Submitting
 * runs a full post search shown in a grid (twin mode) or opens the first matching volume. The
 * shared lists are cleared and refilled in place, and onCreate must bind the views before
 * onCreateOptionsMenu wires listeners that use them.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.EPaper.coreClasses.Section;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.EPaper.desgin.grid.EpaperGridAdapter;
import com.ralvotor.whitelabel.EPaper.desgin.grid.SearchResultAdapter;
import com.ralvotor.whitelabel.EPaper.desgin.grid.TwinSearchAdapter;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.TwinAppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.quarifen.epaper.R;

import app.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpaperSearchActivity extends BaseActivity {


    /**
     * Set to the activity itself in onCreate; the network calls and Helper.openVolume use it, so
     * they depend on onCreate having run first.
     */
    private Context context;

    /**
     * Volumes whose title matched the latest query; refilled by filterVolumes and
     * filterSuggestions and handed to the result adapters and the grid.
     */
    private ArrayList<Volume> volumes = new ArrayList<>();
    /**
     * Rows shown in twin mode: local e-paper rows from filterSuggestions followed by the server
     * rows copied from feedSuggestions.
     */
    private ArrayList<SearchSuggestion> suggestions = new ArrayList<>();
    /**
     * Server rows for the latest query: a "Top Headlines" header followed by one row per returned
     * post title.
     */
    private ArrayList<SearchSuggestion> feedSuggestions = new ArrayList<>();

    /**
     * Posts from the last non-empty full search, displayed by the grid adapter.
     */
    private ArrayList<NewsStory> stories = new ArrayList<>();

    /**
     * Section tree from the intent extra "sectionAL"; null when the extra is missing, in which
     * case both filters produce no matches.
     */
    private ArrayList<Section> sections = new ArrayList<>();

    private Toolbar toolbar;
    private RecyclerView volumeRecycler;
    private ProgressBar progressBar;
    private TextView noArticleText;



    // Search Properties
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private SearchResultAdapter searchAdapter;
    private TwinSearchAdapter twinAdapter;
    private RecyclerView searchResultRecycler;
    private CardView searchCard;
    private RelativeLayout resultsLayout;

    private LinearLayout inflatedLayout;
    private EpaperGridAdapter gridAdapter;

    /**
     * Stays null when the platform config can't be read, which makes every twin check fall back to
     * the plain volume search.
     */
    private TwinAppConfig twinAppConfig = null;

    /**
     * Requests server suggestions for title. On success it rebuilds suggestions as local matches
     * followed by the server rows and then refreshes the twin adapter. On failure it only
     * refreshes the adapter with whatever the lists already hold.
     */
    private void fetchSuggestions(final String title){


        final String url = buildSuggestionUrl(title);
        ApiClient.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Responses can arrive after the user has typed further. Dropping any whose title
                // no longer equals the query text keeps a late reply for "ab" from overwriting
                // results while the field shows "abc".
                if(searchView == null || !title.equals(searchView.getQuery().toString())){
                    return;
                }
                try
                {
                    JSONArray postsJSONArray = response.getJSONArray("data");
                    feedSuggestions.clear();
                    // First entry is the header, followed by one entry per post
                    for(int i=0; i < postsJSONArray.length() + 1  ; i++)
                    {
                        SearchSuggestion searchSuggestion = new SearchSuggestion();
                        // With 3 posts the loop runs i = 0..3: i = 0 yields the header and i =
                        // 1..3 read posts 0..2. An empty data array therefore still leaves the
                        // header alone in feedSuggestions.
                        if(i==0) {
                            searchSuggestion.setTitle2("Top Headlines");
                            searchSuggestion.setType("Header");
                        }
                        else {
                            searchSuggestion.setTitle2(postsJSONArray.getJSONObject(i-1).getString("post_title"));
                            searchSuggestion.setType("Feed");
                        }

                        feedSuggestions.add(searchSuggestion);
                    }

                    // filterSuggestions clears and refills both volumes and suggestions for the
                    // same title, so the local e-paper rows come first and the server rows are
                    // appended after them.
                    suggestions.clear();
                    filterSuggestions(title);
                    suggestions.addAll(feedSuggestions);

                    // After a successful parse feedSuggestions holds at least the header, so this
                    // branch runs whenever control reaches it. It swaps the grid for the
                    // suggestion container.
                    if(suggestions.size() > 0) {
                        resultsLayout.setVisibility(View.VISIBLE);
                        volumeRecycler.setVisibility(View.GONE);
                    }


                    updateAdapter();

                }catch (Exception e){
                    // A missing "data" array or post_title ends parsing. feedSuggestions may then
                    // hold a partial list, and suggestions is unchanged if the failure happened
                    // while reading posts.
                    e.printStackTrace();
                    updateAdapter();
                }


            }
        }, error -> {

            // A network failure keeps the local rows added during the text change and only
            // refreshes the adapter.
            updateAdapter();
        } ,true);
    }

    /**
     * Builds the suggestion endpoint from the base URL, website key, encoded keyword and an object
     * category. The category falls back to "full" when the config is unreadable, null or empty.
     * For "city news" with category "full" the tail is "/keyword/city%20news/object/full".
     */
    private String buildSuggestionUrl(String title){
        String url = "";
        String objectCategory = "full";
        try {
            objectCategory = AppConfiguration.getInstance(this).platFormConfig.objectCategory;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(objectCategory == null || TextUtils.isEmpty(objectCategory)){
            objectCategory = "full";
        }
        // The suggestion keyword is percent-encoded.
        String keyWord = Uri.encode(title);
        url = AppConfiguration.SEARCH_SUGGESTION_URL + AppConfiguration.getInstance().websiteKey  + "/keyword/" + keyWord+"/object/"+objectCategory ;
        return url;
    }

    /**
     * Builds the post-search URL for page 1 with 20 records, using the same category fallback. For
     * "rain" with category "full" the tail is "/keyword/rain/page/1/record/20/object/full", and
     * news appends "/recency/true".
     */
    private String buildSearchUrl(String title, boolean news){
        String url = "";
        String objectCategory = "full";
        try {
            objectCategory = AppConfiguration.getInstance(context).platFormConfig.objectCategory;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(objectCategory == null || TextUtils.isEmpty(objectCategory)){
            objectCategory = "full";
        }
        String keyWord = title;
        if(news) {
            url = AppConfiguration.SEARCH_POSTS_URL + AppConfiguration.getInstance().websiteKey + "/keyword/" + Uri.encode(keyWord) + "/page/1/record/20/object/"+objectCategory+"/recency/true";
        }
        else{
            url = AppConfiguration.SEARCH_POSTS_URL + AppConfiguration.getInstance().websiteKey + "/keyword/" + Uri.encode(keyWord) + "/page/1/record/20/object/"+objectCategory;
        }

        return url;
    }

    /**
     * Notifies only the twin adapter, and only when suggestions is non-empty; the plain adapter is
     * notified in onQueryTextChange instead. Exceptions are printed and ignored.
     */
    private void updateAdapter(){
        try{
            if(this.twinAdapter != null && this.suggestions != null && this.suggestions.size() > 0){
                this.twinAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Builds a new grid adapter on every call, bound to the current stories and the given volumes;
     * sections and page pass through unchanged to EpaperGridAdapter.
     */
    private void setupGrid(ArrayList<Volume> volumes, boolean sections, boolean page){

        gridAdapter = new EpaperGridAdapter(this,stories,volumes, sections, page);
        volumeRecycler.setAdapter(gridAdapter);
        gridAdapter.setInflatedLayout(inflatedLayout);
    }

    /**
     * Recolors the field text, hint, go and close buttons and the magnifier icon with color. It
     * does nothing when the configured toolbar color equals "#FFFFFF" (ignoring case), keeping the
     * default colors.
     */
    private void tintSearchView(int color, SearchView view){
        try{

            if(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor.equalsIgnoreCase("#FFFFFF")){
                return;
            }

            // A missing view or config value throws here or below, and the catch leaves the search
            // view only partly tinted.
            EditText searchEt = (EditText) view.findViewById(R.id.search_src_text);
            searchEt.setTextColor(color);
            searchEt.setHintTextColor(color);

            ImageView go = (ImageView)view.findViewById(R.id.search_go_btn);
            ImageView search = (ImageView)view.findViewById(R.id.search_button);
            ImageView close = (ImageView)view.findViewById(R.id.search_close_btn);

            // MULTIPLY combines the filter color with the icon's own pixels rather than painting
            // over them.
            close.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            go.setColorFilter(color,PorterDuff.Mode.MULTIPLY);
            // The magnifier is replaced by a Font Awesome search glyph drawn in the tint color at
            // action-bar size.
            IconDrawable icon = new IconDrawable(this, Iconify.IconValue.fa_search);
            icon.color(color);
            icon.actionBarSize();
            search.setImageDrawable(icon);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard for the focused view. When nothing has focus, getCurrentFocus
     * returns null and the resulting exception is caught, so the call does nothing.
     */
    private void hideKeyboard(){
        // to close keyboard
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Binds views and reads the twin-app config. It must run after setContentView, because every
     * lookup targets that layout, and before the menu exists, because the menu's listeners use
     * these views.
     */
    private void initialize(){

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        Helper.applyActivityTheme(EpaperSearchActivity.this);

        inflatedLayout = findViewById(R.id.inflatedLL);
        volumeRecycler = findViewById(R.id.itemsRecyclerView);
        volumeRecycler.setLayoutManager(new LinearLayoutManager(this));
        noArticleText = findViewById(R.id.noArticleFound);
        // The no-article message stays hidden until a full search returns nothing or fails.
        noArticleText.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progress_bar);

        searchCard = findViewById(R.id.searchCard);
        searchResultRecycler = findViewById(R.id.searchResult);
        searchResultRecycler.setLayoutManager(new LinearLayoutManager(this));
        resultsLayout = findViewById(R.id.rl_searchResult);

        try {
            twinAppConfig = AppConfiguration.getInstance().platFormConfig.twinAppConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs a full post search and shows the results in the grid. The flags are routed as they
     * stand: enableCardRound selects the recency URL, while enableHorizontalText and
     * enableVerticalText become setupGrid's sections and page arguments.
     */
    public void searchPosts(String searchWord, ArrayList<Volume> volumes, boolean enableHorizontalText, boolean enableVerticalText, boolean enableCardRound) {

        noArticleText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);


        String url = buildSearchUrl(searchWord,enableCardRound);

        ApiClient.getInstance(context).getJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                try {
                    JSONArray postsJSONArray = response
                            .getJSONObject("data").getJSONArray("posts");

                    // An empty posts array shows the no-article message. stories keeps its earlier
                    // contents, but the grid is hidden.
                    if(postsJSONArray.length() == 0 )
                    {
                        resultsLayout.setVisibility(View.GONE);
                        noArticleText.setVisibility(View.VISIBLE);
                        volumeRecycler.setVisibility(View.GONE);
                    }
                    else
                    {
                        resultsLayout.setVisibility(View.GONE);
                        noArticleText.setVisibility(View.GONE);
                        volumeRecycler.setVisibility(View.VISIBLE);
                        // Clearing just before refilling means the adapter built in setupGrid sees
                        // only this query's posts.
                        stories.clear();
                        for(int i=0; i < postsJSONArray.length() ; i++)
                        {
                            JSONObject category = postsJSONArray.getJSONObject(i);
                            NewsStory story = new NewsStory(category);
                            stories.add(story);
                        }

                        setupGrid(volumes, enableHorizontalText, enableVerticalText);
                    }

                }catch (Exception e){
                    // A missing "data" object or "posts" array, or any exception while building
                    // stories, is shown the same way as an empty result.
                    resultsLayout.setVisibility(View.GONE);
                    noArticleText.setVisibility(View.VISIBLE);
                    volumeRecycler.setVisibility(View.GONE);
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network errors hide the progress bar here, since the success path hides it only
                // at the top of onResponse.
                resultsLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                noArticleText.setVisibility(View.VISIBLE);
                volumeRecycler.setVisibility(View.GONE);
            }
        }, true);
    }

    /**
     * Case-insensitive substring test using default-locale lowercasing. An empty searchStr matches
     * every title and a null str throws; onQueryTextChange filters out empty text before calling
     * the filters.
     */
    public boolean containsIgnoreCase(String str, String searchStr)     {
        return str.toLowerCase().contains(searchStr.toLowerCase());
    }

    /**
     * Rebuilds volumes with every title in the section tree that contains query. Each section's
     * sub-section titles are scanned before its own titles, so matches keep that order; a volume
     * listed twice in the tree is added twice.
     */
    public void filterVolumes(String query) {


        volumes.clear();

        if (sections != null) {

            try {
                for (int i = 0; i < sections.size(); i++) {

                    Section section = sections.get(i);

                    //Check sub sections
                    if (section.getsub_sectionlists() != null) {
                        // Sub-section title lists and title names are not null-checked. A null
                        // throws, and the outer catch ends the whole scan with only the matches
                        // found so far.
                        for (int j = 0; j < section.getsub_sectionlists().size(); j++) {
                            for (int k = 0; k < section.getsub_sectionlists().get(j).gettitles().size(); k++) {
                                if (containsIgnoreCase(section.getsub_sectionlists().get(j).gettitles().get(k).getTitleName(), query)) {
                                    volumes.add(section.getsub_sectionlists().get(j).gettitles().get(k));

                                }
                            }
                        }
                    }

                    //Check section titles
                    if (section.gettitles() != null) {
                        for (int k = 0; k < section.gettitles().size(); k++) {
                            if (containsIgnoreCase(section.gettitles().get(k).getTitleName(), query)) {
                                volumes.add(section.gettitles().get(k));

                            }
                        }

                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    }


    /**
     * Runs the same scan as filterVolumes and also builds twin-mode rows. The first match adds an
     * "Epaper" header plus its title, and later matches are added only while the list holds fewer
     * than 5 rows. The size goes 0→2→3→4→5 and then stops, so at most 4 titles show, while volumes
     * still collects every match.
     */
    public void filterSuggestions(String query) {

        volumes.clear();
        suggestions.clear();

        if (sections != null) {

            try {
                for (int i = 0; i < sections.size(); i++) {

                    Section section = sections.get(i);

                    //Check sub sections
                    if (section.getsub_sectionlists() != null) {
                        for (int j = 0; j < section.getsub_sectionlists().size(); j++) {
                            for (int k = 0; k < section.getsub_sectionlists().get(j).gettitles().size(); k++) {
                                if (containsIgnoreCase(section.getsub_sectionlists().get(j).gettitles().get(k).getTitleName(), query)) {
                                    volumes.add(section.getsub_sectionlists().get(j).gettitles().get(k));
                                    // A size of 1 never occurs here, because suggestions is
                                    // cleared above and the first match adds two rows at once.
                                    if(suggestions.size() == 0){
                                        SearchSuggestion headerSuggestion = new SearchSuggestion();
                                        headerSuggestion.setTitle2("Epaper");
                                        headerSuggestion.setType("Header");
                                        suggestions.add(headerSuggestion);

                                        SearchSuggestion epaperSuggestion = new SearchSuggestion();
                                        epaperSuggestion.setTitle2(section.getsub_sectionlists().get(j).gettitles().get(k).getTitleName());
                                        epaperSuggestion.setType("Epaper");
                                        suggestions.add(epaperSuggestion);


                                    }else if(suggestions.size() > 1 && suggestions.size() < 5){
                                        SearchSuggestion epaperSuggestion = new SearchSuggestion();
                                        epaperSuggestion.setTitle2(section.getsub_sectionlists().get(j).gettitles().get(k).getTitleName());
                                        epaperSuggestion.setType("Epaper");
                                        suggestions.add(epaperSuggestion);
                                    }

                                }
                            }
                        }
                    }

                    //Check section titles
                    if (section.gettitles() != null) {
                        for (int k = 0; k < section.gettitles().size(); k++) {
                            if (containsIgnoreCase(section.gettitles().get(k).getTitleName(), query)) {
                                volumes.add(section.gettitles().get(k));
                                if(suggestions.size() == 0){
                                    SearchSuggestion headerSuggestion = new SearchSuggestion();
                                    headerSuggestion.setTitle2("Epaper");
                                    headerSuggestion.setType("Header");
                                    suggestions.add(headerSuggestion);

                                    SearchSuggestion epaperSuggestion = new SearchSuggestion();
                                    epaperSuggestion.setTitle2(section.gettitles().get(k).getTitleName());
                                    epaperSuggestion.setType("Epaper");
                                    suggestions.add(epaperSuggestion);


                                }else if(suggestions.size() > 1 && suggestions.size() < 5){
                                    SearchSuggestion epaperSuggestion = new SearchSuggestion();
                                    epaperSuggestion.setTitle2(section.gettitles().get(k).getTitleName());
                                    epaperSuggestion.setType("Epaper");
                                    suggestions.add(epaperSuggestion);
                                }

                            }
                        }

                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Reads the section tree and sets context before any listener can run; failures in analytics
     * logging are only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaper_search);

        context = this;
        sections = (ArrayList<Section>) getIntent().getSerializableExtra("sectionAL");

        this.initialize();

        try {
            AnalyticsTracker.getInstance(context).logScreenView("Search", context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the search field and installs all listeners inside one try. A failure part-way, for
     * example an action view that is not an appcompat SearchView, skips the remaining steps and
     * can leave searchView null, which fetchSuggestions checks.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_epaper_search, menu);
        try{
            IconDrawable icon = new IconDrawable(this, Iconify.IconValue.fa_search);
            try {
                AppConfiguration configuration = AppConfiguration.getInstance(this);
                String value = configuration.design.toolbarConfig.iconsColor;
                // A missing or unparsable iconsColor leaves the search icon untinted.
                icon.color(Color.parseColor(value));
            } catch (Exception e) {
                e.printStackTrace();
            }
            icon.actionBarSize();
            menu.findItem(R.id.search).setIcon(icon);

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchMenuItem = menu.findItem(R.id.search);
            searchMenuItem.setVisible(true);
            searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setSubmitButtonEnabled(true);


            try {
                String tintColor = AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor;
                if(tintColor != null && !TextUtils.isEmpty(tintColor)){
                    int color = Color.parseColor(tintColor);
                    tintSearchView(color,searchView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }



            // setIconifiedByDefault(false) together with onActionViewExpanded keeps the query
            // field open in the toolbar instead of collapsed to an icon.
            searchView.setQueryHint("Search");
            searchView.setIconified(true);
            searchView.setIconifiedByDefault(false);
            searchView.onActionViewExpanded();




            // Losing focus returns to the grid. Gaining focus shows the result container but keeps
            // the list and card hidden until onQueryTextChange receives non-empty text.
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {

                    if(!hasFocus){
                        resultsLayout.setVisibility(View.GONE);
                        volumeRecycler.setVisibility(View.VISIBLE);

                    }
                    else{
                        resultsLayout.setVisibility(View.VISIBLE);
                        searchResultRecycler.setVisibility(View.GONE);
                        searchCard.setVisibility(View.GONE);
                        noArticleText.setVisibility(View.GONE);
                    }
                }
            });




            // The adapter choice is fixed when the menu is created: twin mode gets suggestions
            // with volumes, and plain mode gets volumes alone. Both receive list objects that the
            // filters later clear and refill in place.
            if(twinAppConfig != null && twinAppConfig.isTwinApp()){
                twinAdapter = new TwinSearchAdapter(this,suggestions,volumes);
                searchResultRecycler.setAdapter(twinAdapter);
            }else {
                searchAdapter = new SearchResultAdapter(this, volumes);
                searchResultRecycler.setAdapter(searchAdapter);
            }

            // Returning false lets the list still receive the touch for scrolling and clicks after
            // the keyboard is hidden.
            searchResultRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard();
                    return false;
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Returning false keeps SearchView's default close handling after the results
                    // are hidden.
                    resultsLayout.setVisibility(View.GONE);
                    return false;
                }
            });


            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // In twin mode a submit runs the grid search only if the current text produced
                    // suggestions; all three flags are true, so the recency URL is used. In plain
                    // mode the first matched volume opens, and nothing happens if none matched.
                    if(twinAppConfig != null && twinAppConfig.isTwinApp()) {
                        if (suggestions != null && !suggestions.isEmpty()) {
                            searchPosts(query, volumes, true, true,true);
                        }

                    }
                    else {
                        if(volumes != null && !volumes.isEmpty()) {
                            Helper.openVolume(volumes.get(0), context);
                        }
                    }
                    // Returning false also lets SearchView perform its default submit action.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {

                    // Clearing the field hides only the list and card; the container's visibility
                    // and the lists from the previous text stay as they were.
                    if(newText.equalsIgnoreCase("")) {
                        searchResultRecycler.setVisibility(View.GONE);
                        searchCard.setVisibility(View.GONE);
                        return false;
                    }
                    else
                    {
                        suggestions.clear();
                        feedSuggestions.clear();
                        resultsLayout.setVisibility(View.VISIBLE);
                        searchResultRecycler.setVisibility(View.VISIBLE);
                        searchCard.setVisibility(View.VISIBLE);
                        noArticleText.setVisibility(View.GONE);
                    }

                    // Local matches are applied at once, but the adapter refresh and the server
                    // rows wait for the fetchSuggestions response. The visibility check below
                    // therefore sees only local e-paper matches: a query matching no edition hides
                    // the container until headlines arrive.
                    if(twinAppConfig != null && twinAppConfig.isTwinApp()) {


                        filterSuggestions(newText);

                        fetchSuggestions(newText);

                        if(suggestions != null){

                            if(suggestions.size() > 0){
                                resultsLayout.setVisibility(View.VISIBLE);
                                volumeRecycler.setVisibility(View.GONE);
                            }else{
                                resultsLayout.setVisibility(View.GONE);
                            }
                        }

                    }
                    else {
                        // Plain mode stays local. volumes is refiltered, and the adapter is
                        // notified only when something matched; with no match the container is
                        // simply hidden.
                        filterVolumes(newText);
                        if(volumes != null && volumes.size() > 0 ){
                            resultsLayout.setVisibility(View.VISIBLE);
                            volumeRecycler.setVisibility(View.GONE);
                            if(searchAdapter != null){
                                searchAdapter.notifyDataSetChanged();
                            }
                        }else{
                            resultsLayout.setVisibility(View.GONE);
                        }
                    }
                    return false;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar up arrow finishes the activity; every other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Row model for the twin suggestion list. In this activity, type is set to "Header", "Feed" or
     * "Epaper", and title is set through setTitle2. As a non-static inner class, each instance
     * holds a reference to the activity.
     */
    public class SearchSuggestion{
        public String title;
        public String type;

        public String getType() {
            return type;
        }


        public String getTitle() {
            return title;
        }

        public void setTitle2(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }


}
