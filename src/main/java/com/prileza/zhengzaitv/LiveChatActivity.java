/*
 * Runs a live-broadcast screen that plays a stream through the player SDK while showing a chat
 * room beside it and, in full screen, as floating barrage text. setContentView looks up the video,
 * first logging in anonymously when no user bean is stored, and the detail reply supplies both the
 * stream list and the chat room id. Playback follows the video surface: the surface callback
 * builds and releases the player from mBundle, and player events arrive in videoState, which
 * updates isPlaying, the loading animation and the definition list. Chat messages flow from the
 * RongIM listener through handler into chatDatas, and settings-dialog choices reach mHandler after
 * a 1.5 second delay.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.lecloud.entity.ActionInfo;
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
import com.prileza.bean.LiveInfo;
import com.prileza.bean.ResultBean;
import com.prileza.bean.UserBean;
import com.prileza.bean.VideoPlayInfo;
import com.prileza.bean.XiuchanMessage;
import com.prileza.service.UserService;
import com.prileza.tool.BitmapTool;
import com.prileza.tool.SendActtionTool;
import com.prileza.tool.TimeTool;
import com.prileza.tool.UrlTool;
import com.prileza.utils.CommonAdapter;
import com.prileza.utils.Contansts;
import com.prileza.utils.JsonUtils;
import com.prileza.utils.LogUtils;
import com.prileza.utils.PreferencesUtils;
import com.prileza.utils.ThreeAppParams;
import com.prileza.utils.Utils;
import com.prileza.utils.ViewHolder;
import com.prileza.view.LiveSettingDialog;
import com.prileza.view.MediaController;
import com.prileza.widget.WidgetDanMu;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播间
 */
public class LiveChatActivity extends BaseActivity implements LiveSettingDialog.DialogLiveListenner,OnPlayStateListener{

	public static final String DATA = "data";
	/**
	 * Whether barrage text may be shown; read from preferences in setContentView and changed by
	 * the settings dialog through onSetDanMu.
	 */
	private Boolean canShow = true;
	private CommonAdapter<?> adapter;
	private String userId;
	private List<XiuchanMessage> chatDatas = new ArrayList<XiuchanMessage>();
	private String videoId;
	/**
	 * Join attempts left; chatConnectServer proceeds while this is at least 0, so starting from 3
	 * it runs four times before giving up.
	 */
	private int reContect = 3;
	private String mChatroomId;
	private LinearLayout mLoadingView;
	private ImageView mLoadingImg;
	private AnimationDrawable anim;
	/**
	 * Definition labels rebuilt on each definitions event and handed to the settings dialog by
	 * onGetRateType.
	 */
	private List<String> mRateType = new ArrayList<String>();

	public SurfaceHolder mSurfaceHolder;
	private ILeVideoView videoView;
	ImageButton mImgBtn;
	private ListView listView;
	private RelativeLayout mBarrageView;
	private Bundle mBundle;
	private MediaController mController;
	private String mStreamId;
	private boolean isConnectSuccess;
	private UserBean userBean;
	private TextView tv_title;
	protected boolean isPlaying;
	/**
	 * True while the player fills the screen; set by the media button and cleared by back, and it
	 * gates barrage display and left-key focus.
	 */
	private boolean mFullorSmall;
	/**
	 * Layout params of the player area captured before any change, so onBackPressed can restore
	 * the windowed size.
	 */
	private RelativeLayout.LayoutParams mFirstParams;
	private RelativeLayout.LayoutParams mBigParams;
	/**
	 * Top padding of the player area, reapplied to all four sides when leaving full screen.
	 */
	private int mPading;
	private RelativeLayout mPlayerLayoutView;
	private PlayContext playContext;
    private ISplayer player;
    private boolean isHLS;
	/**
	 * Playback position saved by stopAndRelease and used by createOnePlayer to seek a rebuilt
	 * player.
	 */
	private long lastposition;
	private String mTitle;
	private LiveSettingDialog mSettingDialog;
	/**
	 * Definition key to label map taken from playContext; it stays null until the first
	 * definitions event arrives.
	 */
	private Map<Integer, String> definationsMap;

