/*
 * Builds its layout in code and creates the MediaPlayer lazily on the first tap. Preparation is
 * asynchronous: its callback starts playback and sets the prepared flag, which later taps check
 * before pausing or resuming. The player is released when the activity is destroyed.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.io.IOException;

/**
 * Plays the audio of a story ("story" extra, its audioLink) under its title, with one play/pause button.
 */
public class AudioActivity extends BaseActivity {
    private MediaPlayer mediaPlayer;
    /**
     * Set only by the prepared callback. Until then, taps after the first do nothing, so no start
     * or pause reaches a player that is still preparing.
     */
    private boolean prepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewsStory story = (NewsStory) getIntent().getSerializableExtra("story");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        Button play = new Button(this);
        play.setText("Play");
        layout.addView(title);
        layout.addView(play);
        setContentView(layout);
        // Without a story the screen keeps its default title, and the button gets no handler.
        if (story == null) {
            return;
        }
        setTitle(story.title);
        title.setText(story.title);
        play.setOnClickListener(v -> {
            // There are three cases. No player yet starts loading; prepared and playing pauses;
            // prepared and paused resumes. A tap while preparing matches no branch.
            if (mediaPlayer == null) {
                start(story.audioLink, play);
            } else if (prepared && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                play.setText("Play");
            } else if (prepared) {
                mediaPlayer.start();
                play.setText("Pause");
            }
        });
    }

    private void start(String audioLink, Button play) {
        mediaPlayer = new MediaPlayer();
        // Marks the stream as speech for the audio system, before the data source is set and
        // prepared.
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        mediaPlayer.setOnPreparedListener(player -> {
            prepared = true;
            player.start();
            play.setText("Pause");
        });
        try {
            mediaPlayer.setDataSource(audioLink);
            // prepareAsync returns at once; the prepared listener registered above then starts
            // playback.
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException e) {
            // A source rejected synchronously shows this toast instead of playing.
            Toast.makeText(this, "Could not play the audio", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the button was never tapped.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
