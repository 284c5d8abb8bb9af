/*
 * Checks the Watch Later playlist from two sides. The first test inserts a video through
 * VideoPlaylistViewModel twice and watches PlaylistViewModel's LiveData until the last emitted
 * list holds exactly one entry, then deletes it and waits for an empty list. The second test taps
 * the Watch Later button on the player screen and opens PlaylistActivity. It then removes the row
 * by calling the list's swipe callback and confirming the dialog.
 */
package com.ralvotor.whitelabel.mvvm.playlist;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.playlist.data.PlaylistVideo;

@RunWith(RobolectricTestRunner.class)
public class WatchLaterTest {

    /**
     * Builds the minimal FabricationModel the playlist stores: URL, title and a fixed createdOn
     * timestamp string.
     */
    private static FabricationModel video(String url, String title) {
        FabricationModel video = new FabricationModel();
        video.videoUrl = url;
        video.title = title;
        video.createdOn = "1700000000";
        return video;
    }

    @Test
    public void videoAddedFromThePlayerIsListedAndCanBeRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FabricationModel video = video("https://videos.example/clip-1.mp4", "First clip");
        video.postId = "41";
        ArrayList<FabricationModel> items = new ArrayList<>();
        items.add(video);

        VideoPlaylistViewModel player = new VideoPlaylistViewModel(app, items);
        PlaylistViewModel watchLater = new PlaylistViewModel(app);
        List<List<PlaylistVideo>> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner. Every emitted list is kept, so the latest one
        // is the last element of seen.
        watchLater.getVideos().observeForever(seen::add);

        player.insertIntoPlaylist(new PlaylistVideo(1, "", video));
        // The same video is inserted twice, and the wait below expects one row, so the repeated
        // insert must not add a second entry.
        player.insertIntoPlaylist(new PlaylistVideo(1, "", video));
        // The non-empty check comes first because seen.get would throw before the first emission.
        Wait.until("the video in Watch Later", () -> !seen.isEmpty() && seen.get(seen.size() - 1).size() == 1);
        PlaylistVideo stored = seen.get(seen.size() - 1).get(0);
        assertEquals("https://videos.example/clip-1.mp4", stored.getFabricate().videoUrl);
        assertEquals("First clip", stored.getFabricate().title);

        // Deletion goes through the Watch Later view model, and the same observer must then see an
        // empty list.
        watchLater.deleteVideo(stored);
        Wait.until("Watch Later emptied", () -> seen.get(seen.size() - 1).isEmpty());
    }

    @Test
    public void removingTheLastVideoLeavesTheListEmpty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<FabricationModel> videos = new ArrayList<>();
        videos.add(video("https://videos.example/clip-2.mp4", "Second clip"));
        // The player screen gets the video as a parcelable list extra under "videos", and its
        // Watch Later button is clicked to add it.
        Robolectric.buildActivity(VideoPlaylistActivity.class, new Intent(app, VideoPlaylistActivity.class)
                .putParcelableArrayListExtra("videos", videos)).setup().get().findViewById(R.id.watchLaterButton).performClick();
        PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.playlistVideosRecyclerView);
        // Both the adapter count and the child count must be 1, because the swipe below needs a
        // laid-out view holder at position 0.
        Wait.until("the video listed", () -> rows.getAdapter().getItemCount() == 1 && rows.getChildCount() == 1);

        // swiped left, as the list's touch helper reports it, and the removal confirmed
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        // mCallback is a private field of ItemTouchHelper, so reflection reads it in order to call
        // onSwiped directly on the first row.
        callback.setAccessible(true);
        // The cast holds only if the touch helper is the decoration at index 1, with one other
        // decoration added to the list before it.
        ItemTouchHelper swipe = (ItemTouchHelper) rows.getItemDecorationAt(1);
        ((ItemTouchHelper.Callback) callback.get(swipe)).onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The adapter is checked again and again until the removed row is gone.
        Wait.until("the list emptied", () -> rows.getAdapter().getItemCount() == 0);
    }
}
