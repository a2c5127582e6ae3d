/*
 * Plays one story's audio from a URL passed in the intent, with a play/pause button, seek bar,
 * elapsed and total time, and a GIF that animates while playing. The inner Player wraps a
 * MediaPlayer: setPlayUrl resets it and prepares asynchronously, and preparation starts playback.
 * A Timer ticks once a second and posts to a Handler that refreshes the time labels and seek bar
 * on the UI thread. A single Player is kept in a static field, created in onCreate; init handles
 * both the launch intent and later ones from onNewIntent. stop cancels the timer and releases the
 * MediaPlayer, and is called from close and onDestroy.
 */
package com.galnefen.kindergartenfamily.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.galnefen.kindergartenfamily.view.StorySeekBar;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Timer;
import java.util.TimerTask;

public class StoryPlay extends BaseActivity {
	private class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
		public MediaPlayer player;
		private SeekBar seekBar;
		private Timer timer = new Timer();
		private TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// stop sets player to null after releasing it, so a tick arriving after that does
				// nothing.
				if (player == null) {
					return;
				}
				// Skipping updates while the bar is pressed keeps the timer from moving the thumb
				// during a drag. The TimerTask runs on the Timer's own thread, so the work is
				// handed to the Handler. Ticks before preparation post nothing, because the player
				// is not yet playing and init has had time to find the labels.
				if (player.isPlaying() && !seekBar.isPressed()) { // 处于播放状态，且进度条没有被拖动时
					handler.sendEmptyMessage(0); // 发送消息
				}
			}
		};
		/**
		 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
		 * creates Player, which is the UI thread in onCreate.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int position = player.getCurrentPosition(); // 获取当前音乐播放的位置
				int duration = player.getDuration(); // 获取音乐总时间
				tvCountTime.setText(milli2Str(duration));
				tvCurrentTime.setText(milli2Str(position));
				// Maps the position onto the bar's range: with max 100, position 30000 ms and
				// duration 120000 ms, progress = 100 * 30000 / 120000 = 25. The duration check
				// avoids dividing by zero before the length is known.
				if (duration > 0) {
					long pos = seekBar.getMax() * position / duration;
					seekBar.setProgress((int) pos); // 设置进度条的主要进度，表示当前的播放进度
				}
			}
		};

		public Player(SeekBar seekBar) {
			this.seekBar = seekBar;
			player = new MediaPlayer();// 实例化MediaPlayer对象
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置它的设备类型
			player.setOnBufferingUpdateListener(this);// 设置它的一些监听器
			player.setOnPreparedListener(this);
			// The first tick runs immediately, then every 1000 ms until stop cancels the timer.
			timer.schedule(task, 0, 1000);
		}
		
		public Player() {
			this.seekBar = StoryPlay.this.seekBar;
			player = new MediaPlayer();// 实例化MediaPlayer对象
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置它的设备类型
			player.setOnBufferingUpdateListener(this);// 设置它的一些监听器
			player.setOnPreparedListener(this);
			timer.schedule(task, 0, 1000);
		}
		
		/**
		 * Splits milliseconds into minutes and seconds without zero padding: 65000 ms gives sec
		 * 65, then min 1 and sec 5, producing "1:5".
		 */
		private String milli2Str(int position) {
			String str = "";
			int sec = position / 1000;
			int min = sec / 60;
			sec = sec % 60;
			str = MessageFormat.format("{0}:{1}", min, sec);
			return str;
		}

		/**
		 * 播放
		 */
		public void play() {
			player.start();
		}

		/**
		 * 设置音乐播放的url
		 * 
		 * @param url
		 */
		public void setPlayUrl(String url) {
			try {
				// reset returns the MediaPlayer to idle so setDataSource can be called again when
				// a new URL replaces the current one. prepareAsync returns at once, and onPrepared
				// fires when the stream is ready. Exceptions are only printed, which leaves the
				// player unprepared.
				player.reset();
				player.setDataSource(url);// 设置数据源
				player.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * 暂停
		 */
		public void pause() {
			player.pause();
		}

		/**
		 * 停止
		 */
		public void stop() {
			// The timer is cancelled first so no more ticks run. A released MediaPlayer cannot be
			// reused, so the field is nulled and this Player cannot play again.
			timer.cancel();
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Starts playback as soon as preparation finishes; onResume swaps this listener for
			// one that does the same through play().
			mp.start();
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Shows how much of the stream has buffered as the bar's secondary progress, using
			// percent as given.
			seekBar.setSecondaryProgress(percent);
		}
	}

	private TextView tvNum;
	private TextView tvTitle;
	private TextView tvCurrentTime;
	private TextView tvCountTime;
	private ImageView ivBtn;
	private StorySeekBar seekBar;
	private GifView mGifView;
	/**
	 * Static, so it is shared by every instance of this activity; close and onDestroy both stop
	 * it, and close also sets the field to null.
	 */
	private static Player player;
	private String num;
	private String title;
	private String url = "";
	private String time;
	private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private boolean isPlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_play);
		seekBar = (StorySeekBar) findViewById(R.id.story_play_sb);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Holds the drag target in milliseconds, computed as the bar moves and applied only
			// when the drag ends.
			int progress;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				player.player.seekTo(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Converts bar progress back to milliseconds: duration 120000, progress 25 and max
				// 100 give 120000 * 25 / 100 = 30000.
				this.progress = player.player.getDuration() * progress
						/ seekBar.getMax();
			}
		});
		mGifView = (GifView) findViewById(R.id.story_play_gif);
		mGifView.setGifImage(R.drawable.story_jump);
		mGifView.setGifImageType(GifView.GifImageType.COVER);
		player = new Player(seekBar);
		init(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		init(intent);
	}

	private void init(Intent intent) {
		num = intent.getStringExtra("num");
		title = intent.getStringExtra("title");

		System.out.println(url);
		time = intent.getStringExtra("time");
		tvNum = (TextView) findViewById(R.id.story_play_num);
		tvNum.setText(num);
		tvTitle = (TextView) findViewById(R.id.story_play_title);
		tvTitle.setText(title);
		tvCountTime = (TextView) findViewById(R.id.story_play_count_time);
		tvCountTime.setText(time);
		tvCurrentTime = (TextView) findViewById(R.id.story_play_current_time);
		tvCurrentTime.setText("00:00");
		ivBtn = (ImageView) findViewById(R.id.story_play_btn);
		ivBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isPlay) {
					isPlay = true;
					player.play();
					ivBtn.setImageResource(R.drawable.story_pause);
					mGifView.showAnimation();
				} else {
					isPlay = false;
					player.pause();
					ivBtn.setImageResource(R.drawable.story_play);
					mGifView.showCover();
				}
			}
		});
		// Only a URL different from the current one resets and re-prepares the player, so a new
		// intent for the story already loaded leaves playback where it is.
		if (!url.equals(intent.getStringExtra("url"))) {
			url = intent.getStringExtra("url");
			player.setPlayUrl(url);
		}
		// The button starts in its pause state because preparation starts playback without a tap.
		ivBtn.setImageResource(R.drawable.story_pause);
		isPlay = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
		ivBtn.setImageResource(R.drawable.story_pause);
		if (player != null) {
			// Replaces Player's own prepared listener, so a preparation that finishes after resume
			// starts playback through play().
			player.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					player.play();
				}
			});
		}
		// Sets the toggle to playing, so the next tap on the button pauses.
		isPlay = true;
		mGifView.showAnimation();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("onStop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
		// The field is already null here if close stopped the player.
		if (player != null) {
			player.stop();
		}
	}

	public void close(View view) {
		player.stop();
		player = null;
		finish();
	}

	public void list(View view) {
		// Opens the story list, where picking a row starts this activity again with that story's
		// url.
		startActivity(new Intent(this, Story.class));
	}

	public void weixin(View view) {
		startActivity(new Intent(this, Ktnw.class));
	}
}
