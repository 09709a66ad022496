/*
 * Builds request parameters and hands each request to SendActtionTool, tagged with a ServiceAction
 * group and a specific action so a shared CommonListener can tell the responses apart. Every
 * method is static and returns nothing, and results reach the caller only through the listener.
 * The two delete methods first store the item being deleted in the value field of their UserAction
 * constant. Enum constants are single instances, so that field is shared by every caller.
 */
package com.prileza.send;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.prileza.action.CommentAction;
import com.prileza.action.RankAction;
import com.prileza.action.ServiceAction;
import com.prileza.action.UserAction;
import com.prileza.bean.BofangBean;
import com.prileza.bean.ShouCangBean;
import com.prileza.bean.UserBean;
import com.prileza.listener.CommonListener;
import com.prileza.service.UserService;
import com.prileza.tool.SendActtionTool;
import com.prileza.tool.UrlTool;
import com.prileza.utils.Contansts;
import com.prileza.utils.LogUtils;

public class UserSend {
	/**
	 * 开始从服务器获取二维码Token
	 * 
	 * @param common
	 */
	public static void getScanLoginPic(CommonListener common) {
		// The terminal is sent as OTT here, whereas the rank and video detail requests send
		// terminal 1.
		RequestParams params = UrlTool.getParams("terminal", "OTT");
		SendActtionTool.post(Contansts.TvParams.SCORE_LOGIN, ServiceAction.Action_User,
				UserAction.Action_login, common, params);
	}

	/**
	 * 服务器看手机端扫描结果，返回到电视坏
	 * 
	 * @param common
	 * @param Token
	 */
	public static void checkListener(CommonListener common, String Token) {
		// The token is paired with the same OTT terminal value that was used when the token was
		// requested.
		RequestParams params = UrlTool.getParams("qrcodeToken", Token,
				"terminal", "OTT");
		SendActtionTool.post(Contansts.TvParams.SCORE_CHECK, ServiceAction.Action_User,
				UserAction.Action_CHECK_LOGIN, common, params);
	}

	/**
	 * 获取排行榜信息
	 * 
	 * @param conmmon
	 */
	public static void getRankList(CommonListener conmmon) {
		RequestParams params = UrlTool.getParams("terminal", "1");
		// Sent with GET, unlike the login, favourites and search requests, which use POST.
		SendActtionTool.get(Contansts.URL_RANK, ServiceAction.Acion_Rank,
				RankAction.Action_today, conmmon, params);
	}

	// 获取视频信息
	/** VideoId 视频id String **/
	public static void getVideoDetail(String videoId, CommonListener conmmon) {
		String userId;

		// With no stored user, the request goes out with an empty userId instead of failing.
		UserBean bean = UserService.getInatance().getUserBean();
		if (bean == null) {
			userId = "";
		} else {
			userId = bean.getId();
		}

		RequestParams params = UrlTool.getParams(Contansts.VIDEO_ID, videoId,
				"userId", userId, Contansts.FILTER, Contansts.FILTER_VIDEO,
				"terminal", "1");
	
		
		// An empty or null videoId ends the method before any request is made, so the listener
		// receives no callback from this call.
		if (TextUtils.isEmpty(videoId))
			return;

		// The response is tagged under the Comment group with a CommentAction, not a UserAction.
		SendActtionTool.get(Contansts.URL_VIDEO_DETAIL,
				ServiceAction.Action_Comment, CommentAction.Action_GetVideo_By_Id,
				conmmon, params);

	}
	
	/**
	 * 获得收藏列表
	 * @param conmmon
	 */
	public static void getShoucang(String userId,CommonListener conmmon) {
		
		// userId is sent as given; unlike getVideoDetail, there is no fallback to the stored user.
		SendActtionTool.post(Contansts.UserParams.URL_COLLECT_LIST_VIDO,
				ServiceAction.Action_User, UserAction.Action_Shoucang, conmmon,
				UrlTool.getParams("userId", userId,"terminal","OTT"));
	}
	/**
	 * 删除收藏列表
	 * @param conmmon
	 */
	public static void delShoucang(String userId,ShouCangBean item,CommonListener conmmon) {

		// Stored before posting so the deleted item travels with the action constant; a second
		// delete replaces it.
		UserAction.Action_Shoucang_Del.value=item;
		
		// Only userId and the item's video id are sent, with no terminal parameter. item must be
		// non-null, because its video id is read here.
		SendActtionTool.post(Contansts.UserParams.URL_Dell_Collect_VIDEO,
				ServiceAction.Action_User, UserAction.Action_Shoucang_Del,
				conmmon,
				UrlTool.getParams("userId", userId, Contansts.VIDEO_ID,
						String.valueOf(item.getVideoId())));
	}

	/**
	 * 获得 看过离开的接口
	 * 
	 * @param listener
	 */
	public static void getSeeLeave(String userId, CommonListener listener) {
		// Play history is fetched with GET, while the favourites list uses POST.
		SendActtionTool
				.get(Contansts.UserParams.URL_PLAY_RECORD, ServiceAction.Action_User,
						UserAction.Action_See_Leave, listener,
						UrlTool.getParams("userId", userId,"terminal","OTT"));
		LogUtils.v("TAG", userId + "UserId＝＝＝＝＝＝＝＝＝＝＝");
	}
	
	/**
	 * 删除 看过离开的接口
	 * @param listener
	 */
	public static void delSeeLeave(String userId, BofangBean item,
			CommonListener listener) {

		// As with the favourites delete, the item is stored on the shared action constant before
		// the request is sent.
		UserAction.Action_See_Leave_DEL.value = item;

		// The play record delete goes out as GET with no terminal parameter, unlike the favourites
		// delete, which posts.
		SendActtionTool
				.get(Contansts.UserParams.URL_PLAY_RECORD_DEL, ServiceAction.Action_User,
						UserAction.Action_See_Leave_DEL, listener,
						UrlTool.getParams("userId", userId, Contansts.VIDEO_ID,
								String.valueOf(item.getVideoId())));

	}
	
	/**
	 * 获取搜索结果
	 * @param keyWords
	 * @param conmmon
	 */
	public static void getSearchResult(String keyWords,CommonListener conmmon) {

		// Keywords are sent without a userId or terminal, under the UserAction search tag.
		SendActtionTool.post(Contansts.UserParams.URL_SEARCH_KEYWORDS,
				ServiceAction.Action_User, UserAction.Action_Serach_Keywords,
				conmmon, UrlTool.getParams("keywords", keyWords));
	}

}
