package com.ralvotor.whitelabel.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ralvotor.whitelabel.entity.VideoPlaylists;
import com.ralvotor.whitelabel.newsforme.settings.NewsForMeSettingModel;

import app.playlist.data.PlaylistVideo;
import app.playlist.data.PlaylistVideoDao;
import app.playlist.data.VideoPlaylistDao;
import kotlinx.coroutines.CoroutineScope;

/**
 * The app's Room database: the video playlists (Watch Later is playlist 1) with their videos, and the
 * news-for-me settings. One instance per process; getDatabase and playlistDao are the same as getInstance and
 * videoPlaylistDao.
 */
@Database(entities = {VideoPlaylists.class, PlaylistVideo.class, NewsForMeSettingModel.class}, version = 1,
        exportSchema = false)
public abstract class AppRoomDb extends RoomDatabase {
    private static volatile AppRoomDb instance;

    public abstract VideoPlaylistDao videoPlaylistDao();

    public abstract PlaylistVideoDao playlistVideoDao();

    public VideoPlaylistDao playlistDao() {
        return videoPlaylistDao();
    }

    public static AppRoomDb getInstance(Context context, CoroutineScope scope) {
        if (instance == null) {
            synchronized (AppRoomDb.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppRoomDb.class, "app_room_db")
                            .build();
                }
            }
        }
        return instance;
    }

    public static AppRoomDb getDatabase(Context context, CoroutineScope scope) {
        return getInstance(context, scope);
    }
}
