/*
 * Shows a bare ListView and starts Async_LoadClipBooks in onCreate with a URL built from the clip
 * id and the session token. When the task calls back onClipbooklistLoad, the list is filled. An
 * empty result closes the screen with a toast, and leaving the screen cancels the task.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.viewerlib.helper.APIURLHelper;
import com.android.viewerlib.helper.Helper;

import java.util.ArrayList;

/**
 * The clipbook picker that the clip gallery opens for a clip (extra clip_id): the user's clipbooks, loaded by
 * Async_LoadClipBooks, each marked when it already holds the clip.
 */
public class RWClipbookListPopupActivity extends Activity implements iActivityClipbooklistMediator {
    private ListView list;
    private Async_LoadClipBooks task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new ListView(this);
        setContentView(list);
        String clipId = getIntent().getStringExtra("clip_id");
        // The clip id goes into the path as given, so a missing extra puts the text "null" there.
        task = new Async_LoadClipBooks(this, APIURLHelper.getAPIBaseURLForGetReq(this) + "v1/clipbook/get/clip_id/" + clipId
                + "/session_key/" + Helper.getRWToken(this));
        task.execute();
    }

    @Override
    public void onClipbooklistLoad(ArrayList<ClipBook> clipbooks) {
        if (clipbooks.isEmpty()) {
            Helper.ShowToast(this, "No clipbooks");
            finish();
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        for (ClipBook clipbook : clipbooks)
            names.add(clipbook.getName() + (Boolean.TRUE.equals(clipbook.getAlreadyAdded()) ? " \u2713" : ""));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onDestroy() {
        task.cancel(true);
        super.onDestroy();
    }
}
