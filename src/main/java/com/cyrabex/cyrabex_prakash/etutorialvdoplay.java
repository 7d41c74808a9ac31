/*
 * Streams one tutorial video whose address is a fixed base, plus the vdopath extra, plus ".mp4".
 * The screen orientation is locked from the first three characters of the name. A progress bar
 * covers loading until onPrepared hides it, and the completion handler replays the video only
 * while restartOnComplete is set.
 */
package com.cyrabex.cyrabex_prakash;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

public class etutorialvdoplay extends AppCompatActivity {
    public VideoView videoView;
    public MediaController mediaController;
    public Uri videoUri;
    public ProgressBar progressBar;
    /**
     * Cleared on every use, so each time it is set to true it allows one replay after completion.
     */
    public boolean restartOnComplete = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etutorialvdoplay);
        videoView = findViewById(R.id.vdoplayer);
        progressBar = findViewById(R.id.progrss);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        Intent intent = this.getIntent();
        // Names starting with "por" lock portrait and all others lock landscape, so "por_intro"
        // plays in portrait. A missing extra, or a name shorter than three characters, throws
        // here.
        if (intent.getExtras().getString("vdopath").substring(0,3).equals("por")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        videoUri = Uri.parse("https://utility.example/media/vdo/"+intent.getExtras().getString("vdopath")+".mp4");
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (restartOnComplete) {
                    restartOnComplete = false;
                    // Show the loading indicator after video completion
                    progressBar.setVisibility(View.VISIBLE);
                    // Setting the URI again restarts preparation, so onPrepared hides the bar once
                    // more when the video is ready.
                    videoView.setMediaController(mediaController);
                    videoView.setVideoURI(videoUri);
                    videoView.requestFocus();
                    videoView.start();
                }
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hide the loading indicator when the video is ready
                progressBar.setVisibility(View.GONE); // Hide the loading indicator
            }
        });

        restartOnComplete = false;
        // The bar is shown before the URI is set. VideoView holds the start() request until the
        // media is prepared.
        progressBar.setVisibility(View.VISIBLE);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(videoUri);
        videoView.requestFocus();
        videoView.start();
    }
}
