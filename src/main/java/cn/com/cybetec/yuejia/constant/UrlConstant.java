/*
 * Endpoint addresses for the app's HTTP API. Most entries append a relative path ending in ".json"
 * to API_ZIJIA_URL. The paths are grouped by their first segment: userLogin, user, driving,
 * strategy, campsite, system, news and upload. GETUI_ID, APKURL and EXPERIENCESDATA are full
 * addresses written out directly; EXPERIENCESDATA points to an .html page and is the only
 * non-final field, so code elsewhere could reassign it. ZIJIAQUAN_ADD_PING and ADDSTRATEGYPOST
 * both resolve to "strategy/addStrategyPost.json".
 */
package cn.com.cybetec.yuejia.constant;

/**
 * Holds only static strings, so callers read the fields directly and never need an instance.
 */
public class UrlConstant {


	/**
	 * Written as a full address rather than built from API_ZIJIA_URL, although it resolves to
	 * API_ZIJIA_URL + "userLogin/updateCId.json". Changing the base address therefore does not
	 * change this one. PushReceiver.getHttpData posts userId and cId here.
	 */
	public static final String GETUI_ID = "http://drive.example/drive-travel/api/userLogin/updateCId.json";
	// App apk下载地址
	public static final String APKURL = "http://drive.example/images/app.apk";
	/**
	 * The base must keep its trailing "/", because each relative path is appended with no
	 * separator. For example, ADS_HOME = this value + "driving/carouselImage.json" gives
	 * ".../drive-travel/api/driving/carouselImage.json"; without the slash the result would be
	 * ".../apidriving/...".
	 */
	public static final String API_ZIJIA_URL = "http://drive.example/drive-travel/api/";

	/** 用体验数据URL */
	public static String EXPERIENCESDATA = "http://drive.example/web/experiencesData_app.html";

	/** 轮播 */
	public final static String ADS_HOME = API_ZIJIA_URL + "driving/carouselImage.json";

	/** 版本更新 */
	public final static String VERSION = API_ZIJIA_URL + "system/version.json";

	/** 登录 */
	public final static String LOGIN_URL = API_ZIJIA_URL + "userLogin/userLogin.json";

	/** 验证码 */
	public final static String SMS_URL = API_ZIJIA_URL + "userLogin/sms.json";
	// 系统上传图片
	public final static String SYSTEM_POST_PICTURE = API_ZIJIA_URL + "upload/addSrc.json";
	/** 第一次注册 */
	public final static String REGISTER_FIRST = API_ZIJIA_URL + "userLogin/registFirst.json";

	/** 第二次注册 */
	public final static String REGISTER_PERSONAL_FIRST = API_ZIJIA_URL + "userLogin/registSecond.json";

	/** 修改密码 */
	public final static String MODIFYPASSWORD_URL = API_ZIJIA_URL + "userLogin/modifyPassword.json";
	// 忘记密码
	public final static String FORGETPASSWORD_URL = API_ZIJIA_URL + "userLogin/forgetPassword.json";
	/** 第三方绑定 */
	public final static String PARTYBOUND = API_ZIJIA_URL + "userLogin/partyBound.json";

	/** 第三方登陆 */
	public final static String PARTYLOGIN = API_ZIJIA_URL + "userLogin/partyLogin.json";

	/** 填写个人资料 */
	public final static String UPDATEPERSONINFO_URL = API_ZIJIA_URL + "user/updatePersoninfo.json";

	/** 个人中心 */
	public final static String USER_DETAIL_INFO = API_ZIJIA_URL + "user/userDetail.json";

	/** 朋友 */
	public final static String USER_FRIEND = API_ZIJIA_URL + "user/FriendDetail.json";

	/** 约车中心 -约车首页列表 */
	public final static String YUEJIA_HOME_LIST = API_ZIJIA_URL + "driving/drivingList.json";

	/** 约车中心 -约车首页列表(最新的车局) */
	public final static String YUEJIA_SOON_LIST = API_ZIJIA_URL + "driving/soonDrivingList.json";

	/** 约车中心 -自甲圈列表 */
	public final static String ZIJIAQUAN_LIST = API_ZIJIA_URL + "strategy/drivingRingList.json";

	/** 约车中心 -自甲圈添加赞 */
	public final static String ZIJIAQUAN_ADD_ZAN = API_ZIJIA_URL + "strategy/addStrategyLaud.json";

	/** 约车中心 -自甲圈添加评论 */
	public final static String ZIJIAQUAN_ADD_PING = API_ZIJIA_URL + "strategy/addStrategyPost.json";

	/** 约车中心 -自甲圈详情 */
	public final static String ZIJIAQUAN_DETAIL = API_ZIJIA_URL + "strategy/drivingRingInfo.json";

	/** 约车中心 -自甲圈删除 */
	public final static String ZIJIAQUAN_DELETE = API_ZIJIA_URL + "strategy/deleteStrategy.json";

	/** 约车中心 -我的约车列表 */
	public final static String YUEJIA_MY_LIST = API_ZIJIA_URL + "driving/drivingMyselfList.json";

