package com.prileza.utils;

/**
 * 服务器地址、接口地址和参数名。服务器地址取系统属性 zhengzaitv.server，没有时为 http://localhost:8080
 */
public class Contansts {

	/** 服务器地址 */
	public static final String SERVER = System.getProperty("zhengzaitv.server", "http://localhost:8080");

	/** 初始化：背景视频和导航菜单 */
	public static final String URL_OTT_INITIALIZATION = SERVER + "/ott/init";
	/** 首页菜单对应的板块 */
	public static final String URL_HOMEPAGE = SERVER + "/homepage";
	/** 排行榜 */
	public static final String URL_RANK = SERVER + "/rank";
	/** 关键字搜索 */
	public static final String URL_SEARCH_KEYWORDS = SERVER + "/search";
	/** 视频详情 */
	public static final String URL_VIDEO_DETAIL = SERVER + "/video/detail";
	/** 艺人或专辑的视频 */
	public static final String URL_GET_STARDETAIL = SERVER + "/star/detail";

	/** 视频id */
	public static final String VIDEO_ID = "videoId";
	public static final String FILTER = "filter";
	public static final String FILTER_VIDEO = "video";
	public static final String FILTER_OBJECTID = "objectId";
	/** 是否直播（Intent 参数） */
	public static final String LIVE = "live";
	/** 首页板块的一项（Intent 参数） */
	public static final String LIVEDETAIL = "liveDetail";
	public static final String SOURCE = "source";
	public static final String PLAY_TIME = "playTime";

	/** 扫码登录 */
	public static class TvParams {
		/** 取登录二维码 */
		public static final String SCORE_LOGIN = SERVER + "/login/qrcode";
		/** 查扫码结果 */
		public static final String SCORE_CHECK = SERVER + "/login/check";
	}

	/** 用户相关 */
	public static class UserParams {
		/** 收藏列表 */
		public static final String URL_COLLECT_LIST_VIDO = SERVER + "/user/collect/list";
		/** 删除收藏 */
		public static final String URL_Dell_Collect_VIDEO = SERVER + "/user/collect/del";
		/** 播放记录 */
		public static final String URL_PLAY_RECORD = SERVER + "/user/record/list";
		/** 删除播放记录 */
		public static final String URL_PLAY_RECORD_DEL = SERVER + "/user/record/del";
		/** 添加播放记录 */
		public static final String URL_ADD_PLAY_RECORD = SERVER + "/user/record/add";
		/** 关键字搜索 */
		public static final String URL_SEARCH_KEYWORDS = Contansts.URL_SEARCH_KEYWORDS;
		/** 版本检查 */
		public static final String URL_Check_VERSION = SERVER + "/ott/version";
		/** 匿名用户 */
		public static final String URL_ANONYMOUS_USER = SERVER + "/user/anonymous";
		/** 微信订单 */
		public static final String URL_GET_WEIXIN_ORDER = SERVER + "/pay/weixin/order";
		/** 支付宝订单 */
		public static final String URL_GET_ALI_ORDER = SERVER + "/pay/ali/order";
	}
}
