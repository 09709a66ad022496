package com.prileza.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prileza.zhengzaitv.R;

import java.util.Locale;

/**
 * 播放控制条（布局 controller）：片名、播放/暂停状态、进度条和时间。显示后 3 秒自动隐藏，显示期间每秒刷新；
 * 进度条被移动时让播放器跳到对应位置。
 */
public class MediaController extends FrameLayout {

	public interface MediaPlayerControl {
		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();

		int getBufferPercentage();
	}

	private static final int sDefaultTimeout = 3000;

	private MediaPlayerControl mPlayer;
	private boolean mInstantSeeking;
	private TextView mTitle;
	private TextView mTime;
	private SeekBar mProgress;
	private ImageView mPauseButton;
	private Handler mHandler = new Handler();

	private Runnable mFadeOut = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			updateController();
			mHandler.postDelayed(this, 1000);
		}
	};

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.controller, this);
		mTitle = (TextView) findViewById(R.id.tv_video_titles);
		mTime = (TextView) findViewById(R.id.tv_video_time);
		mPauseButton = (ImageView) findViewById(R.id.im_play_or_pause);
		mProgress = (SeekBar) findViewById(R.id.seek_video);
		mProgress.setMax(1000);
		mProgress.setOnSeekBarChangeListener(mSeekListener);
	}

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			mHandler.removeCallbacks(mFadeOut);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (!fromUser || mPlayer == null) {
				return;
			}
			long newposition = mPlayer.getDuration() * progress / 1000;
			if (mInstantSeeking) {
				mPlayer.seekTo(newposition);
			}
			mTime.setText(stringForTime(newposition) + "/" + stringForTime(mPlayer.getDuration()));
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			if (!mInstantSeeking && mPlayer != null) {
				mPlayer.seekTo(mPlayer.getDuration() * bar.getProgress() / 1000);
			}
			show();
		}
	};

	/** 控制条已在布局中叠在播放区（锚点）上，无需再挂到锚点 */
	public void setAnchorView(View view) {
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		updateController();
	}

	public void setInstantSeeking(boolean seekWhenDragging) {
		mInstantSeeking = seekWhenDragging;
	}

	public void setVideoShowName(String name) {
		mTitle.setText(name);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(mShowProgress);
		mShowProgress.run();
		mHandler.removeCallbacks(mFadeOut);
		mHandler.postDelayed(mFadeOut, sDefaultTimeout);
	}

	public void hide() {
		mHandler.removeCallbacks(mShowProgress);
		mHandler.removeCallbacks(mFadeOut);
		setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	/** 焦点给进度条，之后左右键即移动进度 */
	public void setProgessFocous() {
		mProgress.requestFocus();
	}

	/** 按播放器刷新播放/暂停图标、进度和时间 */
	public void updateController() {
		if (mPlayer == null) {
			return;
		}
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		if (duration > 0) {
			mProgress.setProgress((int) (1000L * position / duration));
		}
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
		mTime.setText(stringForTime(position) + "/" + stringForTime(duration));
		mPauseButton.setImageResource(mPlayer.isPlaying() ? android.R.drawable.ic_media_pause
				: android.R.drawable.ic_media_play);
	}

	private static String stringForTime(long ms) {
		long seconds = ms / 1000;
		if (seconds >= 3600) {
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
