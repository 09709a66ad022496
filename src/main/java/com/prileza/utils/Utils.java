/*
 * Static helpers shared across screens: one reused Toast, Intent builders that open the playback,
 * detail, web, login and pay activities, lookups turning numeric codes into display labels, string
 * filtering and length counting, a sound cue gated by a stored preference, and small view helpers.
 * Helpers that need a signed-in user ask UserService whether login is required and open
 * LoginActivity instead when it is. The Toast and SoundPool live in static fields and are created
 * lazily on first use.
 */
package com.prileza.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.prileza.bean.FocusPictureModel;
import com.prileza.bean.Ticket;
import com.prileza.bean.YouHuiQuan;
import com.prileza.service.UserService;
import com.prileza.zhengzaitv.ArtistDetailActivity;
import com.prileza.zhengzaitv.DetailActivity;
import com.prileza.zhengzaitv.LiveChatActivity;
import com.prileza.zhengzaitv.LoginActivity;
import com.prileza.zhengzaitv.PayActivity;
import com.prileza.zhengzaitv.PlayActivity;
import com.prileza.zhengzaitv.R;
import com.prileza.zhengzaitv.WebActivity;

import java.util.Map;

public class Utils {

	private static int music;

	private static SoundPool sp;

	/**
	 * One instance is reused so a new message replaces the visible text rather than queuing
	 * another toast; it is built from the application context.
	 */
	public static Toast mToast = null;

