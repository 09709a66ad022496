/*
 * Runs the TV home screen. It rotates four content panels in and out of one container as focus
 * lands on hidden buttons above and below them, and a list of background videos plays in a loop
 * behind the panels. Setup sends an initialization request and a version check, then starts the
 * download center. The initialization response supplies the video list, which is queued for
 * download and then played, and the menu data for the recommend panel. The surface callback ties
 * each player to the life of its surface. Player events come back through videoState, and a
 * completed video starts the next one.
 */
package com.prileza.zhengzaitv;

import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lecloud.download.control.DownloadCenter;
import com.lecloud.download.info.LeDownloadInfo;
import com.lecloud.download.observer.LeDownloadObserver;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.letv.controller.PlayContext;
import com.letv.simple.utils.LetvParamsUtils;
import com.letv.simple.utils.PlayerFactory;
import com.letv.universal.iplay.ISplayer;
import com.letv.universal.iplay.OnPlayStateListener;
import com.letv.universal.play.util.PlayerParamsHelper;
import com.letv.universal.widget.ILeVideoView;
import com.umeng.analytics.MobclickAgent;
import com.prileza.action.ServiceAction;
import com.prileza.action.UserAction;
import com.prileza.bean.InitializaBean;
import com.prileza.bean.MenuBean;
import com.prileza.bean.ResultBean;
import com.prileza.bean.Video;
import com.prileza.manager.BaseApplication;
import com.prileza.service.RankPageService;
import com.prileza.tool.DialogTool;
import com.prileza.tool.SendActtionTool;
import com.prileza.utils.Contansts;
import com.prileza.utils.LocalCacheUtil;
import com.prileza.utils.LogUtils;
import com.prileza.utils.Utils;
import com.prileza.view.MainMyView;
import com.prileza.view.MainRankView;
import com.prileza.view.MainRecommendView;
import com.prileza.view.MainSearchView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RankActivity extends BaseActivity implements OnPlayStateListener {

	/**
	 * The container that holds the one panel shown at a time; updateView clears it and adds the
	 * new panel.
	 */
	private LinearLayout contentView;
	/**
	 * These show the titles of the other three panels in the order that follows the current one.
	 */
	private TextView tetOne, tetTwo, tetThree;
	/**
	 * These buttons act as focus traps: focus on a bottom button moves to the next panel, and
	 * focus on a top one moves to the previous panel.
	 */
	private Button btnBottomFocus, btnBottomFocus2, btnTopFocus;
	private View topImage;
	private MainRankView viewRank;
	private MainSearchView viewSearch;
	private MainRecommendView viewRecommond;
	private MainMyView viewMy;

	/**
	 * Panel titles indexed 0 to 3, in the same order as the switch in updateDownVlaue.
	 */
	List<String> datas = new ArrayList<String>();
	private View contentChildView;
	/**
	 * Index of the shown panel, 0 to 3. It starts at 0 because findViewById first shows the
	 * recommend panel.
	 */
	private int mShowContentIndex;
	/**
	 * Time of the last accepted panel switch. Zero means no switch has happened yet.
	 */
	private long animTime;
	/**
	 * Read by updateTopView. The up and down keys set it, tempDisTopFouces clears it for 500 ms,
	 * and the first top focus while it is false only sets it.
	 */
	private boolean canFocus;
	private boolean isDestroy;
	/**
	 * Time of the last up or down key that onKeyDown accepted.
	 */
	private long mClickUpDownTime;

	SoundPool soundPool;
	int music;
	/**
	 * Created in createOnePlayer and nulled in stopAndRelease, so it is null whenever no surface
	 * exists.
	 */
	private ISplayer player;
	/**
	 * Non-null only between surfaceCreated and surfaceDestroyed; playvideo branches on it.
	 */
	public SurfaceHolder mSurfaceHolder;
	/**
	 * Play parameters for the current video. While it is null, createOnePlayer builds nothing, so
	 * a surface can exist without a player.
	 */
	private Bundle mBundle;
	private PlayContext playContext;
	/**
	 * Position saved when a player is released, used to seek the next player in the same mode.
	 */
	private long lastposition;
	private ILeVideoView videoView;
	public final static String DATA = "data";

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LogUtils.d("RankActivity--surfaceDestroyed");
			// The player is released whenever its surface goes away, and the holder is forgotten.
			// surfaceCreated builds a new one.
			stopAndRelease();
			mSurfaceHolder = null;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			LogUtils.d("RankActivity-----surfaceCreated");
			createOnePlayer(holder.getSurface());
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (player != null) {
				LogUtils.d("RankActivity---surfaceChanged");
				PlayerParamsHelper.setViewSizeChange(player, width, height);
			}
		}

	};

	/**
	 * Shared download instance set up by initDownloadCenter; loadBacgroundVideoData needs it to be
	 * set.
	 */
	private DownloadCenter mDownloadCenter;
	
	/**
	 * Only logs download events; successes are counted in downloadedCount. It is registered in
	 * initDownloadCenter and unregistered in onDestroy.
	 */
	private LeDownloadObserver observer = new LeDownloadObserver() {

		@Override
		public void onDownloadSuccess(LeDownloadInfo leDownloadInfo) {
			Log.e("LeDownloadObserver", "onDownloadSuccess" + leDownloadInfo.getFileName());
			downloadedCount++;
			LogUtils.d("LeDownloadObserver", "---" + downloadedCount+"文件路径"+leDownloadInfo.getFileSavePath());
		}

		@Override
		public void onDownloadStop(LeDownloadInfo leDownloadInfo) {
			Log.e("LeDownloadObserver", "onDownloadStop" + leDownloadInfo.getFileName());
			LogUtils.d("LeDownloadObserver", "---Stop" + downloadedCount);
		}

		@Override
		public void onDownloadStart(LeDownloadInfo leDownloadInfo) {
			Log.e("LeDownloadObserver", "onDownloadStart" + leDownloadInfo.getFileName());
			LogUtils.d("LeDownloadObserver", "---Start" + downloadedCount);
		}

		@Override
		public void onDownloadProgress(LeDownloadInfo leDownloadInfo) {
			Log.e("LeDownloadObserver", "onDownloadProgress" + leDownloadInfo.getFileName() + ",progress:" + leDownloadInfo.getProgress());
		}

		@Override
		public void onDownloadFailed(LeDownloadInfo leDownloadInfo, String reason) {
			/**
			 * 下载失败
			 */
			LogUtils.d("LeDownloadObserver", "---onDownloadFailed" + downloadedCount);
		}

		@Override
		public void onDownloadCancel(LeDownloadInfo leDownloadInfo) {
			/**
			 * 取消下载
			 */
			LogUtils.d("LeDownloadObserver", "---onDownloadCancel" + downloadedCount);
		}

		@Override
		public void onDownloadInit(LeDownloadInfo leDownloadInfo, String reason) {
			/**
			 * 下载初始化失败
			 */
			LogUtils.d("LeDownloadObserver", "---onDownloadInit" + downloadedCount);
		}
	};
	/**
	 * Message 0 gives focus back to the top traps; tempDisTopFouces sends it after a delay.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setCanFocus(true);
				break;
			}
		}
	};
	int downloadedCount = 0;
	/**
	 * Background videos from the initialization response; palyNextVideo cycles through them with
	 * videoIndex.
	 */
	List<Video> videodata;
	int videoIndex = 0;

	/**
	 * Uses videoView, so initVideoView must run first. Any earlier context is destroyed before a
	 * new one is bound to the view.
	 */
	private void initPlayContext() {
		LogUtils.d("RankActivity--initPlayContext");
		if (playContext != null) {
			playContext.destory();
		}
		playContext = new PlayContext(this);
		playContext.setVideoContentView(videoView.getMysef());
	}

	/**
	 * The position is read before release because the player is discarded afterwards. Nulling the
	 * field makes playvideo, onResume and onPause skip it.
	 */
	private void stopAndRelease() {
		if (player != null) {
			lastposition = player.getCurrentPosition();
			player.stop();
			player.reset();
			player.release();
			player = null;
		}
	}

	private void createOnePlayer(Surface surface) {
		if (mBundle != null) {
			player = PlayerFactory.createOnePlayer(playContext, mBundle, RankActivity.this, surface);
			// Seeks only when an earlier player left a saved position.
			if (lastposition > 0) {
				// 4100: 点播模式
				if (mBundle.getInt("playMode") == 4100) {
					player.seekTo(lastposition);
				}
			}
			// Playback starts later, when the prepare-complete event reaches handlePlayerEvent and
			// calls start.
			player.prepareAsync();
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * User id passed with every play bundle and every download request.
	 */
	private String uu = "YOUR_LECLOUD_UU";

	/**
	 * Builds the four panels before findViewById uses viewRecommond, then wires the focus traps
	 * and sends the two requests.
	 */
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_main);
		viewRank = new MainRankView(this);
		viewSearch = new MainSearchView(this);
		viewRecommond = new MainRecommendView(this);
		viewMy = new MainMyView(this);
		tetOne = (TextView) getView(R.id.oneTet);
		tetTwo = (TextView) getView(R.id.twoTet);
		tetThree = (TextView) getView(R.id.threeTet);
		btnBottomFocus = (Button) getView(R.id.focusBtn);
		btnBottomFocus2 = (Button) getView(R.id.focusBtn2);
		btnBottomFocus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateBottomView(hasFocus);
			}

		});
		btnBottomFocus2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateBottomView(hasFocus);
			}

		});
		topImage = findViewById(R.id.top_img);
		topImage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateTopView(hasFocus);
			}

		});
		btnTopFocus = (Button) getView(R.id.focusTopBtn);
		btnTopFocus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				updateTopView(hasFocus);
			}
		});

		// Until this runs the four traps cannot take focus, so no panel switch can fire in the
		// first 500 ms.
		btnBottomFocus.postDelayed(new Runnable() {
			public void run() {
				btnBottomFocus.setFocusable(true);
				btnBottomFocus2.setFocusable(true);
				btnTopFocus.setFocusable(true);
				topImage.setFocusable(true);
				viewRecommond.onTopFocus();
			}

		}, 500);
		// The response arrives in onSuccess under Action_init.
		ottRequestIO();
	
		// The response arrives in onSuccess and is handled by userAction.
		SendActtionTool.get(Contansts.UserParams.URL_Check_VERSION, ServiceAction.Action_User,  UserAction.Action_CHECK_VERSION, RankActivity.this);
		initDownloadCenter();
	}

	/** 获取主页数据*/
	private void ottRequestIO() {
		SendActtionTool.get(Contansts.URL_OTT_INITIALIZATION, ServiceAction.Action_init, null, RankActivity.this);
	}

	/**
	 * Moves forward with wrap-around: from index 3, (3 + 1) % 4 gives 0.
	 */
	private void updateBottomView(boolean hasFocus) {
		if (hasFocus) {
			updateDownVlaue((mShowContentIndex + 1) % 4, R.anim.slide_bottom_to_top, R.anim.slide_out_to_top);
			LogUtils.t("----", "btnBottomFocus_");
		}
	}

	/**
	 * Adding 3 modulo 4 steps back one without going negative: from index 0, (0 + 3) % 4 gives 3.
	 */
	private void updateTopView(boolean hasFocus) {
		if (hasFocus) {
			if (!canFocus) {
				canFocus = true;
			} else {
				updateDownVlaue((mShowContentIndex + 3) % 4, R.anim.slide_top_to_bottom, R.anim.slide_out_to_bottom);
				LogUtils.t("----", "btnTopFocus_");
			}
		}
	}

	/**
	 * Registering the callback leads to surfaceCreated, which builds a player from the mBundle set
	 * at that time.
	 */
	private void initPlayView() {
		LogUtils.d("initPlayView");
		initVideoView();
		initPlayContext();
	}

	private void initVideoView() {
		LogUtils.d("RankActivity--initVideoView");
		videoView = (ILeVideoView) findViewById(R.id.sf);
		videoView.getHolder().addCallback(surfaceCallback);

	}

	private void palyNextVideo() {
		videoIndex++;
		// videoIndex is incremented before use, so the first call plays index 1; index 0 is started by
		// playBacgroundVideoData. With 3 videos the order is 1, 2, 0, 1 and so on. An empty list
		// makes the modulo throw ArithmeticException.
		String vvStr = videodata.get(videoIndex % videodata.size()).getForeignUnique();
		LogUtils.d("RankActivity--vvStr===" + vvStr);
		
		// Replacing mBundle gives a reused player, or a newly created one, the next video's
		// parameters.
		mBundle = LetvParamsUtils.setVodParams(uu, vvStr, "", "", "", false);
		playvideo();
	}

	/**
	 * Takes one of three paths. With a surface and a player, it reapplies parameters to that
	 * player. With a surface but no player, it creates one. With no surface, it sets up the view,
	 * and the player is built once the surface exists.
	 */
	public void playvideo() {
		if (mSurfaceHolder != null) {//创建过了surface，调整一下参数就可以播放了，
			if (player != null) {
				player.setParameter(player.getPlayerId(), mBundle);
				player.setOnPlayStateListener(RankActivity.this);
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

	/**
	 * Removing the pending message first restarts the window on each press. Presses at 0 ms and
	 * 300 ms restore focus at 800 ms, not at 500 ms.
	 */
	public void tempDisTopFouces() {
		setCanFocus(false);
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Registers the observer, turns off the library's messages, and sets the save path and rate.
	 * It then starts one fixed download unless that file is already complete.
	 */
	private void initDownloadCenter() {

		/**
		 * 获取到DownloadCenter实例
		 */
		mDownloadCenter = DownloadCenter.getInstances(this);
		/**
		 * 注册消息通知
		 */
		mDownloadCenter.registerDownloadObserver(observer);
		/**
		 * 屏蔽提示消息
		 */
		mDownloadCenter.allowShowMsg(false);
		/**
		 * 设置下载路径
		 */
		mDownloadCenter.setDownloadSavePath(LocalCacheUtil.apkDownLoadFilePath.getAbsolutePath());
		/**
		 * 设置下载比特率
		 */
		mDownloadCenter.setDownloadRateText("254");
		String downloadVideoId = "2670bc75a4";
		if (!mDownloadCenter.isDownloadCompleted(downloadVideoId)) {
			/**
			 * 启动下载
			 */
			
			mDownloadCenter.downloadVideo("", uu, downloadVideoId);
		}
	}

	/**
	 * On the first resume no player exists yet, so only the log and the superclass call run.
	 */
	@Override
	protected void onResume() {
		LogUtils.t("RankActivity", "onResume()");
		if (player != null) {
			player.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (player != null) {
			player.pause();
		}
	}

	/**
	 * Sets the flag that isDestroy reports, clears the rank service data, and unregisters the
	 * observer after the superclass call.
	 */
	@Override
	protected void onDestroy() {
		if (playContext != null) {
			playContext.destory();
		}
		RankPageService.getInstance().cleanMapData();
		LogUtils.t("RankActivity", "onDestroy");
		isDestroy = true;
		super.onDestroy();
		/**
		 * 取消消息通知
		 */
		if (mDownloadCenter != null) {
			mDownloadCenter.unregisterDownloadObserver(observer);
		}
		MobclickAgent.onKillProcess(RankActivity.this);
	}

	@Override
	public void findViewById() {
		contentView = (LinearLayout) getView(R.id.main_content);
		// The order of the titles must match the switch in updateDownVlaue and the label
		// arithmetic there.
		datas.add("推荐");
		datas.add("排行");
		datas.add("搜索");
		datas.add("我的");
		contentView.removeAllViews();
		contentView.addView(viewRecommond.getView());
		contentChildView = viewRecommond.getView();
		// The recommend panel is shown without an animation, and mShowContentIndex stays 0 to
		// match it.
		initPlayView();
	}

	/**
	 * The first switch always runs. A later switch is dropped if it comes within 500 ms of the
	 * last accepted one: after a switch at 1000 ms, focus at 1300 ms is ignored and focus at 1600
	 * ms is accepted.
	 */
	private void updateDownVlaue(int value, int enter, int out) {
		if (animTime == 0) {
			animTime = System.currentTimeMillis();
		} else {
			if (System.currentTimeMillis() - animTime < 500) {
				return;
			}
			animTime = System.currentTimeMillis();
		}
		mShowContentIndex = value;
		// For value 1 the labels read datas[2], datas[3] and datas[0].
		tetOne.setText(datas.get((value + 1) % 4));
		tetTwo.setText(datas.get((value + 2) % 4));
		tetThree.setText(datas.get((value + 3) % 4));
		switch (mShowContentIndex) {
		case 0:
			updateView(viewRecommond.getView(), enter, out);
			break;
		case 1:
			updateView(viewRank.getView(), enter, out);
			break;
		case 2:
			updateView(viewSearch.getView(), enter, out);
			break;
		case 3:
			updateView(viewMy.getView(), enter, out);
			break;
		}
	}

	/**
	 * The old child is hidden and animated out, then the container is emptied before the new view
	 * is animated, focused and added.
	 */
	private void updateView(View view, int enter, int out) {
		Animation animOut = AnimationUtils.loadAnimation(this, out);
		Animation animEnter = AnimationUtils.loadAnimation(this, enter);
		if (contentChildView != null) {
			contentChildView.setVisibility(View.GONE);
			contentChildView.startAnimation(animOut);
		}
		contentChildView = view;
		contentChildView.setVisibility(View.VISIBLE);
		contentView.removeAllViews();
		view.startAnimation(animEnter);
		view.requestFocus();
		contentView.addView(view);
	}

	/**
	 * Dispatches each response by service; the action and value types depend on the service.
	 */
	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		switch (service) {
		case Acion_Rank:
			analyRank(action, value);
			break;
		case Action_User:
			userAction(action, value);
			break;
		case Action_init:
			try {
				// A null value, bad JSON or a missing field lands in the catch, which skips all of
				// the following steps. Without background videos only the menus are taken.
				ResultBean<InitializaBean<Video,MenuBean>> tempBean =JSON.parseObject(value.toString(), new TypeReference<ResultBean<InitializaBean<Video,MenuBean>>>(){});
				if(tempBean!=null){
					InitializaBean<Video,MenuBean> initdata=tempBean.data;
					if(initdata!=null){
						videodata=initdata.getBackgroundVideoList();
						if (videodata != null && videodata.size() > 0) {
							// Downloads for all videos are queued before the first video starts
							// playing.
							loadBacgroundVideoData(videodata);
							playBacgroundVideoData(videodata);
						}
						List<MenuBean> menudata=initdata.getMenuList();
						// The menu data is stored and the recommend panel reloaded even when no
						// background videos came back.
						RankPageService.getInstance().setMenuData(menudata);
						viewRecommond.load();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	
	/**
	 * Starts a download for each video whose file is not already complete, keyed by its
	 * getForeignUnique value.
	 */
	private void loadBacgroundVideoData(List<Video> videodata) {
		String muv;
		for(int i=0;i<videodata.size();i++){
			LogUtils.d("RankActivity loadBacgroundVideoData i=== "+i);
			muv=videodata.get(i).getForeignUnique();
			if (!mDownloadCenter.isDownloadCompleted(muv)) {
				mDownloadCenter.downloadVideo("", uu, muv);
				LogUtils.d("loadBacgroundVideoData   videovv=" + muv);
			}
		}
	}
	private void playBacgroundVideoData(List<Video> videodata){
		// An empty or null list throws here, so onSuccess calls this only with at least one video.
		mBundle = LetvParamsUtils.setVodParams(uu, videodata.get(0).getForeignUnique(), "", "", "", false);
		LogUtils.d("playBacgroundVideoDatavu===" + videodata.get(0).getForeignUnique());
		playvideo();
	}
	/**
	 * Any difference between the server version and the installed version name opens the update
	 * dialog, whether the server's is older or newer. A missing field raises JSONException, which
	 * is logged, and no dialog is shown.
	 */
	private void userAction(Object action, Object value) {
		switch ((UserAction) action) {
		case Action_CHECK_VERSION:
			JSONObject response=(JSONObject)	value;
			try {
				JSONObject data=response.getJSONObject("data");
				LogUtils.d("ottdialogversion", data.toString()+BaseApplication.mVersionName);
				JSONObject ott=	data.getJSONObject("ott");
				String version=ott.getString("version");
				String url=ott.getString("url");
				LogUtils.t("版本更新", version+"_"+BaseApplication.mVersionName);
				if(!version.equals(BaseApplication.mVersionName)){
					LogUtils.t("版本更新", "开始更新");
					DialogTool.createCheckDialog(RankActivity.this,url);
				}else{
					LogUtils.t("版本更新", "不用更新");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtils.t("版本更新", e.toString());
			}
			LogUtils.t("版本更新", "更新数据");
			break;
		}
	}

	/**
	 * The rank service parses the JSON first, so the view reads data that is already updated.
	 */
	private void analyRank(Object action, Object value) {
		RankPageService.getInstance().analyData((JSONObject) value);
		viewRank.updateRankData();
	}

	@Override
	public void onFaile(ServiceAction service, Object action, Object value) {

	}

	@Override
	public void onFinish(ServiceAction service, Object action) {
		super.onFinish(service, action);
	}


	/**
	 * Left and right pass codes 0 and 1 to the my or recommend panel. Enter passes 2 only to the
	 * my panel. Menu goes to the my, search or recommend panel.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils.d("keyCode:" + keyCode+"~KeyEvent:"+keyCode);
		// 传给子视图的按键：0 左，1 右，2 确认
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Up and down are throttled to one press per 500 ms: a press at 0 ms is accepted, one
			// at 300 ms is consumed, and one at 600 ms is accepted. An accepted press falls
			// through to super, so focus moves onto a trap.
			if (System.currentTimeMillis() - mClickUpDownTime > 500) {
				mClickUpDownTime = System.currentTimeMillis();
			} else {
				return true;
			}
			setCanFocus(true);
			Utils.musicPlay(this);
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			tempDisTopFouces();
			if (mShowContentIndex == 3 && viewMy != null) {
				viewMy.onKeyDownListener(0);
			} else if (mShowContentIndex == 0 && viewRecommond != null) {
				viewRecommond.onKeyDownListener(0);
			} 
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			tempDisTopFouces();
			if (mShowContentIndex == 3 && viewMy != null) {
				viewMy.onKeyDownListener(1);
			} else if (mShowContentIndex == 0 && viewRecommond != null) {
				viewRecommond.onKeyDownListener(1);
			} 
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			tempDisTopFouces();
			Utils.musicPlay(this);
			if (mShowContentIndex == 3 && viewMy != null) {
				viewMy.onKeyDownListener(2);
			} 
			break;
		case KeyEvent.KEYCODE_MENU:
			tempDisTopFouces();
			if (mShowContentIndex == 3 && viewMy != null) {
				viewMy.onMenuClick();
			} else if (mShowContentIndex == 2 && viewSearch != null) {
				viewSearch.onKeyDownListener(KeyEvent.KEYCODE_MENU);
			} else if (mShowContentIndex == 0 && viewRecommond != null) {
				viewRecommond.onMenuClick();
			}
			// Menu is always consumed, so the superclass never sees it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Time of the last back press that showed the toast.
	 */
	long exitTime = 0;

	@Override
	public void onBackPressed() {
		// A second back press within 2000 ms finishes the activity. A press at 0 ms shows the
		// toast, one at 1500 ms exits, and one at 2500 ms only shows the toast again.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}

	}

	public boolean isCanFocus() {
		return canFocus;
	}

	public void setCanFocus(boolean canFocus) {
		this.canFocus = canFocus;
	}

	/**
	 * Reports the flag set in onDestroy, so other code can check whether this activity is already
	 * gone.
	 */
	public boolean isDestroy() {
		return isDestroy;
	}

	/**
	 * Every event goes to all four handlers, and each handler acts only on the codes it knows.
	 */
	@Override
	public void videoState(int event, Bundle bundle) {
		handleADEvent(event,bundle);
		handleVideoInfoEvent(event,bundle);
		handlePlayerEvent(event, bundle);
		handleLiveEvent(event,bundle);
	}

	private void handleVideoInfoEvent(int event, Bundle bundle) {
		switch (event) {
		// 清晰度列表已获取
		case 4000:
			if (playContext != null) {
				Map<Integer, String> definationsMap = playContext.getDefinationsMap();
				if (definationsMap != null && definationsMap.entrySet() != null) {
					Iterator<Map.Entry<Integer, String>> iterator = definationsMap.entrySet().iterator();
					while (iterator != null && iterator.hasNext()) {
						Map.Entry<Integer, String> next = iterator.next();
						Integer key = next.getKey();
						String value = next.getValue();
					}
				}
			}
			break;
		// 出错，携带错误码和错误信息
		case 400:
			int errorCode = bundle.getInt("errorCode");
			String errorMsg = bundle.getString("errorMsg");
			break;
		default:
			break;
		}
	}

	/**
	 * 处理播放事件
	 * @param state
	 * @param bundle
	 */
	private void handlePlayerEvent(int state, Bundle bundle) {
		switch (state) {
		// 视频尺寸变化
		case 0:
			// The view is resized from the player's own video size.
			if (videoView != null && player != null) {
				videoView.onVideoSizeChange(player.getVideoWidth(), player.getVideoHeight());
				int width = bundle.getInt("width");
				int height = bundle.getInt("height");
			}
			break;
		case ISplayer.MEDIA_EVENT_PLAY_COMPLETE:
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_PLAY_COMPLETE");
			// Completion advances to the next background video, so the list loops for as long as
			// events keep arriving.
			palyNextVideo();
			break;
		case ISplayer.MEDIA_EVENT_PREPARE_COMPLETE:
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_PREPARE_COMPLETE");
			// Pairs with prepareAsync: the player starts only once preparation finishes.
			if (player != null) {
				player.start();
			}
			break;
		case 5:
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_BUFFER_START");
			break;
		case ISplayer.MEDIA_EVENT_FIRST_RENDER:
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_FIRST_RENDER");
			break;
		case 6:
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_BUFFER_END");
			break;
		case ISplayer.MEDIA_EVENT_SEEK_COMPLETE:
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_SEEK_COMPLETE ");
			break;
		case 100:
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_ERROR_NO_STREAM  ");
			break;
		case 101:
			LogUtils.d("RankActivity--  +ISplayer.MEDIA_ERROR_DECODE_ERROR ");
			break;

		default:
			break;
		}
	}
	private void handleLiveEvent(int state, Bundle extra) {
		switch (state) {
		
			// 携带直播id的事件
			case 4209:
				String liveId = extra.getString("liveId");
				break;
			// 直播列表已返回
			case 4001:
				// Takes the first playable live entry from the play context and hands its id back
				// to the context.
				ActionInfo actionInfo = playContext.getActionInfo();
				LiveInfo liveInfo = actionInfo.getFirstCanPlayLiveInfo();
				if (liveInfo != null) {
					// 获取到可以正常播放的第一个直播liveid
					playContext.setLiveId(liveInfo.getLiveId());
				}
				break;
			default:
				break;
		}
	}
	private void handleADEvent(int state, Bundle bundle) {
		switch (state) {

		// 广告事件，类型以事件号为键
		case 4213:
			// The event number, as a string, is also the bundle key for the pause type.
			int vodPauseType = bundle.getInt(String.valueOf(4213));

			break;
		}
	}
}
