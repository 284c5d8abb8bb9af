/*
 * Room DAO that inserts VideoPlaylists rows, skipping conflicts, and observes the whole
 * video_playlists table.
 */
package app.playlist.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ralvotor.whitelabel.entity.VideoPlaylists

@Dao
interface VideoPlaylistDao {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(playlists: VideoPlaylists)

    /**
     * LiveData emits again after each change to the table.
     */
    @Query("SELECT * FROM video_playlists")
    fun getAllPlaylists(): LiveData<List<VideoPlaylists>>
}
