// What Kotlin's Android extensions would generate for res/layout/activity_playlist.xml: its views as
// properties of an Activity, found by their ids.
package kotlinx.android.synthetic.main.activity_playlist

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quarifen.epaper.R

val Activity.constraintLayout: ConstraintLayout get() = findViewById(R.id.constraintLayout)
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.playlistTitleTextView: TextView get() = findViewById(R.id.playlistTitleTextView)
val Activity.playlistCreatedOnTextView: TextView get() = findViewById(R.id.playlistCreatedOnTextView)
val Activity.playlistPlayImageView: ImageView get() = findViewById(R.id.playlistPlayImageView)
val Activity.playlistVideosRecyclerView: RecyclerView get() = findViewById(R.id.playlistVideosRecyclerView)
