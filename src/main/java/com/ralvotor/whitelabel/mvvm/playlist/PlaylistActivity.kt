/*
 * Shows the videos of the watch-later playlist in a list, lets the user swipe a row left to remove
 * it after confirming, and starts the video player with the whole list. PlaylistViewModel supplies
 * two LiveData streams. The videos stream refills playlistItems, which the adapter shares by
 * reference. The playlists stream sets the header title and creation date. Removals go through the
 * ViewModel, and the list then updates from the videos observer rather than being edited here.
 */
package com.ralvotor.whitelabel.mvvm.playlist

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.playlist.data.PlaylistVideo
import app.log.LogUtil
import com.google.android.material.snackbar.Snackbar
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.VideoPlaylists
import com.ralvotor.whitelabel.mvvm.videoplaylist.VideoPlaylistActivity
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.utilities.DateFormatter
import com.ralvotor.whitelabel.other.utilities.ListDividerDecoration
import com.ralvotor.whitelabel.other.utilities.ViewModelFactory
import com.quarifen.epaper.R
import kotlinx.android.synthetic.main.activity_playlist.*

class PlaylistActivity : BaseActivity() {
    private val tag = PlaylistActivity::class.java.simpleName
    private val activity get() = this

    private lateinit var playlistViewModel: PlaylistViewModel
    // The adapter uses this same list as its data, so it is only cleared and refilled in place; a
    // new list would leave the adapter showing stale rows.
    private val playlistItems = arrayListOf<PlaylistVideo>()
    // Only its first element is read, for the header.
    private val playlists = arrayListOf<VideoPlaylists>()

    private lateinit var playlistAdapter: PlaylistVideoAdapter


    private fun observeViewModel() {
        playlistViewModel.videos.observe(this, Observer {
            // The list shows what the database holds, none left included. The play button is
            // shown only when there is at least one video, because its click handler reads the
            // first item.
            playlistItems.clear()
            playlistItems.addAll(it.orEmpty())
            playlistAdapter.notifyDataSetChanged()
            if (it != null && it.isNotEmpty()) {
                LogUtil.debugTagged(tag, it.size.toString())
                playlistPlayImageView.visibility = View.VISIBLE
            } else {
                playlistPlayImageView.visibility = View.GONE

            }
        })

        // playlists is appended to and never cleared, so playlists[0] stays the first playlist of
        // the first non-empty emission.
        playlistViewModel.playlists.observe(this, Observer {
            if (it != null && it.isNotEmpty()) {
                playlists.addAll(it)
                playlistTitleTextView.text = playlists[0].name
                // createdOn holds epoch milliseconds as a string, so it is parsed to Long before
                // formatting.
                playlistCreatedOnTextView.text =
                    DateFormatter
                        .formatDate(playlists[0].createdOn.toLong(), "dd-MMM-yyyy")
            }
        })
    }

