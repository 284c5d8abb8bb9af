package com.ralvotor.whitelabel.mvvm.videoplaylist

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.playlist.data.PlaylistVideo
import com.google.android.gms.ads.AdSize
import com.quarifen.epaper.R
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.FabricationModel
import com.ralvotor.whitelabel.other.utilities.ViewModelFactory
import kotlin.jvm.internal.Ref

/**
 * A playlist's videos ("videos", titled "PLAYLIST_NAME"): the one at "video_url" is marked playing first, a tap
 * on another plays it, and Watch Later adds the playing one to the Watch Later playlist (id 1). A banner is shown
 * in the middle ad layout once BannerAdLoader hands it over.
 */
class VideoPlaylistActivity : BaseActivity(), PlaylistVideoAdapter.OnVideoClickListener {
    private lateinit var viewModel: VideoPlaylistViewModel
    private lateinit var adapter: PlaylistVideoAdapter
    private val videos = ArrayList<FabricationModel>()
    private var playing = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_playlist)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = intent.getStringExtra("PLAYLIST_NAME")

        val handed = intent.getParcelableArrayListExtra<FabricationModel>("videos") ?: ArrayList()
        viewModel = ViewModelProvider(this, ViewModelFactory(this, handed)).get(VideoPlaylistViewModel::class.java)
        adapter = PlaylistVideoAdapter(this, videos)
        adapter.setOnVideoClickListener(this)
        val list = findViewById<RecyclerView>(R.id.videosRecyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        viewModel.items.observe(this, Observer {
            videos.clear()
            videos.addAll(it)
            if (videos.isNotEmpty()) {
                play(videos.indexOfFirst { v -> v.videoUrl == intent.getStringExtra("video_url") }.coerceAtLeast(0))
            }
        })
        findViewById<View>(R.id.watchLaterButton).setOnClickListener {
            if (videos.isNotEmpty()) {
                viewModel.insertIntoPlaylist(PlaylistVideo(1, "", videos[playing]))
            }
        }
        // the middle banner takes the feeds' middle ad slot of the app's ad configuration
        val feedsAds = AppConfiguration.getInstance(this).platFormConfig.appAdsConfig?.feedsAdsConfig
        val middle = feedsAds?.middleAdConfig
        if (feedsAds != null && feedsAds.status && middle != null && middle.isEnable) {
            val pubRef = Ref.ObjectRef<String>().apply { element = middle.pubmaticAdUnitID }
            runOnUiThread(BannerAdLoader(middle, AdSize.MEDIUM_RECTANGLE, this, null, pubRef))
        }
    }

    override fun onItemClick(position: Int) {
        play(position)
    }

    private fun play(position: Int) {
        videos.forEachIndexed { i, video -> video.isPlaying = i == position }
        playing = position
        findViewById<TextView>(R.id.nowPlayingTextView).text = videos[position].title
        adapter.notifyDataSetChanged()
    }

    companion object {
        fun logTag(): String = VideoPlaylistActivity::class.java.simpleName

        fun bannerHost(activity: VideoPlaylistActivity): Activity = activity

        /** The banner was built into the middle ad layout; the layout shows only when there is one. */
        fun showBanner(activity: VideoPlaylistActivity, banner: View?) {
            activity.findViewById<View>(R.id.middleAdLayout).visibility =
                if (banner != null) View.VISIBLE else View.GONE
        }
    }
}
