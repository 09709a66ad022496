/*
 * Hosts a web page whose script reports up to four videos through a JavaScript bridge, and mirrors
 * them as native buttons laid out in two rows. The page calls clickOnAndroid with comma-separated
 * id_label entries. The entries are stored in values on the UI thread, and showBottomButtons shows
 * the odd or even row and labels its buttons. A button press goes through onClick and intentNext,
 * which map the button to an entry and request that video's details. onSuccess then opens the
 * ticket dialog, refuses a live show that has not yet started, or starts playback.
 */
package com.prileza.zhengzaitv;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.prileza.action.CommentAction;
import com.prileza.action.ServiceAction;
import com.prileza.bean.LatestVideo;
import com.prileza.bean.ResultBean;
import com.prileza.bean.VideoPlayInfo;
import com.prileza.send.UserSend;
import com.prileza.utils.LogUtils;
import com.prileza.utils.Utils;
import com.prileza.view.TicketDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("JavascriptInterface")
public class DetailActivity extends BaseActivity {
	/**
	 * Page address from the "URLS" intent extra, loaded once in findViewById.
	 */
	private String urls;
	private WebView mWebView;
	private TicketDialog dialog;
	private RelativeLayout oddRow, evenRow;
	private Button btn1,btn2,btn3,btn4,btn5,btn0,btn6;
	/**
	 * Entries from the page in their given order, each of the form id_label. The same list object
	 * is cleared and refilled by every bridge call and read by the button handlers.
	 */
	private List<String> values ;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_live);
		urls = getIntent().getStringExtra("URLS");
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void findViewById() {
		mWebView = (WebView) getView(R.id.live_webView);
		// Settings and the bridge are installed before loadUrl, so the page's scripts can reach
		// initButton from the first load.
		initWebView();
		mWebView.loadUrl(urls);

		if(values==null)
			values = new ArrayList<String>();

		initButtomButon();
	}

	/**
	 * Collects the two rows and seven buttons. Odd counts use btn1, btn3 and btn5 in the odd row,
	 * and even counts use btn0, btn2, btn4 and btn6 in the even row, matching showBottomButtons
	 * and intentNext.
	 */
	private void initButtomButon() {

		oddRow = (RelativeLayout) findViewById(R.id.bottom_dan);
		evenRow = (RelativeLayout) findViewById(R.id.bottom_shu);
		btn1 = (Button) findViewById(R.id.btn_1);
		btn2 = (Button) findViewById(R.id.btn_2);
		btn3 = (Button) findViewById(R.id.btn_3);
		btn4 = (Button) findViewById(R.id.btn_4);
		btn5 = (Button) findViewById(R.id.btn_5);
		btn0 = (Button) findViewById(R.id.btn_0);
		btn6 = (Button) findViewById(R.id.btn_6);
		btn0.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);
		btn5.setOnClickListener(this);
		btn6.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_3:
			intentNext(3);
			break;
		case R.id.btn_1:
			intentNext(1);
			break;
		case R.id.btn_5:
			intentNext(5);
			break;
		case R.id.btn_2:
			intentNext(2);
			break;
		case R.id.btn_0:
			intentNext(0);
			break;
		case R.id.btn_4:
			intentNext(4);
			break;
		case R.id.btn_6:
			intentNext(6);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps a pressed button index to an entry according to the current count. With one entry only
	 * btn3 works; with two, btn2 and btn4 give entries 0 and 1; with three, btn1, btn3 and btn5
	 * give 0 to 2; with four, btn0, btn2, btn4 and btn6 give 0 to 3. Any other pairing does
	 * nothing, and so does a count above four.
	 */
	private void intentNext(int i) {
		if (values != null && values.size() > 0) {
			String videoId = "";
			String str = "";
			switch (values.size()) {
			case 1:
				if (i == 3) {
					str = values.get(0);
					// The video id is the text before the first underscore, so "123_Song" gives
					// "123"; the reply comes back through onSuccess as Action_GetVideo_By_Id.
					videoId = str.substring(0, str.indexOf("_"));
					UserSend.getVideoDetail(videoId, this);
				}
				break;
			case 2:
				if (i == 2) {
					str = values.get(0);
					videoId = str.substring(0, str.indexOf("_"));
					UserSend.getVideoDetail(videoId, this);
				} else if (i == 4) {
					str = values.get(1);
					videoId = str.substring(0, str.indexOf("_"));
					UserSend.getVideoDetail(videoId, this);
				}
				break;
			case 3:
				if (i == 1) {
					str = values.get(0);
					videoId = str.substring(0, str.indexOf("_"));
					UserSend.getVideoDetail(videoId, this);
				} else if (i == 3) {
					str = values.get(1);
					videoId = str.substring(0, str.indexOf("_"));
					UserSend.getVideoDetail(videoId, this);
				} else if (i == 5) {
					str = values.get(2);
					videoId = str.substring(0, str.indexOf("_"));
					UserSend.getVideoDetail(videoId, this);
				}
				break;
			case 4:
				if (i == 0) {
					str = values.get(0);
					videoId = str.substring(0, str.indexOf("_"));
					UserSend.getVideoDetail(videoId, this);
				} else if (i == 2) {
					str = values.get(1);
					videoId = str.substring(0, str.indexOf("_"));
					UserSend.getVideoDetail(videoId, this);
				} else if (i == 4) {
					str = values.get(2);
					videoId = str.substring(0, str.indexOf("_"));
					UserSend.getVideoDetail(videoId, this);
				} else if (i == 6) {
					str = values.get(3);
					videoId = str.substring(0, str.indexOf("_"));
					UserSend.getVideoDetail(videoId, this);
				}
				break;
			}
		}
	}


	@Override
	public void onFinish(ServiceAction service, Object action) {
		// The dialog is dismissed on every finished request, success or failure, before the base
		// handling runs.
		dismissDialog();
		super.onFinish(service, action);
	}

	@Override
	public void onSuccess(ServiceAction service, Object action, Object value) {
		super.onSuccess(service, action, value);
		String jsonString = value.toString();
		// The action is cast to CommentAction, so this handler expects every request from this
		// screen to have been issued with one.
		CommentAction commentAction = (CommentAction) action;
		switch (commentAction) {
		case Action_GetVideo_By_Id:
			try {
				ResultBean<LatestVideo<VideoPlayInfo>> resultVideoBean = JSON.parseObject(jsonString, new TypeReference<ResultBean<LatestVideo<VideoPlayInfo>>>() {
				});
				final LatestVideo<VideoPlayInfo> albumLastVideo = resultVideoBean.data;
				if (albumLastVideo != null) {
					//如果是直播节目
					if (albumLastVideo.getVideoType() == 4) {
						//需要付费，且没付费
						if (albumLastVideo.getIsNeedPay() == 1 && albumLastVideo.getIsPay() == 0) {
							showTicketDilog(albumLastVideo);
						} else {
							//直播时间
							long time = 0;
							try {
								// A showTime that does not parse leaves time at 0, which is never
								// in the future, so the live stream plays at once.
								time = Long.parseLong(albumLastVideo.getShowTime());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// showTime is compared with System.currentTimeMillis, so it is read as
							// epoch milliseconds.
							if (time > System.currentTimeMillis()) {
								Utils.toast(this, "直播尚未开始");
							} else {
								Utils.playLive(this, albumLastVideo.getVideoId() + "");
							}
						}
					} else {
						//如果不是直播，直接播
						Utils.playVideo(this, albumLastVideo.getVideoId() + "");
					}
				}
			} catch (Exception e) {
				// A null response bean or any parse failure ends here, and nothing is played.
				e.printStackTrace();
			}

			break;

		default:
				break;
		}
	}

	/**
	 * Offers the through ticket and the single ticket for this video. Choice 0 buys the through
	 * ticket and any other choice buys the single ticket. The dialog is kept in a field so the
	 * listener can dismiss it.
	 */
	private void showTicketDilog(final LatestVideo<VideoPlayInfo> albumLastVideo) {
		//购票
			dialog = new TicketDialog(this,
					albumLastVideo.getThroughTicket(),
					albumLastVideo.getSingleTicket(),
					new TicketDialog.DialogTicketListenner() {
						@Override
						public void onCheck(int which) {
							if (which == 0) {
								dialog.dismiss();
								Utils.buyVideoTicket(DetailActivity.this,
										albumLastVideo.getThroughTicket(), albumLastVideo.getVideoId() + "");
							} else {
								dialog.dismiss();
								Utils.buyVideoTicket(DetailActivity.this,
										albumLastVideo.getSingleTicket(), albumLastVideo.getVideoId() + "");
							}
						}
					});
		dialog.show();
	}


	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView() {
		mWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus();
		mWebView.setFocusable(true);
		mWebView.setFilterTouchesWhenObscured(true);
		mWebView.setFocusableInTouchMode(true);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().supportMultipleWindows();
		// LOAD_NO_CACHE makes every load fetch from the network, so the page and its video list
		// are never served from cache.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setAllowFileAccess(false);
		mWebView.getSettings().setNeedInitialFocus(true);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// Links stay inside this WebView instead of being handed to an outside browser.
		mWebView.setWebViewClient(new MyWebViewClient());
		//添加点播按钮标记
		mWebView.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid(String videoIds) {
				dismissDialog();
				final String[] entries =videoIds.split(",");
				LogUtils.d("clickOnAndroid---videoIds"+videoIds);
				if (entries != null) {
					// 更新界面的线程
					mWebView.post(new Runnable() {
						public void run() {
							values.clear();
							for (int i = 0; i < entries.length; i++) {
								values.add(entries[i]);
								LogUtils.d("entries[i]= " + entries[i]);
							}
							LogUtils.d("values.size=" + values.size());
							showBottomButtons();
						}
					});
				}
			}
		}, "initButton");
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this same view; returning false also lets the WebView handle the
			// load itself.
			view.loadUrl(url);
			return false;
		}
	}

	/**
	 * Each label is the text after the first underscore; an entry with no underscore keeps its
	 * whole text, because indexOf gives -1 and the substring then starts at 0. The parity of the
	 * count picks the row: for example, 3 entries show the odd row, with btn1, btn3 and btn5
	 * labelled from entries 0, 1 and 2.
	 */
	private void showBottomButtons(){
		List<String> temp= new ArrayList<String>();
		int i = values.size();
		for (int j = 0; j < values.size(); j++) {
			temp.add(values.get(j).substring(values.get(j).indexOf("_") + 1));
		}
		if(i%2==0){
			oddRow.setVisibility(View.INVISIBLE);
			evenRow.setVisibility(View.VISIBLE);
		}else{
			oddRow.setVisibility(View.VISIBLE);
			evenRow.setVisibility(View.INVISIBLE);
		}
		// A count above four matches no case, so the buttons keep their previous labels and
		// visibility while the row choice above still switches.
		switch (i) {
			case 1:
				//如果一共有一个按钮
				btn1.setVisibility(View.INVISIBLE);
				btn3.setVisibility(View.VISIBLE);
				btn5.setVisibility(View.INVISIBLE);
				btn3.setText(temp.get(0));
				break;
			case 2:
				//如果一共有两个按钮
				btn0.setVisibility(View.INVISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn4.setVisibility(View.VISIBLE);
				btn6.setVisibility(View.INVISIBLE);
				btn2.setText(temp.get(0));
				btn4.setText(temp.get(1));
				break;
			case 3:
				//如果一共有三个按钮
				btn1.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.VISIBLE);
				btn5.setVisibility(View.VISIBLE);
				btn1.setText(temp.get(0));
				btn3.setText(temp.get(1));
				btn5.setText(temp.get(2));
				break;
			case 4:
				//如果一共有四个按钮
				btn0.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn4.setVisibility(View.VISIBLE);
				btn6.setVisibility(View.VISIBLE);
				btn2.setText(temp.get(1));
				btn4.setText(temp.get(2));
				btn0.setText(temp.get(0));
				btn6.setText(temp.get(3));
				break;
		default:
			break;
		}
	}
}