    // Asks whether to remove the swiped video b at adapter position i. The dialog cannot be
    // cancelled, so the user must pick one button and the swiped row is never left dismissed
    // without a decision.
    private fun showRemoveDialog(b: PlaylistVideo, i: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.remove_from_playlist))
        builder.setMessage("Are you sure you want to remove from playlist?").setCancelable(false)
            .setPositiveButton("Yes, Remove It") { dialog, _ ->
                AnalyticsTracker.getInstance(this)
                    .logVideoPlaylist(
                        "video_playlist_remove_from_playlist_watch_later",
                        "watch_later",
                        b.fabricate.videoUrl,
                        b.fabricate.postId
                    )
                // Only the database row is deleted here; the row leaves the list when the videos
                // observer refills playlistItems.
                playlistViewModel.deleteVideo(b)
                dialog.cancel()
            }
            .setNegativeButton("No, Keep It") { dialog, _ ->
                // Put the swiped item back at its position
                playlistAdapter.removeItem(i)
                playlistAdapter.insertItem(b, i)
                AnalyticsTracker.getInstance(this)
                    .logVideoPlaylist(
                        "video_playlist_remove_cancel",
                        "watch_later",
                        b.fabricate.videoUrl,
                        b.fabricate.postId
                    )
                dialog.cancel()
            }
        builder.create()
        builder.show()
    }

    private fun setupViews() {
        setSupportActionBar(toolbar)
        Helper.applyToolbarStyle(this)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.playlist)

        playlistAdapter =
            PlaylistVideoAdapter(this, playlistItems)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        playlistVideosRecyclerView.layoutManager = layoutManager
        playlistVideosRecyclerView.adapter = playlistAdapter
        playlistVideosRecyclerView.itemAnimator = DefaultItemAnimator()
        playlistVideosRecyclerView.addItemDecoration(
            ListDividerDecoration(
                playlistVideosRecyclerView.context,
                layoutManager?.orientation!!
            )
        )
        // The snackbar needs an anchor view, so it is skipped when the layout has no
        // constraintLayout.
        if (constraintLayout != null) {
            Snackbar.make(
                constraintLayout,
                "Swipe left to remove videos from playlist",
                Snackbar.LENGTH_SHORT
            )
                .show()
        }
        // Passes every video as a parcelable list, with the first one as the video to start and
        // the header title as the playlist name. The activity then finishes, so going back from
        // the player does not return here.
        playlistPlayImageView.setOnClickListener {
            AnalyticsTracker.getInstance(this)
                .logVideoPlaylist(
                    "playlist_play",
                    "watch_later",
                    "",
                    ""
                )
            val list = ArrayList(playlistItems.map { it.fabricate })
            val nextIntent = Intent(this, VideoPlaylistActivity::class.java)
            nextIntent.putParcelableArrayListExtra(
                "videos",
                list
            )
            nextIntent.putExtra(
                "video_url",
                playlistItems[0].fabricate.videoUrl
            )
            nextIntent.putExtra(
                "video_url_type",
                "native"
            )
            nextIntent.putExtra(
                "PLAYLIST_NAME",
                playlistTitleTextView.text.toString()
            )
            startActivity(nextIntent)
            finish()
        }

        // Swipe-only handling: drag directions are 0 and onMove refuses every move, so rows cannot
        // be reordered.
        val itemTouchHelperCallback: ItemTouchHelper.SimpleCallback =
            object : ItemTouchHelper.SimpleCallback(
                0,
                ItemTouchHelper.LEFT
            ) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    return false
                }

                // ItemTouchHelper keeps the swiped view off screen until the adapter reports a
                // change at that position, which is why the dialog's cancel button removes and
                // reinserts the item. The adapter position indexes playlistItems directly because
                // the adapter is built on that same list.
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
                    val position: Int = viewHolder.getAdapterPosition()
                    val b = playlistItems[position]
                    AnalyticsTracker.getInstance(this@PlaylistActivity)
                        .logVideoPlaylist(
                            "playlist_item_left_swipe",
                            "watch_later",
                            b.fabricate.videoUrl,
                            b.fabricate.postId
                        )
                    showRemoveDialog(b, position)
                }
            }
        val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
        itemTouchHelper.attachToRecyclerView(playlistVideosRecyclerView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist)
        AnalyticsTracker.getInstance(activity).logScreenView("PlaylistActivity", activity)
        // With this activity as owner, the same ViewModel is kept across configuration changes, so
        // its startup insert and queries are not repeated on rotation.
        playlistViewModel = ViewModelProvider(this, ViewModelFactory(this, ArrayList()))
            .get(PlaylistViewModel::class.java)
        // observeViewModel uses playlistAdapter, which is only set in setupViews. This order still
        // works because LiveData delivers values only once the activity is started, after onCreate
        // returns.
        observeViewModel()
        setupViews()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_settings, menu)
        return true
    }

    // The toolbar's up arrow acts like the back button; every other item goes to the superclass.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }
}
