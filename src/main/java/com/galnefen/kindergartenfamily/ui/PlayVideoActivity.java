/*
 * Plays the video whose path comes in the "video_path" intent extra, in a ReMesureVideoView with a
 * MediaController attached. A progress bar stays visible until the player is prepared, and the
 * activity finishes when playback completes.
 */
package com.galnefen.kindergartenfamily.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.galnefen.kindergartenfamily.view.ReMesureVideoView;

public class PlayVideoActivity extends BaseActivity{
	
	private ReMesureVideoView mVideoView;
	private ProgressBar mProgressBar;
	private MediaController mMediaController;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paly_video);
		initViews();
	}
	
	private void initViews(){
		this.mMediaController = new MediaController(this);
		this.mProgressBar = (ProgressBar)findViewById(R.id.progress);
		this.mVideoView = (ReMesureVideoView)findViewById(R.id.video_view);
		this.mProgressBar.setVisibility(View.VISIBLE);
		this.mVideoView.setMediaController(mMediaController);
		String path = getIntent().getStringExtra("video_path");
		// A missing extra becomes an empty string, so Uri.parse always receives a non-null value.
		if(path == null){
			path = "";
		}
		this.mVideoView.setVideoURI(Uri.parse(path));
		this.mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Preparation is done at this point, so the controls are shown and the loading bar
				// from initViews is hidden.
				mMediaController.show();
				mProgressBar.setVisibility(View.GONE);
			}
		});
		this.mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
            	// Closes the screen as soon as the video ends.
            	finish();
            }
        });
		this.mVideoView.start();
	}
	
}