	public static void toast(Context context, String string) {
		// A null context or a call from any thread but the main one is dropped without showing
		// anything.
		if (context == null
				|| Looper.myLooper() != Looper.getMainLooper())
			return;
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(),
					string, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(string);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	public static void toast(Context context, int msg) {
		if (context == null
				|| Looper.myLooper() != Looper.getMainLooper())
			return;
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), context
					.getResources().getString(msg), Toast.LENGTH_SHORT);
		} else {
			// The resource id is resolved on every call, so the text follows the current
			// configuration.
			mToast.setText(context.getResources().getString(msg));
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	/**
	 * 播放专辑详情
	 * @param context
	 * @param album_id
	 * @param album_name
	 */
	public static void playAlbum(Context context, String album_id,
			String album_name) {
		Intent intent = new Intent(context, ArtistDetailActivity.class);
		intent.putExtra("albumId", album_id);
		intent.putExtra("title", album_name);
		context.startActivity(intent);
	}
	/**
	 * 播放视频播放详情
	 * @param context
	 * @param uu
	 * @param vu
	 */
	public static void playVideo(Context context,String uu,String vu) { 
		Intent playIntent = new Intent(context, PlayActivity.class);
		playIntent.putExtra("uu", uu);
		playIntent.putExtra("vu", vu);
		context.startActivity(playIntent);
	}
	public static void playVideo(Context context,String video_id) { 
		Intent playIntent = new Intent(context, PlayActivity.class);
		playIntent.putExtra(Contansts.VIDEO_ID, video_id);
		context.startActivity(playIntent);
	}
	public static void playLive(Context context,String video_id) { 
		Intent playIntent = new Intent(context, LiveChatActivity.class);
		playIntent.putExtra(Contansts.VIDEO_ID, video_id);
		playIntent.putExtra(Contansts.LIVE, true);
		// context must be an Activity: after starting the live screen it is cast and finished, and
		// a non-Activity throws ClassCastException once the new screen is already launched.
		playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
		context.startActivity(playIntent);
		((Activity) context).finish();
	}
	/**
	 * Same launch as playLive but with LIVE set to false, and the calling activity stays open.
	 */
	public static void playShow(Activity context,String video_id) { 
		Intent playIntent = new Intent(context, LiveChatActivity.class);
		playIntent.putExtra(Contansts.VIDEO_ID, video_id);
		playIntent.putExtra(Contansts.LIVE, false);
		playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
		context.startActivity(playIntent);
	}
	

	public static void playMedia(FocusPictureModel data,Activity mContext) 
	{
		if (data!=null) {
			try {
				// A null or non-numeric type throws here and is swallowed by the catch below, so
				// nothing opens; numbers without a case also open nothing.
				int type = Integer.parseInt(data.getType());
				String url = data.getUrl();
				switch (type) {
				case 2://网页
					if (UserService.getInatance().isNeedLogin(mContext)) {
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					} else {
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra(Contansts.LIVEDETAIL, data);
						// The query is appended with a leading '?', e.g. a url ending in /page
						// with user id 42 becomes /page?userId=42&m_source=android.
						url += "?userId=" + UserService.getInatance().getUserBean().getId() + "&m_source=android";
						intent.putExtra("URLS", url);
						mContext.startActivity(intent);	
					}
					break;
				case 0://专辑
				case 3://专题
					// Types 0 and 3 share this block: 0 opens the album screen directly, 3 opens
					// DetailActivity with albumId appended to the url.
					if (type == 0) {
						playAlbum(mContext, data.getAlbumId(), data.getName());
					} else {
						Intent intent = new Intent(mContext, DetailActivity.class);
						intent.putExtra(Contansts.LIVEDETAIL, data);
						url += "?albumId=" + data.getAlbumId() + "&m_source=android";
						intent.putExtra("URLS", url);
						mContext.startActivity(intent);
					}
					break;
				case 1://单视频
					playVideo(mContext, data.getVideoId());
					break;
				case 4://视频集
					Intent intent = new Intent(mContext,ArtistDetailActivity.class);
					intent.putExtra("objectId", data.getObjectId());
					intent.putExtra("title", data.getName());
					intent.putExtra("album_name","");
					mContext.startActivity(intent);
					break;
				case 5:
					//播放直播，未到开播时间则提示
					if (System.currentTimeMillis()>=data.getShowtime()) {
						playShow(mContext, data.getVideoId()); 
					} else {
						Utils.toast(mContext, "直播尚未开始");
					}
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	public static void startPay(Activity context, String albumId,int money) {
		LogUtils.d("startPay: albumId=="+albumId+",money:"+money);
		// Without a signed-in user the pay screen is not opened; the login screen is shown
		// instead.
		if (UserService.getInatance().isNeedLogin(context)) {
			context.startActivity(new Intent(context, LoginActivity.class));
		} else {

			Intent intent=new Intent(context,PayActivity.class);
			intent.putExtra("albumId", albumId);
			intent.putExtra("MONEY", money);
			context.startActivity(intent);

		}
	}

	/**
	 * 获取直播清晰度名称
	 * 
	 * @param mDefinition
	 * @return
	 */
	public static String getLiveDefinitionName(String mDefinition) {
		// parseInt throws NumberFormatException on null or non-numeric input and nothing here
		// catches it; any unlisted code, e.g. "11", gets the same label as "16".
		int definition = Integer.parseInt(mDefinition);
		String definitionStr = "";
		switch (definition) {
		case 10:
			definitionStr = "流畅";
			break;
		case 13:
			definitionStr = "标清";
			break;
		case 16:
			definitionStr = "高清";
			break;
		case 19:
			definitionStr = "超清";
			break;
		case 22:
			definitionStr = "720P";
			break;
		case 25:
			definitionStr = "1080P";
			break;
		case 28:
			definitionStr = "4K";
			break;
		case 99:
			definitionStr = "原画";
			break;
		default:
			definitionStr = "高清";
			break;
		}
		return definitionStr;
	}

	/**
	 * 获取点播清晰度名称
	 * 
	 * @param mDefinition
	 * @return
	 */
	public static String getPlayDefinitionName(String mDefinition) {
		// Uses a different code table from getLiveDefinitionName: "13" gives 标清 for live but 高清
		// here.
		int definition = Integer.parseInt(mDefinition);
		String definitionStr = "";
		switch (definition) {
		case 9:
			definitionStr = "流畅";
			break;
		case 13:
			definitionStr = "高清";
			break;
		case 21:
			definitionStr = "标清";
			break;
		case 22:
			definitionStr = "超清";
			break;
		case 51:
			definitionStr = "720P";
			break;
		case 52:
			definitionStr = "1080P";
			break;
		case 28:
			definitionStr = "4k";
			break;
		case 99:
			definitionStr = "原画";
			break;
		default:
			definitionStr = "高清";
			break;
		}
		return definitionStr;
	}

	public static void buyVideoTicket(Activity mContext, Ticket mSelTicket,
			String id) {
		if (UserService.getInatance().isNeedLogin(mContext)) {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		} else {
			Intent intent = new Intent(mContext, PayActivity.class);
			intent.putExtra("ticket", mSelTicket);
			intent.putExtra(Contansts.VIDEO_ID, id);
			// Request code 0, so the payment result comes back to the calling activity's
			// onActivityResult.
			mContext.startActivityForResult(intent, 0);
		}
	}

	/**
	 * Replaces <, >, (, ) and ' with entity-like text that has a space after the ampersand, e.g.
	 * "<b>" becomes "& lt;b& gt;", then applies the eval and javascript patterns, and finally
	 * removes every lowercase "script" substring anywhere, e.g. "description" becomes "deion". A
	 * null value throws NullPointerException.
	 */
	public static String filterString(String value) {
		String content = value;

		// <, >, (, ), ', eval, javascript, script

		content = content.replaceAll("<", "& lt;");
		content = content.replaceAll(">", "& gt;");
		content = content.replaceAll("\\(", "& #40;");
		content = content.replaceAll("\\)", "& #41;");
		content = content.replaceAll("'", "& #39;");
		content = content.replaceAll("eval\\((.*)\\)", "");
		content = content.replaceAll("[\\\"\\'][\\s]*javascript:(.*)[\\\"\\']",
				"\"\"");
		content = content.replaceAll("script", "");
		return content;
	}

	/**
	 * Looks up the DATA column for the uri; a null cursor, missing column or empty result throws
	 * inside the try and leaves "" as the result, and the finally block closes any cursor that was
	 * opened.
	 */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		String filename = "";
		Cursor cursor = null;
		try {
			ContentResolver contentResolver = context.getContentResolver();
			String[] proj = { MediaStore.Images.Media.DATA };

			cursor = contentResolver.query(uri, proj, null, null, null);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			filename = cursor.getString(column_index);
			cursor.close();
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return filename;
	}

	/**
	 * Builds the name from two parts: a category prefix from getVideoType and a suffix from
	 * getType, e.g. videoType 101 with type 2 gives "演唱会通票抵用券". An unknown code contributes
	 * nothing, so both unknown yields "".
	 */
	public static String getYouHuiName(YouHuiQuan ticket) {
		String ticketName = "";
		switch (ticket.getVideoType()) {
		case 100:
			ticketName = "音乐节";
			break;
		case 101:
			ticketName = "演唱会";
			break;
		case 102:
			ticketName = "Live House";
			break;
		case 103:
			ticketName = "MTV";
			break;
		case 1:
			ticketName = "全场通用";
			break;
		default:
			break;
		}

		switch (ticket.getType()) {
		case 1:
			ticketName += "单日抵用券";
			break;
		case 2:
			ticketName += "通票抵用券";
			break;
		case 3:
			ticketName += "优惠券";
			break;
		}

		return ticketName;
	}

	public static void playAtristAllVideo(Context context, String video_id,
			int type) {

	}

	/**
	 * Characters with codes 1 to 126 count as half and all others, including 0 and 127, as one;
	 * the sum is rounded half up, e.g. "ab中" gives 2 and "abc" gives 1.5 rounded to 2.
	 */
	public static long calculateWeiboLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int temp = (int) c.charAt(i);
			if (temp > 0 && temp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	public static void musicPlay(Context context) {
		// The pool (up to 10 streams) and the sound are created once; later calls reuse the stored
		// sound id.
		if (sp == null) {
			sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
			music = sp.load(context, R.raw.tw_waterdrop, 1);

		}
		int tsy = PreferencesUtils.getIntDefult(context,
				PreferencesUtils.TYPE_TSY);
		// The sound plays only while TYPE_TSY holds 0, which is also the default when the key was
		// never saved; it plays at full volume on both channels, priority 0, no loop, normal rate.
		if (tsy == 0) {
			sp.play(music, 1, 1, 0, 0, 1);
		}
	}
	
	/**
	 * Linear scan returning the first key whose value matches, in the map's iteration order, or -1
	 * if none does; a null value throws NullPointerException.
	 */
	public static int getKey(Map<Integer, String> map, String value) {
		int key = -1;
		for (Map.Entry<Integer, String> entry : map.entrySet()) {
			if (value.equals(entry.getValue())) {
				key = entry.getKey();
				return key;
			}
		}
		return key;
	}
	
	public static void showLoadingAnim(View loading, AnimationDrawable anim) {
		loading.setVisibility(View.VISIBLE);
		anim.start();
	}

	public static void cancaleLoadingAnim(View loading, AnimationDrawable anim) {
		loading.setVisibility(View.GONE);
		// Stopping only a running animation means calling this twice, or before showLoadingAnim,
		// only hides the view.
		if (anim.isRunning()) {
			anim.stop();
		}
	}
	
	/**
	 * Measuring with UNSPECIFIED in both directions returns the height the view wants with no
	 * parent limit, and replaces its measured size until the next layout pass.
	 */
	public static int getViewHeight(View view){
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
		view.measure(widthSpec, heightSpec);  
		return view.getMeasuredHeight();
	}
}
