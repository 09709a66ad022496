/*
 * Plays one video on a remote-driven screen. The video id comes from the launching intent,
 * findViewById requests the video's details, and onSuccess parses the JSON reply into a playback
 * id. playVideoByVu turns that id into a parameter bundle, and createOnePlayer hands the bundle to
 * the player factory once a surface exists; the surface callback creates the player when the
 * surface appears and releases it when the surface goes away. videoState routes every player event
 * to handlers that update isPlaying, the loading animation and the definition list. Seeks and
 * definition switches go through mHandler with a delay, so rapid repeats collapse into one action.
 */
package com.prileza.zhengzaitv;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.letv.controller.PlayContext;
import com.letv.simple.utils.LetvParamsUtils;
import com.letv.simple.utils.PlayerFactory;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.widget.ILeVideoView;
import com.lidroid.xutils.http.RequestParams;
import com.prileza.action.CommentAction;
import com.prileza.action.ServiceAction;
import com.prileza.bean.LatestVideo;
import com.prileza.bean.ResultBean;
import com.prileza.bean.UserBean;
import com.prileza.bean.VideoPlayInfo;
import com.prileza.service.UserService;
import com.prileza.tool.SendActtionTool;
import com.prileza.tool.UrlTool;
import com.prileza.utils.Contansts;
import com.prileza.utils.LogUtils;
import com.prileza.utils.PreferencesUtils;
import com.prileza.utils.Utils;
import com.prileza.view.MediaController;
import com.prileza.view.PlaySettingDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlayActivity extends BaseActivity implements MediaController.MediaPlayerControl,
		PlaySettingDialog.DialogPlayListenner, OnPlayStateListener {

	public static final String DATA = "data";

	private LinearLayout mLoadingView;
	private AnimationDrawable anim;
	private RelativeLayout mPlayerLayoutView;
	private MediaController mController;
	/**
	 * Mirrors the player's state: set by start and pause and by player events, and read to decide
	 * whether the centre key pauses or resumes.
	 */
	protected boolean isPlaying;
	/**
	 * Time of the last unconfirmed back press, in milliseconds; it starts at 0, so the first press
	 * always shows the prompt.
	 */
	private long lastTime = 0;
	private String userId = "";

	private ImageView mLoadingImg;
	private String uu = "YOUR_USER_UNIQUE";
	/**
	 * Default playback id, used when the detail reply carries no foreign unique value; otherwise
	 * it is overwritten by that value.
	 */
	private String vu = "6c31fb9cca";

	/**
	 * Definition names in the iteration order of definationsMap, rebuilt on each 4000 event and
	 * handed to the settings dialog.
	 */
	private List<String> mRateType = new ArrayList<String>();
	private String path = "";
	/**
	 * Position in milliseconds captured in onPause and sent in seconds by onDestroy.
	 */
	private long playTime;

	private ILeVideoView videoView;
	private PlayContext playContext;
	private PlaySettingDialog mSettingDialog;
	public SurfaceHolder mSurfaceHolder;

	Map<Integer, String> definationsMap;
	private String mTitle;

	@Override
	public void onClick(View view) {

	}

	/**
	 * Ties the player's lifetime to the surface, so a player exists only while there is a surface
	 * to draw on.
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releases first, so lastposition is saved and playvideo can no longer find a holder
			// whose surface is gone.
			stopAndRelease();
			mSurfaceHolder = null;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			// Does nothing until onSuccess has built mBundle; if the reply arrives first,
			// playvideo creates the player instead.
			createOnePlayer(holder.getSurface());
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (player != null) {
				PlayerParamsHelper.setViewSizeChange(player, width, height);
			}
		}
	};

	private void initPlayContext() {
		LogUtils.d("RankActivity--initPlayContext");
		// playvideo can call initPlayView again, so any previous context is destroyed before a new
		// one replaces it.
		if (playContext != null) {
			playContext.destory();
		}
		playContext = new PlayContext(PlayActivity.this);
		playContext.setVideoContentView(videoView.getMysef());
	}

	private void stopAndRelease() {
		if (player != null) {
			// The position is read before stop and release, so createOnePlayer can seek back when
			// the surface returns.
			lastposition = player.getCurrentPosition();
			player.stop();
			player.reset();
			player.release();
			player = null;
		}
	}

	private long lastposition;

	private ISplayer player;
	private Bundle mBundle;
	private String mVideoId;
	private String mAlbumId;

	private void createOnePlayer(Surface surface) {
		if (mBundle != null) {
			player = PlayerFactory.createOnePlayer(playContext, mBundle, this, surface);
			// Resumes only when there is a saved position and playMode is 4100. For example, after
			// the surface was destroyed at 65000 ms, the new player seeks to 65000 before it
			// prepares.
			if (lastposition > 0 && mBundle.getInt("playMode") == 4100) {
				player.seekTo(lastposition);
			}
			player.prepareAsync();
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.a_play);
		Intent intent = getIntent();
		// mVideoId is used later by the detail request in findViewById and by every play record.
		mVideoId = intent.getStringExtra(Contansts.VIDEO_ID);
		if (UserService.getInatance().getUserBean() != null) {
			userId = UserService.getInatance().getUserBean().getId();
		}
		// The view must be set up before the controller, because the controller anchors to
		// mPlayerLayoutView.
		initPlayView();
		initMediaController();
		// The dialog gets this activity as its listener, so it reads and sets definitions through
		// onGetRateType and onSetRateType.
		mSettingDialog = new PlaySettingDialog(this, this);
	}

	private void getVideoDetail(String video_id) {
		showLoadingDialog();
		UserBean userBean = UserService.getInatance().getUserBean();
		// userId is read again here, because the user may have signed in after setContentView ran.
		if (userBean != null) {
			userId = userBean.getId();
		}
		RequestParams params = UrlTool.getParams(Contansts.VIDEO_ID, video_id, "userId", userId,
				Contansts.FILTER, Contansts.FILTER_VIDEO, "terminal", "1");
		// The loading dialog shows even when the id is empty, but the request is sent only for a
		// non-empty id.
		if (!TextUtils.isEmpty(video_id)) {
			SendActtionTool.get(Contansts.URL_VIDEO_DETAIL, ServiceAction.Action_Comment,
					CommentAction.Action_GetVideo_By_Id, PlayActivity.this, params);
		}
	}

	private void initMediaController() {
		mController = (MediaController) findViewById(R.id.controller);
		mController.setAnchorView(mPlayerLayoutView);
		mController.setMediaPlayer(this);
		mController.setInstantSeeking(true);
	}

	private void initPlayView() {
		mPlayerLayoutView = (RelativeLayout) findViewById(R.id.layout_player);
		initVideoView();
		initPlayContext();
	}

	private void initVideoView() {
		LogUtils.d("RankActivity--initVideoView");
		videoView = (ILeVideoView) findViewById(R.id.sf);
		videoView.getHolder().addCallback(surfaceCallback);
	}

	@Override
	public void findViewById() {

		mLoadingView = (LinearLayout) findViewById(R.id.video_loading);
		mLoadingImg = (ImageView) findViewById(R.id.img_loading);
		// The image's background must be an AnimationDrawable, or this cast throws.
		anim = (AnimationDrawable) mLoadingImg.getBackground();
		getVideoDetail(mVideoId);
	}

	@Override
	public void onSuccess(ServiceAction action_module, Object action, Object value) {
		// Only the video-detail reply is handled; any parse or null-field exception is caught and
		// printed, and playback does not start.
		String jsonString = value.toString();
		LogUtils.t("action== " + action.toString(), jsonString);
		switch ((CommentAction) action) {
		case Action_GetVideo_By_Id:
			try {
				ResultBean<LatestVideo<VideoPlayInfo>> resultVideoBean = JSON.parseObject(jsonString,
						new TypeReference<ResultBean<LatestVideo<VideoPlayInfo>>>() {
						});
				if (resultVideoBean != null) {
					LatestVideo<VideoPlayInfo> latestVideo = resultVideoBean.data;
					mAlbumId = String.valueOf(latestVideo.getAlbumId());
					if (!TextUtils.isEmpty(latestVideo.getName())) {
						mTitle = latestVideo.getName();
						mController.setVideoShowName(mTitle);
					}

					VideoPlayInfo videoPlayInfo = latestVideo.getVideoPlayInfo();
					String foreignUnique = videoPlayInfo.getForeignUnique();
					// The reply's foreign unique value is preferred and also stored in vu;
					// otherwise the current vu is replayed.
					if (!TextUtils.isEmpty(foreignUnique)) {
						vu = foreignUnique;
						playVideoByVu(foreignUnique);
					} else {
						playVideoByVu(vu);
					}

				} else {
					LogUtils.d("---resultBean == null");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

	private void playVideoByVu(String vu) {

		if (isFirstPlay) {
			PreferencesUtils.getIntDefult(this, PreferencesUtils.TYPE_QXD, 1);
		}
		Utils.showLoadingAnim(mLoadingView, anim);
		// The bundle is built from uu and vu with empty remaining fields and later reused by
		// createOnePlayer and playvideo.
		mBundle = LetvParamsUtils.setVodParams(uu, vu, "", "", "", false);
		playvideo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback resumes here only when isBackgroud is set, that is when onPause paused a player.
		if (isBackgroud) {
			if (player != null) {
				player.start();
			}
		}
	}

	/**
	 * Saves the position and sets isBackgroud, which onResume uses to restart the paused player.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			playTime = player.getCurrentPosition();
			player.pause();
			isBackgroud = true;
		}
	}

	private boolean isBackgroud;

	@Override
	protected void onDestroy() {
		isBackgroud = false;
		// Sends whole seconds, truncated. For example, a playTime of 125400 ms sends "125".
		addPlayRecord(String.valueOf(playTime / 1000));
		super.onDestroy();
		if (playContext != null) {
			playContext.destory();
		}
	}

	private void addPlayRecord(String playTime) {
		RequestParams params = UrlTool.getParams("userId", userId, Contansts.VIDEO_ID, mVideoId,
				Contansts.SOURCE, "OTT", Contansts.PLAY_TIME, playTime);
		// The record is sent with source "OTT" and the current user, which may be an empty id.
		SendActtionTool.get(Contansts.UserParams.URL_ADD_PLAY_RECORD, ServiceAction.Action_Comment,
				CommentAction.Action_addPlayRecord, PlayActivity.this, params);
	}

	/**
	 * Each key still reaches the superclass handler after the controller or dialog has been
	 * updated.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		LogUtils.d("keyCode:" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			mController.show();
			mController.setProgessFocous();
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (!mController.isShowing()) {
				mController.show();
			}
			if (isPlaying) {
				// Toggles based on isPlaying, and then refreshes the controller so its play and
				// pause icon matches.
				pause();
			} else {
				start();
			}
			mController.updateController();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (!mController.isShowing()) {
				mController.show();
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			// The menu key toggles the settings dialog.
			if (!mSettingDialog.isShowing()) {
				mSettingDialog.show();
			} else {
				mSettingDialog.hide();
			}
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void start() {
		if (player != null) {
			player.start();
			isPlaying = true;

		}
	}

	@Override
	public void pause() {

		if (player != null) {
			player.pause();
			isPlaying = false;
		}
	}

	@Override
	public long getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	/**
	 * While a seek is pending, the target position is returned, so the progress bar shows where
	 * the seek will land.
	 */
	@Override
	public long getCurrentPosition() {
		return player != null ? (!toSeek ? player.getCurrentPosition() : goSeekPos) : 0;
	}

	private boolean toSeek;

	private long goSeekPos = 0;

	/**
	 * Debounces seeks: each call cancels the pending message and posts a new one 1000 ms later.
	 * For example, three presses within a second produce a single seek to the last position.
	 */
	@Override
	public void seekTo(long pos) {
		LogUtils.d("seekTo=" + pos);
		mHandler.removeMessages(1);
		Message msg = new Message();
		msg.what = 1;
		msg.obj = pos;
		toSeek = true;
		goSeekPos = pos;
		mHandler.sendMessageDelayed(msg, 1000);

	}

	/**
	 * Clamps into the range 0 to the duration. For example, -500 becomes 0, and 700000 becomes
	 * 600000 when the duration is 600000.
	 */
	private void seekToPos(long pos) {
		long seekPos;
		LogUtils.d("seekTo=" + pos + " ---mVideoView.getDuration())=" + player.getDuration());
		if (pos <= 0) {
			seekPos = 0;
		} else if (pos >= player.getDuration()) {
			seekPos = player.getDuration();
		} else {
			seekPos = pos;
		}
		player.seekTo(seekPos);
	}

	@Override
	public boolean isPlaying() {
		return player != null ? isPlaying : false;
	}

	@Override
	public int getBufferPercentage() {
		return player != null ? player.getBufferPercentage() : 0;
	}

	@Override
	public void onBackPressed() {
		// Two presses within 2000 ms leave the screen; a slower press shows the prompt and
		// restarts the window.
		if (System.currentTimeMillis() - lastTime <= 2000) {
			super.onBackPressed();
		} else {
			Utils.toast(this, "再按一次退出播放");
			lastTime = System.currentTimeMillis();
		}
	}

	@Override
	public List<String> onGetRateType() {
		return mRateType;
	}

	@Override
	public void onSetRateType(String rateType) {
		LogUtils.t("onSetRateType: ", rateType);
		// Switches only to a known name that differs from the current definition; the switch
		// itself waits 1500 ms, and a newer choice replaces an older one.
		if (definationsMap.containsValue(rateType)
				&& !rateType.equals(definationsMap.get(playContext.getCurrentDefinationType()))) {
			LogUtils.d("PlayActivity --onSetRateType---+rateType==" + rateType);
			mHandler.removeMessages(0);
			Message message = new Message();
			message.what = 0;
			message.arg1 = Utils.getKey(definationsMap, rateType);
			mHandler.sendMessageDelayed(message, 1500);
		}
	}

	@Override
	public void videoState(int state, Bundle bundle) {

		// Every event passes through all four handlers, and each one ignores states it does not
		// list.
		handleADEvent(state, bundle);
		handleVideoInfoEvent(state, bundle);
		handlePlayerEvent(state, bundle);
		handleLiveEvent(state, bundle);
		mController.updateController();
	}

	private void handleVideoInfoEvent(int state, Bundle bundle) {
		switch (state) {
		// State 400 shows the bundle's errorMsg as a toast.
		case 400:
			int errorCode = bundle.getInt("errorCode");
			String msg = bundle.getString("errorMsg");
			Utils.toast(this, msg);
			break;
		case 4000:

			if (playContext != null) {
				definationsMap = playContext.getDefinationsMap();
				if (definationsMap != null && definationsMap.entrySet() != null) {
					// The list is cleared and then refilled, so repeated 4000 events do not
					// duplicate entries.
					Iterator<Map.Entry<Integer, String>> iterator = definationsMap.entrySet().iterator();
					mRateType.clear();
					while (iterator != null && iterator.hasNext()) {
						Map.Entry<Integer, String> next = iterator.next();
						Integer key = next.getKey();
						String value = next.getValue();
						LogUtils.d("Iterator -- key==" + key + "----------value===" + value);
						mRateType.add(value);
					}
				}
				if (mRateType.size() > 0) {
					int qxd = PreferencesUtils.getIntDefult(this, PreferencesUtils.TYPE_QXD, 1);
					// A stored value of 0 picks the last name in map order; any other value picks
					// "高清" when it is offered and otherwise leaves the definition unchanged.
					if (qxd == 0) {
						playContext.setCurrentDefinationType(Utils.getKey(definationsMap,
								mRateType.get(mRateType.size() - 1)));
					} else {
						if (mRateType.contains("高清")) {
							playContext.setCurrentDefinationType(Utils.getKey(definationsMap, "高清"));
						}
					}
				}
			}
			// The dialog builds its options once, from the first list received.
			if (isFirstPlay && mSettingDialog != null) {
				mSettingDialog.initData();
				isFirstPlay = false;
			}
			break;
		}
	}

	private boolean isFirstPlay = true;

	private void handlePlayerEvent(int state, Bundle bundle) {
		switch (state) {
		case 0:

			if (videoView != null && player != null) {
				// State 0 passes the player's current video size to the view.
				videoView.onVideoSizeChange(player.getVideoWidth(), player.getVideoHeight());
				int width = bundle.getInt("width");
				int height = bundle.getInt("height");
			}
			break;
		case ISplayer.PLAYER_EVENT_STOP:
			LogUtils.d("RankActivity--  +ISplayer.PLAYER_EVENT_STOP  ");
			isPlaying = false;
			break;
		case ISplayer.PLAYER_EVENT_PAUSE:
			LogUtils.d("RankActivity--  +ISplayer.PLAYER_EVENT_PAUSE  ");
			isPlaying = false;
			break;
		case ISplayer.PLAYER_EVENT_START:
			isPlaying = true;
			LogUtils.d("RankActivity--  +ISplayer.PLAYER_EVENT_START  ");
			break;

		case ISplayer.MEDIA_EVENT_PREPARE_COMPLETE:
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_PREPARE_COMPLETE");
			// createOnePlayer and playvideo only call prepareAsync, so playback starts here.
			if (player != null) {
				player.start();
			}
			break;
		case ISplayer.MEDIA_EVENT_SEEK_COMPLETE:
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_SEEK_COMPLETE ");
			break;
		// States 5 and 6 show and hide the loading animation around buffering.
		case 5:
			Utils.showLoadingAnim(mLoadingView, anim);
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_BUFFER_START");
			break;

		case 6:
			Utils.cancaleLoadingAnim(mLoadingView, anim);
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_BUFFER_END");
			break;
		case ISplayer.MEDIA_EVENT_FIRST_RENDER:
			isPlaying = true;
			Utils.cancaleLoadingAnim(mLoadingView, anim);
			// The controller is hidden once the first frame is drawn, so it does not cover the
			// opening of the video.
			if (mController.isShowing()) {
				mController.hide();
			}
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_FIRST_RENDER");
			break;
		case ISplayer.MEDIA_EVENT_PLAY_COMPLETE:
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_PLAY_COMPLETE");
			isPlaying = false;

			Utils.toast(this, "播放完成");
			// Records the full duration in seconds before finishing; onDestroy then sends its own
			// record with playTime.
			addPlayRecord(String.valueOf(player.getDuration() / 1000));
			finish();
			break;
		case 100:
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_ERROR_NO_STREAM  ");
			break;
		case 101:
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_ERROR_DECODE_ERROR ");
			break;
		}

	}

	/**
	 * Has three paths: reuse the existing player with the new bundle, create a player on the
	 * current surface, or set the view up again when there is no surface yet, so that
	 * surfaceCreated creates the player later.
	 */
	public void playvideo() {
		if (mSurfaceHolder != null) {
			if (player != null) {
				player.setParameter(player.getPlayerId(), mBundle);
				player.setOnPlayStateListener(this);
				if (mSurfaceHolder.getSurface() == null) {
					throw new RuntimeException("surface is null!");
				}
				player.setDisplay(mSurfaceHolder.getSurface());
				player.prepareAsync();
			} else {
				createOnePlayer(mSurfaceHolder.getSurface());
			}
		} else {
			initPlayView();
		}
	}


	private void handleLiveEvent(int state, Bundle bundle) {
		switch (state) {

		case 4001:
			// State 4001 sets the live id from the first playable live info, if there is one.
			ActionInfo actionInfo = playContext.getActionInfo();
			LiveInfo liveInfo = actionInfo.getFirstCanPlayLiveInfo();
			if (liveInfo != null) {
				playContext.setLiveId(liveInfo.getLiveId());
			}
			break;
		case 4209:
			String liveId = bundle.getString("liveId");
			break;
		}
	}

	private void handleADEvent(int state, Bundle bundle) {
		switch (state) {
		case 4213:
			int adPlayMode = bundle.getInt(String.valueOf(4213));
			break;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// Message 0 switches to the definition key in arg1 unless it is -1; message 1 performs
			// the pending seek.
			switch (msg.what) {
			case 0:
				int rateType = msg.arg1;
				if (rateType != -1) {
					if (player != null) {
						player.playedByDefination(rateType);
					}
					Utils.showLoadingAnim(mLoadingView, anim);
				}
				LogUtils.d("RateType", "setCurrentDefinationType" + rateType);
				break;
			case 1:
				if (!mController.isShowing()) {
					mController.show();
				}
				long seek = (Long) msg.obj;
				if (player != null) {
					seekToPos(seek);
				}
				// The flag is cleared even without a player, so getCurrentPosition returns the
				// real position again.
				toSeek = false;
				break;
			}
		};
	};
}
