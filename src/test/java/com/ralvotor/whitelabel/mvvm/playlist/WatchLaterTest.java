package com.ralvotor.whitelabel.mvvm.playlist;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.playlist.data.PlaylistVideo;

@RunWith(RobolectricTestRunner.class)
public class WatchLaterTest {

    @Test
    public void videoAddedFromThePlayerIsListedAndCanBeRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FabricationModel video = new FabricationModel();
        video.videoUrl = "https://videos.example/clip-1.mp4";
        video.postId = "41";
        video.title = "First clip";
        video.createdOn = "1700000000";
        ArrayList<FabricationModel> items = new ArrayList<>();
        items.add(video);

        VideoPlaylistViewModel player = new VideoPlaylistViewModel(app, items);
        PlaylistViewModel watchLater = new PlaylistViewModel(app);
        List<List<PlaylistVideo>> seen = new ArrayList<>();
        watchLater.getVideos().observeForever(seen::add);

        player.insertIntoPlaylist(new PlaylistVideo(1, "", video));
        player.insertIntoPlaylist(new PlaylistVideo(1, "", video));
        Wait.until("the video in Watch Later", () -> !seen.isEmpty() && seen.get(seen.size() - 1).size() == 1);
        PlaylistVideo stored = seen.get(seen.size() - 1).get(0);
        assertEquals("https://videos.example/clip-1.mp4", stored.getFabricate().videoUrl);
        assertEquals("First clip", stored.getFabricate().title);

        watchLater.deleteVideo(stored);
        Wait.until("Watch Later emptied", () -> seen.get(seen.size() - 1).isEmpty());
    }
}
