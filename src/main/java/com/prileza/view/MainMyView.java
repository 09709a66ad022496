/*
 * Builds the "my" page of a TV screen: a top gallery of five section titles, where moving the
 * selection shows one section view (about, download, login, collections, settings) and hides the
 * last one. Login is by QR code. The code asks for a scan picture and token, then checks every 2
 * seconds, for at most 30 minutes, until the check succeeds and a UserBean is stored in
 * UserService. Collections come from the server, are cached in RankPageService and shown in a
 * gallery. The menu key toggles a delete mode in which a click deletes an item instead of playing
 * it. Every UserSend request reports back through the CommonListener callbacks on this object, and
 * onFinish hides the activity's loading dialog.
 */
package com.prileza.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLayoutChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nineoldandroids.view.ViewHelper;
import com.prileza.action.ServiceAction;
import com.prileza.action.UserAction;
import com.prileza.bean.BofangBean;
import com.prileza.bean.ResultList;
import com.prileza.bean.ShouCangBean;
import com.prileza.bean.UserBean;
import com.prileza.listener.CommonListener;
import com.prileza.manager.BaseApplication;
import com.prileza.send.UserSend;
import com.prileza.service.RankPageService;
import com.prileza.service.UserService;
import com.prileza.tool.BitmapTool;
import com.prileza.tool.TimeTool;
import com.prileza.utils.CommonGalleryAdapter;
import com.prileza.utils.JsonUtils;
import com.prileza.utils.LocalCacheUtil;
import com.prileza.utils.LogUtils;
import com.prileza.utils.PreferencesUtils;
import com.prileza.utils.Utils;
import com.prileza.utils.ViewHolder;
import com.prileza.zhengzaitv.R;
import com.prileza.zhengzaitv.RankActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results of the login, collection and play-history requests arrive in onSuccess and onFaile, and
 * the UserAction value passed with each result picks the branch.
 */
public class MainMyView implements CommonListener ,OnClickListener{
	private RankActivity mAty;
	private View mContentView;
	private View currentView;
	// 0. version
	private TextView tetVersion;
	// 1. 关于我们
	private View viewAbout;
	// 2. 下载
	private View viewDown;
	//3 . 登录
	private View viewLogin;
	private TextView tv_main_my_del;
	private ImageView img_btnUpLodingApk;
	// 4不同登录
	private View  viewLoginFalse,viewLoginTrue;
	PopScaleScanView scanView; // 扫一扫登录的推荐码
	private ImageView imgLoginScroe;
	private TextView mTextViewQXD;
	private RelativeLayout mRelativeLayout;
	private RelativeLayout mRLayoutClearCache;
	private TextView mTextViewCache;
	private RelativeLayout mRLayoutTanMu;
	private TextView mTextViewTanmu;
	private RelativeLayout mTsy_layout;
	private TextView mTextViewTSY;

	private Button  btnScan;
	private ImageButton iBtnWeibo,iBtnWeiXin;
	// 5系统设置
	private View viewSet;
	// 6我的收藏
	private View mCollectView;
	
	/**
	 * collect and seeed...
	 */
	private MyGallery mGalleryLeave,mGalleryCollect;
	// 上部按钮
	private MyGallery mGalleryTop;
	protected View currentTopTet;
	//选择的中间视图（收藏） 视图
	protected View selectViewCollect;
	/**
	 * Position of the focused collection item. A fresh load sets it to 5000*size, and delete-mode
	 * redraws reuse it to restore the selection.
	 */
	private int selectedItemPosition;
	//选择的中间视图（离开） 视图
	protected View selectViewLeave;
	/**
	 * Position of the focused play-history item, reused when a delete-mode redraw restores the
	 * selection.
	 */
	protected int selectedLeavePosition;
	
	/**
	 * Each adapter is created once, on its first non-empty redraw, and wraps the list that
	 * RankPageService returned at that moment.
	 */
	private CommonGalleryAdapter<?> adapterLeave,adapterCollect;
	
	/**
	 * Index 0 to 4 of the selected top section, already reduced modulo the title count.
	 * onMenuClick reselects it.
	 */
	private int positions = 0;
	/**
	 * Start time in milliseconds of the current login-polling window. Zero means no window is
	 * open.
	 */
	private long checkTime = 0;
	/** A check is posted and has not run yet, or a QR code has been asked for and has not come. */
	private boolean isCheckPosted, isPicLoading;
	private View mCurrentView;
	/**
	 * Delete mode, flipped by onMenuClick. The item click listeners read it, and so does each
	 * adapter's convert at bind time.
	 */
	private boolean isMenuClick;
	
	
	