	/**
	 * Destroys any earlier context before making a new one, so a repeated initPlayView leaves only
	 * one context bound to the video view.
	 */
	private void initPlayContext(){
    	LogUtils.d("RankActivity--initPlayContext");
    	if (playContext != null) {
    		playContext.destory();
    	}
    	playContext = new PlayContext(this);
		playContext.setVideoContentView(videoView.getMysef());
    }
	/**
	 * The position must be read before stop, reset and release; after release the reference is
	 * nulled so later calls treat the player as absent.
	 */
	private void stopAndRelease(){
		if(player != null){
			lastposition =player.getCurrentPosition(); //记录停止时的播放位置
			player.stop();
			player.reset();
			player.release();
			player = null;			
		}
	}
	
	/**
	 * Does nothing until playVideoByStreamId has built mBundle; the seek runs only when the
	 * bundle's playMode equals 4100 and a position was saved, and preparation is started at once.
	 */
	private void createOnePlayer(Surface surface){
    	if(null != mBundle){
    	    player = PlayerFactory.createOnePlayer(playContext,mBundle,this,surface);  
    	    if(lastposition > 0 && mBundle.getInt("playMode") == 4100){
				//当停止仍旧需要定位到停止时的位置就传入该句
				player.seekTo(lastposition);
			}
    	    
    	    player.prepareAsync();
    	} 
    } 
	
	 @Override
    protected void onResume() {
    	super.onResume();
    	 if (player != null) {
    	    	player.start();
    	    }
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	 if (player != null) {
  	        	player.pause(); 
  	    }
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if(playContext != null){
			playContext.destory();
		}
    	chatQuit();
    	RongIMClient.setOnReceiveMessageListener(null);
    }
    
    @Override
	public void onClick(View v) {
    	// The media button switches to full screen by giving both the player area and the video
    	// view the match-parent params and dropping padding.
    	switch (v.getId()) {
		case R.id.media:
			LogUtils.d("fullscream","------");
			mPlayerLayoutView.setLayoutParams(mBigParams);
			mPlayerLayoutView.setPadding(0, 0, 0, 0);
			if(videoView != null){
				videoView.setLayoutParams(mBigParams);
			}
			mFullorSmall = true;
			break;

		default:
			break;
		}
	}
    
    
    public void initFullScreenLayoutParams(){
		// Stretches to match the parent and pins all four parent edges, used for full screen and
		// on every surface size change.
		mBigParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		mBigParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	mBigParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    	mBigParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	mBigParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.a_livechat);
		Intent intent = getIntent();
		videoId = intent.getStringExtra(Contansts.VIDEO_ID);
		// A missing extra defaults to true, so the stream is requested as HLS unless the caller
		// says otherwise.
		isHLS = intent.getBooleanExtra(Contansts.LIVE, true);
		LogUtils.t("liveId", "videoId" + videoId + ",isHLS: " + isHLS);
		
		initFullScreenLayoutParams();
		initPlayView();
		initMediaController();
		userBean =UserService.getInatance().getUserBean();
			if (userBean == null) {
				getNonUser();
			}else {
				userId = userBean.getId();
				getVideoDetail(videoId);
			}
		