	/** 约车中心 -车局详情 */
	public final static String YUEJIA_DETAIL = API_ZIJIA_URL + "driving/drivingInfo.json";

	/** 约车中心 -报名 */
	public final static String YUEJIA_SIGN_UP = API_ZIJIA_URL + "driving/addDrivingPerson.json";

	/** 约车中心 -删除车局 */
	public final static String YUEJIA_DELETE = API_ZIJIA_URL + "driving/deleteDriving.json";

	/** 约车中心 -取消报名 */
	public final static String YUEJIA_SIGN_UP_CANCLE = API_ZIJIA_URL + "driving/deleteDrivingPerson.json";

	/** 约车中心 -我的自甲圈列表 */
	public final static String ZIJIAQUAN_MY_LIST = API_ZIJIA_URL + "strategy/myselfStrategyList.json";

	/** 约车中心 -群详情 */
	public final static String YUEJIA_GROUP_DETAIL = API_ZIJIA_URL + "driving/groupInfo.json";

	/** 约车中心 -解散群 */
	public final static String YUEJIA_GROUP_DISMISS = API_ZIJIA_URL + "driving/dismissGroup.json";

	/** 约车中心 -退出群 */
	public final static String YUEJIA_GROUP_QUIT = API_ZIJIA_URL + "driving/quitGroup.json";

	/** 约车中心 -我的约车创建车局 */
	public final static String YUEJIA_ADD = API_ZIJIA_URL + "driving/createDriving.json";

	/** 约车中心 -我的约车添加车局评论 */
	public final static String YUEJIA_COMMENT = API_ZIJIA_URL + "driving/addDrivingEvaluate.json";

	/** 露营地我的商家列表 */
	public final static String MYSELFCAMPSITELIST = API_ZIJIA_URL + "campsite/myselfCampsiteList.json";

	/** 露营地商家列表 */
	public final static String GETVAMPSITELIST = API_ZIJIA_URL + "campsite/getCampsiteList.json";
	/** 露营地打分列表 */
	public final static String CAMOSITEEVALUALUATELIST = API_ZIJIA_URL + "campsite/campsiteEvaluateList.json";
	/** 露营地收藏列表 */
	public final static String COLLECTLIST = API_ZIJIA_URL + "system/collectList.json";
	/** 添加收藏 */
	public final static String CREATECOLLECT = API_ZIJIA_URL + "system/createCollect.json";
	/** 取消收藏 */
	public final static String DELETECOLLECT = API_ZIJIA_URL + "system/deleteCollect.json";
	/** 露营地详情 */
	public final static String CAMPSITEINFO = API_ZIJIA_URL + "campsite/campsiteInfo.json";
	/** 关注露营地 */
	public final static String FOLLOWCAMPSITE = API_ZIJIA_URL + "campsite/followCampsite.json";

	/** 露营地发攻略 */
	public final static String CREATESTRATEGY = API_ZIJIA_URL + "strategy/createStrategy.json";

	/** 攻略列表 */
	public final static String STRATEGYLIST = API_ZIJIA_URL + "strategy/strategyList.json";
	/** 评论 */
	public final static String ADDSTRATEGYPOST = API_ZIJIA_URL + "strategy/addStrategyPost.json";

	/** 评论列表 */
	public final static String STRATEGYPOSTINFO = API_ZIJIA_URL + "strategy/strategyPostInfo.json";

	/** 新闻 */
	public final static String GETNEWSLIST = API_ZIJIA_URL + "news/getNewsList.json";
	/** 用户点击更新新闻Read */
	public final static String UPDATENEWYREAD = API_ZIJIA_URL + "news/updateStrategyRead.json";
	/** 优惠券列表 */
	public final static String GETCOUPONLIST = API_ZIJIA_URL + "news/getCouponList.json";
	/** 我的优惠券 */
	public final static String MYSELFCOUPONLIST = API_ZIJIA_URL + "news/myselfCouponList.json";
	/** 领取优惠券 */
	public final static String CREATECOUPONPERSON = API_ZIJIA_URL + "news/createCouponPerson.json";
	/**
	 * Belongs to the news group under API_ZIJIA_URL, like the coupon and news entries around it,
	 * and resolves to the base address followed by "news/createNewsPost.json".
	 */
	public final static String CREATENEWSPOST = API_ZIJIA_URL + "news/createNewsPost.json";
	/** 新闻评论 */
	public final static String NEWSPOSTLIST = API_ZIJIA_URL + "news/newsPostList.json";
	
	/** 攻略用户点击Read */
	public final static String UPDATESTRATEGYREAD = API_ZIJIA_URL + "strategy/updateStrategyRead.json";
		
		/** 优惠券详情 */
	 public final static String GETCOUPONINFO = API_ZIJIA_URL + "news/getCouponInfo.json"; 
		
		/** 系统反馈的评价 */
	 public final static String ADDSYSTEMHANDLE = API_ZIJIA_URL + "system/addSystemHandle.json"; 
	 
	//给露营地打分
	  public static final String ADDCAMPSITEEVALUATE = API_ZIJIA_URL +  "campsite/addCampsiteEvaluate.json"; 
}