	/**
	 * init must run before load, because load selects a top item and that selection shows section
	 * views that init looks up.
	 */
	public MainMyView(RankActivity aty) {
		mAty = aty;
		init();
		load();
	}
	
	private void init() {
		// The layout is inflated with no parent and starts hidden. The host takes it through
		// getView and decides when it is visible.
		mContentView = mAty.getLayoutInflater().inflate(R.layout.main_my, null);
		mContentView.setVisibility(View.GONE);
		mGalleryTop = (MyGallery) mContentView.findViewById(R.id.tlv_listTop);
		tetVersion = (TextView) mContentView.findViewById(R.id.my_main_version);
		tetVersion.setText("V" + BaseApplication.mVersionName);
		onItemClick();
		initView();
	}

	public View getView() {
		return mContentView;
	}
	/**
	 * Moving focus onto the WeChat or Weibo button opens its QR dialog at once, with no click
	 * needed.
	 */
	OnFocusChangeListener listener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				switch (v.getId()) {
				case R.id.my_main_img_weixin:
					showWeiXinDialog(v);
					break;
				case R.id.my_main_img_weibo:
					showWeiBoDialog(v);
					break;
				default:
					break;
				}
			}
		}
	};
	private void initView() {
		viewDown = mContentView.findViewById(R.id.main_my_areaDown);
		viewLogin = mContentView.findViewById(R.id.main_my_areaLogin);
		tv_main_my_del = (TextView) mContentView.findViewById(R.id.tv_main_my_del);
		// This runs on every layout pass of the visible login area, which can happen many times.
		// isPicLoading and isCheckPosted stop those repeats from sending duplicate requests.
		viewLogin.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				if(v.getVisibility() == View.VISIBLE){
					showLoginView();
				}
			}
		});
		img_btnUpLodingApk = (ImageView) mContentView.findViewById(R.id.uplodingAPK);
		img_btnUpLodingApk.setOnClickListener(this);
		viewSet = mContentView.findViewById(R.id.main_my_areaSet);
		viewAbout = mContentView.findViewById(R.id.main_my_areAbout);
		// rl_qxd_myview 清晰度
		mRelativeLayout = (RelativeLayout) mContentView.findViewById(R.id.rl_qxd_myview);
		mRLayoutClearCache = (RelativeLayout) mContentView.findViewById(R.id.rl_clearcache);
		mTextViewCache = (TextView) mContentView.findViewById(R.id.tv_cache);
		mTextViewQXD = (TextView) mContentView.findViewById(R.id.tv_qxd);
		// With a default of 1, an unset preference shows 高清. Only a stored 0 shows 流畅.
		int value = PreferencesUtils.getIntDefult(mAty, PreferencesUtils.TYPE_QXD, 1);
		if(value == 0){
			// 0流畅 其他高清
			mTextViewQXD.setText("流畅");
		}else{
			mTextViewQXD.setText("高清");
		}
		mTsy_layout = (RelativeLayout) mContentView.findViewById(R.id.rl_tsy_myview);
		mTextViewTSY = (TextView) mContentView.findViewById(R.id.tv_tsy);
		// Only a stored 0 shows 打开. Any other value shows 关闭.
		int tsy = PreferencesUtils.getIntDefult(mAty, PreferencesUtils.TYPE_TSY);
		if(tsy == 0){
			// 0  打开
			mTextViewTSY.setText("打开");
		}else{
			mTextViewTSY.setText("关闭");
		}
		viewLoginTrue = mContentView.findViewById(R.id.main_my_logintrue);
		viewLoginFalse = mContentView.findViewById(R.id.main_my_loginfalse);
		// 4、扫码获取二维码
		imgLoginScroe = (ImageView) mContentView.findViewById(R.id.main_my_loginScore);
		imgLoginScroe.setOnClickListener(this);
		
		btnScan = (Button) mContentView.findViewById(R.id.scanBtn);
		btnScan.setOnClickListener(this);
		mContentView.findViewById(R.id.scanBtn_WB).setOnClickListener(this);
		iBtnWeibo = (ImageButton) mContentView.findViewById(R.id.my_main_img_weibo);
		iBtnWeibo.setOnFocusChangeListener(listener);
		iBtnWeiXin = (ImageButton) mContentView.findViewById(R.id.my_main_img_weixin);
		iBtnWeiXin.setOnFocusChangeListener(listener);
		
		mContentView.findViewById(R.id.main_my_setOut).setOnClickListener(this);
		//设置弹幕的打开和关闭
		mRLayoutTanMu = (RelativeLayout) mContentView.findViewById(R.id.main_my_setDanmu);
		mTextViewTanmu = (TextView) mContentView.findViewById(R.id.tv_tanmu);
		// A stored true shows 打开 and false shows 关闭. The same preference is flipped in
		// onKeyDownListener.
		boolean isDanMu = PreferencesUtils.getBooleanDefultTrue(mAty, PreferencesUtils.TYPE_TANMU);
		if(isDanMu){
			mTextViewTanmu.setText("打开");
		}else{
			mTextViewTanmu.setText("关闭");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_my_loginScore:
			showLoginDialog();
			break;
		// Logout clears the user, both cached lists, the used scan token and its polling window, so
		// the next login asks for a new QR code and polls it for a full window.
		case R.id.main_my_setOut:
			UserService.getInatance().setUserBean(null);
			UserService.getInatance().setScanToken(null);
			checkTime = 0;
			// 清除数据
			if(RankPageService.getInstance().getmBofang() .size() != 0){
				RankPageService.getInstance().getmBofang().clear();
			}
			if(RankPageService.getInstance().getmShoucang().size() != 0){
				RankPageService.getInstance().getmShoucang().clear();
			}
			Utils.toast(mAty, "退出登录成功");
			break;
		// These buttons open the same dialogs as giving focus to the WeChat and Weibo image
		// buttons.
		case R.id.scanBtn:
			showWeiXinDialog(v);
			LogUtils.d("showWeiXinDialog");
			break;
		case R.id.scanBtn_WB:
			showWeiBoDialog(v);
			break;
		default:
			break;
		}
	}
	// 4添加二维码登录
	private void showLoginDialog(){
		// The login dialog is kept in scanView so a successful login check can dismiss it. The
		// download dialog opened from the top row overwrites the same field.
		scanView = new PopScaleScanView(mAty, UserService.getInatance()
				.getScanPic(), null, "一秒登录看直播");
		scanView.show();
	}
	
	
	
	/**
	 * Hides only the section shown before, so at most one section stays visible as long as
	 * sections are shown through here. The first call has nothing to hide.
	 */
	private void updateView(View view) {
		if(mCurrentView != null){
			mCurrentView.setVisibility(View.GONE);
		}
		view.setVisibility(View.VISIBLE);
		mCurrentView = view;
	}
	
	 
	/**
	 * 收藏和播放记录列表的点击与焦点事件
	 * 
	 */
	private void onItemClick() {
		// These galleries and the collection container are looked up here, before initView runs.
		mGalleryLeave = (MyGallery) mContentView.findViewById(R.id.main_my_seeLeave);
		mGalleryCollect = (MyGallery) mContentView.findViewById(R.id.main_my_seeCollect);
		// 收藏的列表
		mCollectView = mContentView.findViewById(R.id.ll_my_seeCollect);
		//收藏的点击事件
		mGalleryCollect.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean is the tag that the adapter's convert set on this item view. In delete
				// mode the request reports back as Action_Shoucang_Del; otherwise the video id
				// starts playback.
				ShouCangBean bean = (ShouCangBean) view.getTag();
				if(isMenuClick){
					mAty.showLoadingDialog();
					UserSend.delShoucang(UserService.getInatance().getUserBean().getId(), bean , MainMyView.this);
				}else{
					Utils.playVideo(mAty, String.valueOf(bean.getVideoId()));
				}
			}
		});
		//离开的点击事件
		mGalleryLeave.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same as the collection click, but the delete reports back as
				// Action_See_Leave_DEL.
				BofangBean bean = (BofangBean) view.getTag();
				if(isMenuClick){
					mAty.showLoadingDialog();
					UserSend.delSeeLeave(UserService.getInatance().getUserBean().getId(), bean , MainMyView.this);
				}else{
					Utils.playVideo(mAty, String.valueOf(bean.getVideoId()));
				}
			}
		});
	    //离开的焦点事件
		mGalleryLeave.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The previous item goes back to scale 1.0 at alpha 0.5, and the new item is
				// enlarged at full alpha.
				selectedLeavePosition = position;
				if(selectViewLeave != null){
					ViewHelper.setScaleX(selectViewLeave, 1.0f);
					ViewHelper.setScaleY(selectViewLeave, 1.0f);
					selectViewLeave.setAlpha(0.5f);
				}
				if(view != null){
					ViewHelper.setScaleX(view, 1.43f);//1057/739
					ViewHelper.setScaleY(view, 1.43f);
					ViewHelper.setAlpha(view, 1.0f);
					selectViewLeave = view;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		//收藏的焦点事件
		mGalleryCollect.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Same highlight as the play-history gallery, with a 1.65 scale for the larger
				// collection cards.
				selectedItemPosition = position;
				if(selectViewCollect != null){
					ViewHelper.setScaleX(selectViewCollect, 1.0f);
					ViewHelper.setScaleY(selectViewCollect, 1.0f);
					selectViewCollect.setAlpha(0.5f);
				}
				if(view != null){
					ViewHelper.setScaleX(view, 1.65f);//1271/767
					ViewHelper.setScaleY(view, 1.65f);
					ViewHelper.setAlpha(view, 1.0f);
					selectViewCollect = view;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}
	
	/**
	 * 加载
	 */
	private void load() {
		// The order of these titles fixes the section indices used in selectView and the top click
		// listener: 0 about, 1 download, 2 login, 3 collections, 4 settings.
		List<String> titles = new ArrayList<String>();
		titles.add("关于我们");
		titles.add("下载APP");
		titles.add("登录");
		titles.add("我的收藏");
		titles.add("系统设置");
		updateTitle(titles);
	}
	
	private void checkLogin() {
		if (mAty.isDestroy() || isCheckPosted) {
			return;
		}
		// Example: the first call stores the current time. Calls within 30*60*1000 = 1,800,000 ms
		// schedule a check. The first call after that resets checkTime to 0 and schedules nothing,
		// so polling stops until some later call opens a new window.
		if (checkTime == 0) {
			checkTime = System.currentTimeMillis();
		}else if(System.currentTimeMillis() - checkTime > 30*60*1000){
			checkTime = 0;
			return;
		}
		// Each call schedules only one check, 2000 ms later, and none while one is waiting, so the
		// layout passes that call showLoginView() start no second loop. The loop continues because
		// onFaile(Action_CHECK_LOGIN) calls checkLogin() again.
		isCheckPosted = true;
		mContentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				isCheckPosted = false;
				// The flag is cleared first so a later call can schedule again. The request is
				// sent only while nobody is logged in and a token exists, so logout, which clears
				// the token, stops it.
				if (UserService.getInatance().getUserBean() == null && UserService.getInatance().getScanToken() != null) {
					UserSend.checkListener(MainMyView.this, UserService.getInatance().getScanToken());
				}
			}
		}, 2000);
	}
	
	
	/**
	 * 更新板块选项
	 * 
	 * @param values
	 */
	private void updateTitle(final List<String> values) {
		// Every title starts dimmed to 0.3. The selection listener raises the chosen one to 0.8.
		mGalleryTop.setAdapter(new CommonGalleryAdapter<String>(mAty, values,
				R.layout.item_button) {

			@Override
			public void convert(ViewHolder helper, String item) {
				TextView button = helper.getView(R.id.item_button);
				button.setText(item);
				helper.getConvertView().setAlpha(0.3f);
			}
		});
		mGalleryTop.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions are reduced modulo the title count because the initial selection below
				// lies far past the list length. Index 2 opens the QR dialog only when isNeedLogin
				// says so. Index 1 opens the download dialog, and that dialog replaces scanView.
				if(position % values.size() == 2 && UserService.getInatance().isNeedLogin(mAty)){
					// 扫码登录
					showLoginDialog();
				}else if(position % values.size() == 1){
					scanView = new PopScaleScanView(mAty, R.drawable.app, null,
							"下载正在现场APP");
					scanView.show();
				}
			}
		});
		mGalleryTop.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting a title switches the section at once. selectView gets false, so a
				// collection shown this way is freshly positioned.
				if (currentTopTet != null) {
					ViewHelper.setScaleX(currentTopTet, 1.0f);
					ViewHelper.setScaleY(currentTopTet, 1.0f);
					ViewHelper.setAlpha(currentTopTet, 0.3f);
				}
				ViewHelper.setScaleX(view, 1.25f);
				ViewHelper.setScaleY(view, 1.25f);
				ViewHelper.setAlpha(view, 0.8f);
				currentTopTet = view;
				positions = position % values.size();
				selectView(positions,false);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		int size = values.size();
		// Example: with 5 titles the selection is 5*5000+2 = 25002, and 25002 % 5 = 2, so the
		// login section opens first. With fewer than 5 titles it is simply size/2.
		mGalleryTop.setSelection((size < 5 ? 0 : size)*5000+size/2, true);
	}
	
	/**
	 * isMenu true redraws in place, for a menu toggle or a delete, and keeps the position and hint
	 * text. false is a fresh load that resets the selection.
	 */
	private void updateCollect(boolean isMenu){
		int size = RankPageService.getInstance().getmShoucang().size();
		// An empty list only hides the gallery. The delete hint text is left as it was.
		if(size == 0){
			mGalleryCollect.setVisibility(View.GONE);
		}else{
			if(adapterCollect == null){
				adapterCollect = new CommonGalleryAdapter<ShouCangBean>(mAty, RankPageService.getInstance().getmShoucang(), R.layout.item_galery_colect) {
					@Override
					public void convert(ViewHolder helper, ShouCangBean item) {
						helper.setVisibility(R.id.rank_tetNumber, View.GONE);
						helper.getConvertView().setTag(item);
						ImageButton imgBtn = helper.getView(R.id.item_bottom_search);
						BitmapTool.getInstance().getAdapterUitl().display(imgBtn, item.getVideoPic());
						TextView tetTitle = helper.getView(R.id.rank_tetTitle);
						tetTitle.setText(item.getVideoName());
						TextView tetContent = helper.getView(R.id.rank_tetCenter);
						tetContent.setText(item.getAlbumName());
						helper.getConvertView().setAlpha(0.5f);
						// isMenuClick is read when each item is bound, so the setAdapter call
						// below rebinds the items and shows or hides their delete icons.
						if(isMenuClick){
							helper.getView(R.id.item_imgBtn_delete).setVisibility(View.VISIBLE);
						}else{
							helper.getView(R.id.item_imgBtn_delete).setVisibility(View.GONE);
						}
					}
				};
			}
			mGalleryCollect.setAdapter(adapterCollect);
			if(isMenu){
				if(isMenuClick){
					tv_main_my_del.setText("按‘菜单’键，可退出删除模式");
				}else{
					tv_main_my_del.setText("按‘菜单’键，可删除收藏记录");
				}
				mGalleryCollect.setSelection(selectedItemPosition);
				mGalleryCollect.requestFocus(selectedItemPosition);
			}else{
				// Example: 3 items give selection 0. 8 items give 5000*8 = 40000, a multiple of
				// the count, so it lands on the first item.
				if(size < 5){
					size = 0;
				}
				selectedItemPosition = 5000*size;
				mGalleryCollect.setSelection(selectedItemPosition);
			}
		}
	}
	/**
	 * Same pattern as updateCollect for the play history. A fresh load selects index size when
	 * there are at least 5 items, and 0 otherwise.
	 */
	private void updateboFangleave(boolean isMenu){
		int size = RankPageService.getInstance().getmBofang().size();
		if(size == 0){
			mGalleryLeave.setVisibility(View.GONE);
		}else{
			if(adapterLeave == null){
				adapterLeave = new CommonGalleryAdapter<BofangBean>(mAty, RankPageService.getInstance().getmBofang(), R.layout.item_main_gallery_rank) {
					@Override
					public void convert(ViewHolder helper, BofangBean item) {
						helper.setVisibility(R.id.rank_tetNumber, View.GONE);
						helper.getConvertView().setTag(item);
						ImageButton imgBtn = helper.getView(R.id.item_bottom_search);
						BitmapTool.getInstance().getAdapterUitl().display(imgBtn, item.getVideoPic());
						TextView tetTitle = helper.getView(R.id.rank_tetTitle);
						tetTitle.setText(item.getVideoName());
						TextView tetContent = helper.getView(R.id.rank_tetCenter);
						tetContent.setText(item.getAlbumName());
						helper.setText(R.id.rank_tetMoods, TimeTool.getFormaTime(item.getBuildTime()));
						// In delete mode history items are dimmed to 0.5. Outside it their alpha
						// is left as bound.
						if(isMenuClick){
							helper.getConvertView().setAlpha(0.5f);
							helper.getView(R.id.item_imgBtn_delete).setVisibility(View.VISIBLE);
						}else{
							helper.getView(R.id.item_imgBtn_delete).setVisibility(View.GONE);
						}
					}
		};
			}
			mGalleryLeave.setAdapter(adapterLeave);
			if(isMenu){
				mGalleryLeave.requestFocus(selectedLeavePosition);
				mGalleryLeave.setSelection(selectedLeavePosition);
			}else{
				mGalleryLeave.setSelection(size<5?0:size);
			}
		}
	}
	
	/**
	 * Both dialogs get btnScan as their third argument whatever view triggered them; v is not
	 * used.
	 */
	private void showWeiXinDialog(View v){
		PopScaleScanView scanleWweixin = new PopScaleScanView(mAty, R.drawable.scan_weixin, btnScan , "关注官方微信号");
		scanleWweixin.show();
	}
	private void showWeiBoDialog(View v){
		PopScaleScanView scanleView = new PopScaleScanView(mAty, R.drawable.weibo, btnScan, "关注官方微博");
		scanleView.show();
	}
	/**
	 * 选择视图
	 *
	 */
	private void selectView(int position,boolean isMenuClick) {
		// position is the top index from 0 to 4. The parameter isMenuClick hides the field of the
		// same name and reaches updateCollect as isMenu.
		switch (position) {
		case 0:// about
			updateView(viewAbout);
			break;
		case 1:// 下载APP
			updateView(viewDown);
			break;
		case 2:// 登录
			updateView(viewLogin);
			showLoginView();
			break; // 我的收藏
		case 3: {
			updateView(mCollectView);
			UserBean userC = UserService.getInatance().getUserBean();
			// When logged in with an empty cache, the list is requested and the Action_Shoucang
			// reply draws it. A server reply with no items leaves the cache empty, so each later
			// selection asks again.
			if(userC == null){
				Utils.toast(mAty, "请先登录");
				mGalleryCollect.setVisibility(View.GONE);
			}else{
				mGalleryCollect.setVisibility(View.VISIBLE);
				if(RankPageService.getInstance().getmShoucang().size() == 0){
					// 收藏的列表
					UserSend.getShoucang(userC.getId() + "", this);
					mAty.showLoadingDialog();
				}else{
					updateCollect(isMenuClick);
				}
			}
		}
			break;
		case 4:// 系统设置
			// 清除缓存
			long len = BitmapTool.getAutoFileOrFilesSize(LocalCacheUtil.pictureFilePath.getAbsolutePath());
			mTextViewCache.setText("清除缓存(" + BitmapTool.GetPicCacheSize(len) + ")");
			updateView(viewSet);
			break;
		default:
			break;
		}
	}
	
	
	private void showLoginView(){
		// Three states. Logged in shows the logged-in view. No token fetches a QR code, at most
		// one request at a time until onFinish. A token shows the stored picture and keeps
		// polling.
		if(UserService.getInatance().getUserBean() != null){
			viewLoginFalse.setVisibility(View.GONE);
			viewLoginTrue.setVisibility(View.VISIBLE);
		}else{
			viewLoginFalse.setVisibility(View.VISIBLE);
			viewLoginTrue.setVisibility(View.GONE);
			if(UserService.getInatance().getScanToken() == null){
				if(isPicLoading){
					return;
				}
				isPicLoading = true;
				UserSend.getScanLoginPic(this);
				mAty.showLoadingDialog();
			}else{
				 //扫码登录的视图
				BitmapTool.getInstance().getAdapterUitl()
						.display(imgLoginScroe,
								UserService.getInatance().getScanPic());
				checkLogin();
			}
		}
	}

	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		// value is cast to JSONObject for every action. The list branches parse value.toString()
		// again with fastjson.
		JSONObject obj = (JSONObject) value;
		LogUtils.t(action.toString(), value.toString());
		switch ((UserAction) action) {
		// 检查登录的反馈
		case Action_CHECK_LOGIN:
			// The UI switches to logged in before the user is parsed. If parsing throws, the error
			// is only printed and no user is stored.
			viewLoginTrue.setVisibility(View.VISIBLE);
			mGalleryTop.requestFocus(2);
			viewLoginFalse.setVisibility(View.GONE);
			Utils.toast(mAty, "登录成功");
			if (scanView != null) {
				scanView.dismiss();
			}
			try {
				String datas = obj.getJSONObject("userEntity").toString();
				UserBean user = JsonUtils.parse(datas,
						UserBean.class);
				UserService.getInatance().setUserBean(user);
				LogUtils.t("_______", user.getRank().getName());
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case Action_login:
			// If qrcodeToken is missing, the token is stored as null, so the check scheduled by
			// checkLogin sends nothing.
			String codeToken = null;
			try {
				codeToken = obj.getString("qrcodeToken");
				String urlPic = obj.getString("qrcodeUrl");
				UserService.getInatance().setScanPic(urlPic);
				BitmapTool.getInstance().getAdapterUitl()
						.display(imgLoginScroe, urlPic);
				LogUtils.t("---", value.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			UserService.getInatance().setScanToken(codeToken);
			checkLogin();
			break;
		case Action_Shoucang:// 获取收藏
			ResultList<ShouCangBean> resultList = JSON.parseObject(value.toString(),
					new TypeReference<ResultList<ShouCangBean>>() {
					});
			List<ShouCangBean> shoucangs = resultList.data;
			// A null or empty reply keeps the current cache. updateCollect(false) then hides the
			// gallery if that cache is empty.
			if (shoucangs != null && shoucangs.size() > 0) {
				RankPageService.getInstance().setmShoucang(shoucangs) ;
			}
			updateCollect(false);
			break;
		case Action_Shoucang_Del:
			List<ShouCangBean> datas = RankPageService.getInstance().getmShoucang();
			// The removed bean is taken from the value field of the enum constant, not from the
			// reply. If it is not a ShouCangBean, nothing is removed or redrawn.
			if (UserAction.Action_Shoucang_Del.value != null
					&& UserAction.Action_Shoucang_Del.value instanceof ShouCangBean) {
				datas.remove(UserAction.Action_Shoucang_Del.value);
				onTopFocus();
				updateCollect(true);
			}
			break;
		case Action_See_Leave:// 获取播放记录
			ResultList<BofangBean> leaveList = JSON.parseObject(value.toString(),
					new TypeReference<ResultList<BofangBean>>() {
					});
			List<BofangBean> bofang = leaveList.data;
			if (bofang != null && bofang.size() > 0) {
				RankPageService.getInstance().setmBofang(bofang) ;
			}
			updateboFangleave(false);
			break;
		case Action_See_Leave_DEL:
			List<BofangBean> bofangs = RankPageService.getInstance().getmBofang();
			if (UserAction.Action_See_Leave_DEL.value != null
					&& UserAction.Action_See_Leave_DEL.value instanceof BofangBean) {
				// After a history delete the redraw uses false, so the selection resets instead of
				// staying on the neighbouring item.
				bofangs.remove(UserAction.Action_See_Leave_DEL.value);
				onTopFocus();
				updateboFangleave(false);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Focus goes back to the selected top title, if there is one, before a delete redraw replaces
	 * the gallery contents.
	 */
	private void onTopFocus() {
		if(currentTopTet != null){
			currentTopTet.requestFocus();
		}
	}

	@Override
	public void onFaile(ServiceAction service, Object action, Object value) {
		// A failed login check calls checkLogin again, which keeps the 2-second loop alive within
		// its window. A failed QR request shows the server's value as a toast.
		switch ((UserAction) action) {
		case Action_CHECK_LOGIN:
			checkLogin();
			break;
		case Action_login:
			Utils.toast(mAty, value.toString());
			break;
		default:
			break;
		}
	}
	@Override
	public void onException(ServiceAction service, Object action, Object value) {
		// Every request error gets the same toast and hides the loading dialog, whatever the
		// action was.
		Utils.toast(mAty, "请检查网络，网络链接失败");
		mAty.dismissDialog();
	}

	@Override
	public void onStart(ServiceAction service, Object action) {
	}

	@Override
	public void onFinish(ServiceAction service, Object action) {
		// Clearing isPicLoading here lets a later layout pass of the login area ask for a QR code
		// again.
		if(action == UserAction.Action_login){
			isPicLoading = false;
		}
		mAty.dismissDialog();
	}

	public void onMenuClick() {
		// The flag flips even while the page is hidden. Only a visible page redraws, and it passes
		// true so the collection keeps its position.
		isMenuClick = !isMenuClick;
		if(mContentView.getVisibility() == View.VISIBLE){
			selectView(positions, true);
		}
	}

	public void onBackPressed() {
	}
	public void onKeyDownListener(int keyCode){
		// Acts on whichever settings row has focus. On the quality, danmu and tsy rows, key codes
		// 0, 1 and 2 each flip the stored value; the clear-cache row responds only to 2.
		if(mRelativeLayout.isFocused()){//清晰度
			int qxd = PreferencesUtils.getIntDefult(mAty, PreferencesUtils.TYPE_QXD, 1);
			
			if(keyCode == 0 || keyCode == 1  || keyCode == 2){
				// A stored 0 becomes 1. Any other value, including the default 1, becomes 0.
				if(qxd == 0){//0 流畅 设置为高清
					mTextViewQXD.setText("高清");
					PreferencesUtils.saveIntPreferences(mAty, PreferencesUtils.TYPE_QXD, 1) ;

				}else{//高清  设置为流畅
					mTextViewQXD.setText("流畅");
					PreferencesUtils.saveIntPreferences(mAty, PreferencesUtils.TYPE_QXD, 0) ;
				}
			}
		}else if(mRLayoutClearCache.isFocused()){
			if(keyCode == 2){
				new DelectDialog(mAty,new DelectDialog.DialogListenner() {

					@Override
					public void onCheck(int which) {
						// Only choice 0 in the dialog clears the cache. Any other choice does
						// nothing.
						if(which == 0){//全部删除
							delectCache();
						}
					}
				}).show();
			}
		}else if(mRLayoutTanMu.isFocused()){//弹幕的打开和关闭
			if(keyCode == 0 || keyCode == 1  || keyCode == 2){
				boolean tanmu = PreferencesUtils.getBooleanDefultTrue(mAty, PreferencesUtils.TYPE_TANMU);
				if(tanmu){//开启的 设置为关闭
					mTextViewTanmu.setText("关闭");
					PreferencesUtils.saveBooleanPreferences(mAty, PreferencesUtils.TYPE_TANMU, false);
				}else{//关闭 设置为开启
					mTextViewTanmu.setText("打开");
					PreferencesUtils.saveBooleanPreferences(mAty, PreferencesUtils.TYPE_TANMU, true);
				}
			}
		}else if(mTsy_layout.isFocused()){
			int tsy = PreferencesUtils.getIntDefult(mAty, PreferencesUtils.TYPE_TSY);
			if(keyCode == 0 || keyCode == 1  || keyCode == 2){
				if(tsy == 0){//0  打开  设置为关闭 1
					PreferencesUtils.saveIntPreferences(mAty, PreferencesUtils.TYPE_TSY, 1) ;
					mTextViewTSY.setText("关闭");
				}else{//1  关闭  设置为打开 0
					PreferencesUtils.saveIntPreferences(mAty, PreferencesUtils.TYPE_TSY, 0) ;
					mTextViewTSY.setText("打开");
				}
			}
		}
	}
	/**
	 * 清空缓存
	 */
	private void delectCache() {
		// The size is measured before clearing and again 1000 ms later. The toast reports the
		// difference: 12 MB before and 2 MB after reports 10 MB, as formatted by GetPicCacheSize.
		final long cache = BitmapTool.getInstance().getAutoFileOrFilesSize(LocalCacheUtil.pictureFilePath.getAbsolutePath());
		LogUtils.d("cache", "清空前cache=" + cache);
		BitmapTool.getInstance().clearCache();
		BitmapTool.getInstance().clearDiskCache();
		
		mRLayoutClearCache.postDelayed(new Runnable() {
			public void run() {
				long after = BitmapTool.getInstance().getAutoFileOrFilesSize(LocalCacheUtil.pictureFilePath.getAbsolutePath()); // 获取目录中所有文件的大小 
				
				LogUtils.d("cache", "清空后cache=" + after);
				String str = BitmapTool.GetPicCacheSize(cache - after); 
				Utils.toast(mAty, "清除了" + str);
				
				// The label is reset to zero whatever size was measured after the clear.
				mTextViewCache.setText("应用缓存(0.00MB)");
			}
		}, 1000);
	}
	
	
	
	
}