		canShow = PreferencesUtils.getBooleanDefultTrue(getApplicationContext(), PreferencesUtils.TYPE_TANMU);
		mSettingDialog = new LiveSettingDialog(this, this,true);
		
	}


	// 匿名登录
	private void getNonUser() {
		// The reply arrives in onSuccess as Action_GetNonUser, which stores the new user and then
		// requests the video detail.
		RequestParams params = UrlTool.getParams("terminal", "OTT");
		SendActtionTool.postNoCheck(
				Contansts.UserParams.URL_ANONYMOUS_USER,
				ServiceAction.Action_Comment,
				CommentAction.Action_GetNonUser, this, params);
	}
	
	private void getVideoDetail(String videoId) {
		showLoadingDialog();
		// Sends terminal 1 here while rePlayVideo omits it; nothing is sent when videoId is empty,
		// yet the loading dialog is still shown.
		RequestParams params = UrlTool.getParams(Contansts.VIDEO_ID, videoId, "userId",userId,Contansts.FILTER, Contansts.FILTER_VIDEO,"terminal","1");
		if(!TextUtils.isEmpty(videoId)){
			SendActtionTool.get(Contansts.URL_VIDEO_DETAIL, ServiceAction.Action_Comment,
					CommentAction.Action_GetVideo_By_Id, this, params);
		}
	}
	
	
	private void initMediaController() {
		// Pauses the calling thread for 30 ms before the lookup, and the controller starts hidden
		// until a key press or player event shows it.
		if (mController == null) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mController = (MediaController) findViewById(R.id.controller);
		}
		if (mController != null) {
			mController.hide();
		}
	}
	
	private void initPlayView() {
		mPlayerLayoutView = (RelativeLayout) findViewById(R.id.layout_player);
		initVideoView();
		initPlayContext();
		
		// Captured once the play view is set up, so a later full-screen change can be undone from
		// these params and padding.
		mFirstParams = (RelativeLayout.LayoutParams) mPlayerLayoutView.getLayoutParams(); 
//		退出全屏时恢复原来的布局和边距
		mPading =  mPlayerLayoutView.getPaddingTop();
		mFullorSmall = false;
	}
	
	private void initVideoView(){
    	LogUtils.d("RankActivity--initVideoView");
    	videoView = (ILeVideoView) findViewById(R.id.sf);
        // Registering this callback ties player creation and release to the surface's own
        // lifecycle.
        videoView.getHolder().addCallback(surfaceCallback);
    }
	private void playVideoByStreamId(String id) {
		LogUtils.d("playVideoByStreamId---id=="+ id);
		mStreamId = id;
		// Rebuilds the live parameters from the stream id and the HLS flag; playvideo then either
		// reconfigures the current player or creates one.
		mBundle = LetvParamsUtils.setLiveParams(null, mStreamId, isHLS, false,false);
		playvideo();
	}
	
	@Override
	public void findViewById() {
		mLoadingView = (LinearLayout) findViewById(R.id.video_loading);
		mLoadingImg = (ImageView) findViewById(R.id.img_loading);
		anim = (AnimationDrawable) mLoadingImg.getBackground();
		mBarrageView = (RelativeLayout)findViewById(R.id.marquee);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mImgBtn = (ImageButton)findViewById(R.id.media);
		mImgBtn.setOnClickListener(this);
		// Focus starts on the full-screen button so the remote's center key can activate it.
		mImgBtn.requestFocus();
		Utils.showLoadingAnim(mLoadingView, anim);
	}


	/**
	 * 显示弹幕
	 * 
	 * @param message
	 * @param isSelf
	 */
	private void showTanmu(XiuchanMessage message, boolean isSelf) {
		// Barrage appears only when allowed and in full screen; in the windowed layout only the
		// chat list shows messages.
		if (canShow && mFullorSmall) {
			WidgetDanMu wdm = new WidgetDanMu(getBaseContext());
			wdm.setParameter(mBarrageView, message, isSelf);
			wdm.show();
		}
	}

	/**
	 * Receives chat messages posted by the RongIM listener (what 2); a null payload is skipped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 更新聊天记录数据
			case 2:// 更新聊天记录数据
				XiuchanMessage message = (XiuchanMessage) msg.obj;

				
				if(message == null){
					break;
				}

				// Type 2 only floats as barrage, while type 4 and all other types also join the
				// chat list; the self flag compares the sender with the current userId.
				switch (message.getType()) {
				case 2:
					showTanmu(message, userId.equals(message
							.getFromUserId()));
					break;
				case 4:
							showTanmu(message, userId.equals(message
									.getFromUserId()));
							chatDatas.add(message);
							updateChatListView();
							break;
						default:
							showTanmu(message, userId.equals(message
									.getFromUserId()));
							chatDatas.add(message);
							updateChatListView();
							break;
						}
				break;
				}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils.d("keyCode:" + keyCode + "~KeyEvent:" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (!mController.isShowing()) {
				mController.show();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (!mFullorSmall) {
				mImgBtn.requestFocus();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			// Center or enter toggles playback based on isPlaying as set by player events, and
			// returns false without passing the key on to super.
			if (!mController.isShowing()) {
				mController.show();
			}
			if (player != null) {
				if (isPlaying) {
					player.pause();
				} else {
					player.start();
				}
			}
			return false;
		case KeyEvent.KEYCODE_MENU:
			// Menu toggles the settings dialog: shown if hidden, hidden otherwise.
			if (!mSettingDialog.isShowing()) {
				mSettingDialog.show();
				break;
			}
			mSettingDialog.hide();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onRestart() {
		// Returning to the activity rechecks the broadcast's end time through rePlayVideo, which
		// may finish the activity.
		super.onRestart();
		rePlayVideo(videoId); 
	}
	
	
	
	
	
	
	
	
	/**
	 * 重新获取视频详情，直播已结束则退出
	 */
	public void rePlayVideo(String videoId) {
		// Before either login path has given a user, an empty userId is sent.
		RequestParams params = UrlTool.getParams(Contansts.VIDEO_ID, videoId, "userId",userBean == null ? "" : userBean.getId(),Contansts.FILTER, Contansts.FILTER_VIDEO);
		// The reply comes back as Action_GetVideo_Restart and only checks the end time; it does
		// not restart playback itself.
		if(!TextUtils.isEmpty(videoId)){
			SendActtionTool.get(Contansts.URL_VIDEO_DETAIL, ServiceAction.Action_Comment,
					CommentAction.Action_GetVideo_Restart, this, params);
		}
	}

	// 连接聊天服务器
	private void chatConnectServer() {
		LogUtils.t("TAG", "执行链接");
		LogUtils.d("LiveChatActivity----reContect="+reContect+"mChatroomId=="+mChatroomId);
		// Needs a chat room id from the video detail; a missing id or a used-up counter shows a
		// failure toast and stops.
		if(!(reContect >= 0 && mChatroomId != null)){
			Utils.toast(LiveChatActivity.this, "加入聊天室失败");
			return;
		}
			reContect--;
		// IS_CONNECT_SERVER is a shared static flag set before the connect result is known. Any
		// later call skips connecting and goes straight to joining the room, unless the connect
		// failed and cleared it.
		if (!ThreeAppParams.IS_CONNECT_SERVER) {
			ThreeAppParams.IS_CONNECT_SERVER = true;
			LogUtils.t(LiveChatActivity.class.getName(),
					"开始连接容云服务");
			// Uses the user's RongIM token; the join happens only in onSuccess, so a failed
			// connect leaves the room unjoined until another call.
			RongIMClient.connect(userBean.getRongcloudToken(),
					new RongIMClient.ConnectCallback() {
						@Override
						public void onSuccess(String connectedUserId) {
							LogUtils.t(LiveChatActivity.class.getName(),
									"链接容云服务器成功");
							chatListener();
						}
						@Override
						public void onTokenIncorrect() {
							LogUtils.t(LiveChatActivity.class.getName(),
									"连接失败");
							ThreeAppParams.IS_CONNECT_SERVER = false;
							isConnectSuccess = false;
						}
						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							LogUtils.t(LiveChatActivity.class.getName(),
									"连接失败");
							ThreeAppParams.IS_CONNECT_SERVER = false;
							isConnectSuccess = false;
						}
					});
		} else {
			chatListener();
		}
	}

	/**
	 * 加入聊天室
	 */
	private void chatListener() {
		if (!TextUtils.isEmpty(mChatroomId)) {
			if (RongIMClient.getInstance() != null) {
				// Joins with a message count of 20; a join error calls chatConnectServer again,
				// which retries until reContect falls below 0.
				RongIMClient.getInstance().joinChatRoom(mChatroomId,
						20, new RongIMClient.OperationCallback() {
							@Override
							public void onSuccess() {
								LogUtils.t(LiveChatActivity.class
										.getName(), "加入聊天室成功_:"
										+ mChatroomId);
								isConnectSuccess = true;
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								LogUtils.t(LiveChatActivity.class
										.getName(), "加入聊天室失败");
								chatConnectServer();
								isConnectSuccess = false;
							}
						});
				// The listener is global; it turns text messages that mention "type" into
				// XiuchanMessage objects stamped with send time and id, and posts them to handler
				// as what 2.
				RongIMClient
						.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
							@Override
							public boolean onReceived(io.rong.imlib.model.Message received,
									int left) {
								if (received.getContent() instanceof TextMessage) {
									TextMessage msg = (TextMessage) received
											.getContent();
										LogUtils.t("----",
												msg.getContent() + "_");
										if (msg.getContent() != null
												&& msg.getContent()
														.contains("type")) {
											// The JSON body is parsed as a XiuchanMessage; a body
											// that fails to parse throws inside this callback.
											XiuchanMessage mes = JSON.parseObject(msg.getContent(), XiuchanMessage.class);
											mes.setTime( TimeTool.getTimeStr(new Date(received.getSentTime()), LiveChatActivity.this));
											mes.setMsgId(received.getMessageId());
											Message message = new Message();
											message.obj = mes;
											message.what = 2;
											handler.sendMessage(message);
										}
								}
								return false;
							}

						});
			}
		}
	}

	/**
	 * 退出聊天室
	 */
	private void chatQuit() {
		// Skipped when no room id was received, so leaving without having loaded details sends no
		// quit request.
		if (!TextUtils.isEmpty(mChatroomId)) {
			if (RongIMClient.getInstance() != null) {
				RongIMClient.getInstance().quitChatRoom(mChatroomId,
						new RongIMClient.OperationCallback() {
							@Override
							public void onSuccess() {
								LogUtils.t(LiveChatActivity.class
										.getName(), "退出聊天室成功");
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								LogUtils.t(LiveChatActivity.class
										.getName(), "退出聊天室失败");
							}
						});

			}
		}
	}

	/**
	 * 更新聊天记录
	 */
	private void updateChatListView() {
		// The adapter is built once over chatDatas itself, so later calls only need
		// notifyDataSetChanged to show appended messages.
		if (adapter == null) {
			listView = (ListView)getView(R.id.chatList);
			adapter = new CommonAdapter<XiuchanMessage>(this, chatDatas, R.layout.item_gc) {
				@Override
				public void convert(ViewHolder helper, XiuchanMessage item) {
					helper.getConvertView().setTag(item);
					// 加载头像
					ImageView img = helper.getView(R.id.gc_imgUser);
					// A gift message shows a fixed bell icon; otherwise the sender's picture is
					// loaded when present, and a recycled row keeps its old image when it is
					// absent.
					if (item.getGiftId() != null) {
						img.setImageResource(R.drawable.icon_lingdang);
					} else if (!TextUtils.isEmpty(item.getFromUserPic())) {
						BitmapTool.getInstance().getAdapterUitl()
								.display(img, item.getFromUserPic());
					}
					// 设置名称
					TextView tvname = helper.getView(R.id.gc_name);
					tvname.setText(item.getFromUserName());
					// 设置内容
					TextView gc_content = helper.getView(R.id.gc_content);
					gc_content.setText(item.getMsg());
					// 设置时间
					TextView gc_time = helper.getView(R.id.gc_time);
					gc_time.setText(item.getTime());
				}
			};
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		
		// Scrolls to the newest message, e.g. five messages select index 4, while an empty list
		// selects 0.
		listView.setSelection(chatDatas.size() == 0 ?0: chatDatas.size() - 1);
	}
	
	@Override
    public void onBackPressed() {
		// Back first leaves full screen, restoring the saved params and padding, and only a second
		// back closes the activity.
		if (mFullorSmall) {
			mPlayerLayoutView.setLayoutParams(mFirstParams);
			mFullorSmall = false;
			if(videoView != null){
				videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
			mPlayerLayoutView.setPadding(mPading, mPading, mPading, mPading);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onSetDanMu(boolean canShow) {
		// Affects only barrages shown after this call; ones already on screen stay.
		this.canShow= canShow;
	}

	
	/**
	 * Applies delayed settings choices: what 0 switches definition on the current player, and what
	 * 1 switches to another stream picked by its label.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				int rateType = msg.arg1;
				// The switch is skipped for a key of -1 and while there is no player or it is not
				// playing. In that case the choice is dropped, not retried.
				if(-1 != rateType && player != null && player.isPlaying()){
				    player.playedByDefination(rateType);
				    Utils.showLoadingAnim(mLoadingView, anim);
				}
				LogUtils.d("RateType","onGetRateType222"+rateType);

				break;
			case 1:
				String msgInfo = (String) msg.obj;
				// Takes the first live entry whose label matches, clears the dialog's
				// definition-initialized flag, and replays with that entry's stream id.
				for (int i = 0; i < mLiveInfoList.size(); i++) {
					if(msgInfo.equals(mLiveInfoList.get(i).getMsg())){
						mSettingDialog.setIsHasInitQXD(false);
						playVideoByStreamId(passStreamId(mLiveInfoList.get(i).getStreamId()));
						Utils.showLoadingAnim(mLoadingView, anim);
						break;
					}
				}
				break;
			default:
				break;
			}
			
		}
	};
	@Override
	public void onSetRateType(String rateType) {
		LogUtils.d("RateType","onSetRateType333"+rateType);
		LogUtils.t("onSetRateType: ", rateType);
		// Ignores labels not in the map and the label already playing; definationsMap must have
		// been filled by a definitions event first.
		if(definationsMap.containsValue(rateType)){
			if(!rateType.equals(definationsMap.get(playContext.getCurrentDefinationType()))){
				LogUtils.d("PlayActivity --onSetRateType---+rateType=="+rateType);
				// Cancels any pending switch before posting the new one, so several choices within
				// 1.5 seconds apply only the last.
				mHandler.removeMessages(0);
				Message m = new Message();
				m.what = 0;
				m.arg1 = Utils.getKey(definationsMap, rateType);
				mHandler.sendMessageDelayed(m, 1500);

			}
		}
	}
	
	/**
	 * Live entries from the latest video detail, in reply order; their labels feed the settings
	 * dialog and entry 0 is played first.
	 */
	private List<LiveInfo> mLiveInfoList = new ArrayList<LiveInfo>();
	@Override
	public List<String> onGetRateType() {
		// Returns the field itself, so the dialog sees the list as later definition events refill
		// it.
		return mRateType;
	}
	
	@Override
	public void onFaile(ServiceAction service, Object action, Object value) {
		super.onFaile(service, action, value);
		switch ((CommentAction) action) {
		case Action_GetVideo_By_Id:
			LogUtils.d("liveId","onfail");
			break;

		default:
			break;
		}
	}
	@Override
	public void onException(ServiceAction service, Object action, Object value) {
		super.onException(service, action, value);
		switch ((CommentAction) action) {

		case Action_GetVideo_By_Id:
			LogUtils.d("liveId","onException");
			break;

		default:
			break;
		}
	}
	
	/**
	 * Dispatches by request action; value is used as a string for the video replies and cast to a
	 * JSONObject for the anonymous login reply.
	 */
	public void onSuccess(ServiceAction service, Object action, Object value) {

		String jsonString = value.toString();
		LogUtils.t("action== "+action.toString(), jsonString);
		switch ((CommentAction) action) {
			case Action_GetVideo_By_Id:
				try {

					ResultBean<LatestVideo<VideoPlayInfo>> resultVideoBean = JSON.parseObject(
							jsonString,
							new TypeReference<ResultBean<LatestVideo<VideoPlayInfo>>>() {});
					if(resultVideoBean != null){
						LatestVideo<VideoPlayInfo>  latestVideo = resultVideoBean.data;
						if(latestVideo!= null){
							
						// When live entries exist they replace the old list, the first entry gives
						// the title and stream; with none, playback is not started but the chat
						// room is still set up.
						if(latestVideo.getLiveInfo() != null && latestVideo.getLiveInfo().size() > 0){
								mLiveInfoList.clear();
								mLiveInfoList.addAll(latestVideo.getLiveInfo());
								LiveInfo info = mLiveInfoList.get(0);
								if(!TextUtils.isEmpty(info.getMsg())){
									mTitle = info.getMsg();
								}
								String streamId = passStreamId(info.getStreamId());
								LogUtils.t("liveId","info="+info.toString());
								LogUtils.t("mStreamId","streamId="+streamId);
								if(!TextUtils.isEmpty(streamId)){
									playVideoByStreamId(streamId);									
								}else{
									Utils.toast(this, "未找到资源");
								}
						}
						
						mChatroomId = latestVideo.getChatroomId();
						tv_title.setText(latestVideo.getName() + "-直播聊天室");
						LogUtils.t("mStreamId","mChatroomId="+mChatroomId);

						// userBean is non-null here on both paths since the detail request is only
						// sent after a user exists.
						if(userBean != null){
							chatConnectServer();
						}
					}
					}else{
					LogUtils.d("---resultBean == null");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
			case Action_GetVideo_Restart:
				try {

					ResultBean<LatestVideo<VideoPlayInfo>> resultVideoBean = JSON.parseObject(
							jsonString,
							new TypeReference<ResultBean<LatestVideo<VideoPlayInfo>>>() {});
					 // No null checks here: a missing body or end time lands in the catch and is
					 // only printed.
					 LatestVideo<VideoPlayInfo>  albumLastVideo = resultVideoBean.data;
					 //-----  结束时间已过则提示并退出
					 
					 long endTime = TimeTool.getMillTime(albumLastVideo.getEndTime());
					 // An end time of 0 or less is treated as unknown and never ends the screen; a
					 // positive one in the past shows the end toast and closes.
					 if((endTime > 0)&&(endTime < System.currentTimeMillis())){
						 Utils.toast(LiveChatActivity.this, "感谢您的观看，本场直播已经结束。");
						 finish();
					 }
				 }
				catch (Exception e){
					e.printStackTrace();
				}
			break;
			case Action_GetNonUser:
				JSONObject jsonObject = (JSONObject) value;
				try {
					String datas = jsonObject.getJSONObject(
							"userEntity").toString();
					userBean = JsonUtils
							.parse(datas, UserBean.class);
					// The anonymous user becomes the session user for chat and message ownership
					// before the detail request is sent.
					userId = userBean.getId();
					getVideoDetail(videoId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;

		default:
			break;
		}
	}
	
	
	/**
	 * Expects a non-null id at least two characters long after trimming, else substring throws;
	 * e.g. " hz_abc12 " trims to "hz_abc12", loses its last two characters to "hz_abc", then the
	 * prefix to "abc".
	 */
	private String passStreamId(String str){
		String trimStr = str.trim();
		trimStr = trimStr.substring(0,trimStr.length()-2);
		// The prefix is removed only when something follows it, so "hz_" alone is returned
		// unchanged.
		if(trimStr.startsWith("hz_") && (trimStr.length() > 3)){
			trimStr = trimStr.substring(3, trimStr.length());
		}
		return trimStr;
	}
	@Override
	public List<String> onGetMSG() {
		return infoToString();
	}
	
	public List<String> infoToString(){
		// Builds the labels in the same order as mLiveInfoList so the dialog's choice can be
		// matched back in mHandler; an empty list when no entries exist.
		List<String> infoStr = new ArrayList<String>();
		for (int i = 0; i < mLiveInfoList.size(); i++) {
			infoStr.add(mLiveInfoList.get(i).getMsg());
		}
		return infoStr;
	}
	@Override
	public void onSetMSG(String msg) {
		
		// Clears both pending kinds of switch, so a stream choice also cancels any definition
		// change still waiting.
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
		Message m = new Message();
		m.what = 1;
		m.obj = msg;
		mHandler.sendMessageDelayed(m, 1500);
	}
	
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        	// The player's life follows the surface. It is released, and the holder forgotten, when
        	// the surface goes away, and rebuilt from mBundle in surfaceCreated.
        	stopAndRelease();
        	mSurfaceHolder = null;
        }
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            mSurfaceHolder = holder;
            // Rebuilds the player from the current mBundle whenever a surface appears; before any
            // stream is chosen this does nothing.
            createOnePlayer(holder.getSurface());
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Each size change resizes the player's output and stretches the video view to the
            // full-screen params.
            if (player != null) {
                LogUtils.d("surfaceChanged");
                PlayerParamsHelper.setViewSizeChange(player,width,height);
                if(videoView != null){
            		videoView.setLayoutParams(mBigParams);
            	}
            }
        }
    };
    
    public void playvideo(){
    	LogUtils.d("playvideo");
    	 // With a surface and a player, the player is reused with new parameters; with a surface
    	 // only, one is created; with no surface, the view is set up again and surfaceCreated
    	 // builds the player later.
    	 if (mSurfaceHolder != null) {
             if (player != null) {
                 if(player.isPlaying()) {
                     player.stop();
                 }
                 player.setParameter(player.getPlayerId(),mBundle);
                 player.setOnPlayStateListener(this);
                 if(mSurfaceHolder.getSurface() == null) {
                     // A holder whose surface is gone is treated as fatal rather than given to the
                     // player.
                     throw new RuntimeException("surface is null!");
                 }
                 player.setDisplay(mSurfaceHolder.getSurface());
                 player.prepareAsync();
             }
             else {
             	createOnePlayer(mSurfaceHolder.getSurface());
             }
         }
         else {
             initPlayView();
         }
    }

	
	
	@Override
	public void videoState(int state,Bundle bundle){  //各种播放状态在这里分发处理
		// Every state is offered to all four handlers in turn, since each switches on its own set
		// of codes, and the controller is refreshed afterwards.
		handleADEvent(state, bundle);
		handleVideoInfoEvent(state, bundle);
		handlePlayerEvent(state, bundle);
		handleLiveEvent(state, bundle);
		mController.updateController();  //主要是显示状态
	}
	
	private void handleVideoInfoEvent(int state, Bundle bundle) {
        switch (state) {
            
            case 400:
                // State 400 shows the error text carried in the bundle as a toast.
                String errorMsg = bundle.getString("errorMsg");
                Utils.toast(LiveChatActivity.this, errorMsg);
                break;
            case 4000:
            	if(playContext != null){
            		// Rebuilds mRateType from the map's values in its iteration order, then
            		// chooses a starting definition.
            		definationsMap = playContext.getDefinationsMap();
            	if(definationsMap != null && definationsMap.entrySet() != null){
            		mRateType.clear();
            		
            		Iterator<Map.Entry<Integer, String>> iterator = definationsMap.entrySet().iterator();
            		while(iterator != null && iterator.hasNext()){
						Map.Entry<Integer, String> next = iterator.next();
						Integer key = next.getKey();
						String value = next.getValue();
            			LogUtils.d("Iterator -- key=="+key+"----------value==="+value);
            			mRateType.add(value);
            		}
            	}
            	if(mRateType.size()>0){
            		// The saved definition preference defaults to 1; a value of 0 picks the last
            		// label in the list, any other value picks the label 高清 when offered and
            		// otherwise leaves the player's choice unchanged.
            		int qxd = PreferencesUtils.getIntDefult(this, PreferencesUtils.TYPE_QXD, 1);
            		if(0 == qxd){
            			playContext.setCurrentDefinationType(Utils.getKey(definationsMap, mRateType.get(mRateType.size() - 1)));
            		}else {
            			if(mRateType.contains("高清")){
            				playContext.setCurrentDefinationType(Utils.getKey(definationsMap, "高清"));
            			}
            		}
            	}
            }
                break;
        }
    }
	
	private void handlePlayerEvent(int state, Bundle bundle) {
        switch (state) {
            case 0:
            	// State 0 resizes the video view to the player's reported video width and height.
            	if(videoView != null &&player != null){
                    videoView.onVideoSizeChange(player.getVideoWidth(),
                            player.getVideoHeight());
                    bundle.getInt("width");
                    bundle.getInt("height");
            	}
                break;
            case ISplayer.MEDIA_EVENT_PLAY_COMPLETE:
            	LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_PLAY_COMPLETE");
            	isPlaying= false;
                
            	Utils.toast(LiveChatActivity.this, "播放完成");
                break;
            
            case ISplayer.MEDIA_EVENT_FIRST_RENDER:
            	// The first rendered frame marks playback as running, hides the loading animation
            	// and closes the controller.
            	isPlaying = true;
            	Utils.cancaleLoadingAnim(mLoadingView, anim);
            	
            	if(mController.isShowing()){
            		mController.hide();
            	}
            	LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_FIRST_RENDER");
            	break;
            case ISplayer.MEDIA_EVENT_PREPARE_COMPLETE:
            	LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_PREPARE_COMPLETE");
                if (player != null) {
                    
                    // Playback starts as soon as preparation completes, without waiting for a user
                    // action.
                    player.start();
                   
                }
                break;
            case 5:
            	// State 5 shows the loading animation and state 6 hides it, around buffering.
            	Utils.showLoadingAnim(mLoadingView, anim);
            	LogUtils.d("RankActivity--  +ISplayer.MEDIA_EVENT_BUFFER_START");
            	break;
            case 6:
            	Utils.cancaleLoadingAnim(mLoadingView, anim);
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
            case ISplayer.PLAYER_EVENT_STOP:
            	LogUtils.d("RankActivity--  +ISplayer.PLAYER_EVENT_STOP  ");
            	// Stop, start and pause keep isPlaying in step with the player, which the center
            	// key relies on to choose between pause and start.
            	isPlaying = false;
            	break;
            case ISplayer.PLAYER_EVENT_START:
            	isPlaying = true;
            	LogUtils.d("RankActivity--  +ISplayer.PLAYER_EVENT_START  ");
            	break;
            case ISplayer.PLAYER_EVENT_PAUSE:
            	LogUtils.d("RankActivity--  +ISplayer.PLAYER_EVENT_PAUSE  ");
            	isPlaying = false;
            	break;
        }
    }
	

	
	private void handleLiveEvent(int state, Bundle bundle) {
        switch (state) {

            case 4001:
            	// State 4001 copies the live id of the first playable entry from the action info
            	// into the play context, and does nothing when none is playable.
            	ActionInfo actionInfo = playContext.getActionInfo();
                com.lecloud.entity.LiveInfo liveInfo = actionInfo.getFirstCanPlayLiveInfo();
                if (null != liveInfo) {
                	playContext.setLiveId(liveInfo.getLiveId());
                }
                break;
            case 4209:
                bundle.getString("liveId");
                break;
        }
    }
	
	 private void handleADEvent(int state, Bundle bundle) {
        switch (state) {
            case 4213:
            	bundle.getInt(String.valueOf(4213));
                break;
        }
    }

}
