/*
 * Room entity for one row of playlist_videos, linking a video to a parent VideoPlaylists row, and
 * Parcelable so a row can be passed in a Bundle or Intent. The video_id column in the unique index
 * comes through the embedded FabricationModel, so one video can belong to only one playlist in the
 * whole table. Deleting a playlist cascades to its rows here.
 */
package app.playlist.data

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.entity.VideoPlaylists

@Entity(
            tableName = "playlist_videos",
            indices = [Index(
                        value = ["video_id"],
                        unique = true
            )],
            foreignKeys = [ForeignKey(
                        entity = VideoPlaylists::class,
                        parentColumns = ["id"],
                        childColumns = ["playlist_id"],
                        onDelete = ForeignKey.CASCADE)]
)
data class PlaylistVideo(
            @ColumnInfo(name = "playlist_id") val playlistId: Int,
            @ColumnInfo(name = "all_other_video_meta") val allOtherVideoMeta: String,
            @Embedded val fabricate: FabricationModel
) : Parcelable {

            /**
             * Declared outside the constructor, so it is left out of equals, hashCode and copy; 0
             * lets Room assign the id on insert.
             */
            @PrimaryKey(autoGenerate = true)
            @ColumnInfo(name = "id")
            var rowId: Int = 0

            /**
             * Reads in exactly the order writeToParcel writes: playlistId, allOtherVideoMeta,
             * fabricate, then rowId.
             */
            constructor(parcel: Parcel) : this(
                        parcel.readInt(),
                        parcel.readString()!!,
                        parcel.readParcelable(FabricationModel::class.java.classLoader)!!
            ) {
                        rowId = parcel.readInt()
            }

            override fun describeContents(): Int {
                        return 0
            }

            /**
             * With a null parcel, nothing is written.
             */
            override fun writeToParcel(parcel: Parcel?, flags: Int) {
                        parcel?.writeInt(playlistId)
                        parcel?.writeString(allOtherVideoMeta)
                        parcel?.writeParcelable(fabricate, flags)
                        parcel?.writeInt(rowId)
            }

            /**
             * Naming the companion CREATOR produces the static CREATOR field that Parcelable
             * requires.
             */
            companion object CREATOR : Parcelable.Creator<PlaylistVideo> {
                        override fun createFromParcel(parcel: Parcel): PlaylistVideo = PlaylistVideo(parcel)

                        override fun newArray(size: Int): Array<PlaylistVideo?> = arrayOfNulls(size)
            }
}
