/*
 * Room DAO for playlist_videos; the LiveData query re-emits whenever that table changes.
 */
package app.playlist.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PlaylistVideoDao {
            @Query("SELECT * FROM playlist_videos WHERE playlist_id = :playlistId")
            fun getVideosByPlaylistId(playlistId: Int): LiveData<List<PlaylistVideo>>

            /**
             * Because video_id is unique, inserting a video that is already in any playlist is
             * silently skipped.
             */
            @Insert(onConflict = OnConflictStrategy.IGNORE)
            suspend fun insert(playlist: PlaylistVideo)

            @Delete
            suspend fun delete(playlist: PlaylistVideo)
}
