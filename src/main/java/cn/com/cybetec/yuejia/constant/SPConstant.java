/*
 * Key names for values kept in SharedPreferences, plus a few int status codes. They are grouped
 * into basic settings and user data.
 */
package cn.com.cybetec.yuejia.constant;

public class SPConstant
{

	/**
	 * These three fields are not final, so code could reassign them at runtime, unlike the final
	 * keys below.
	 */
	public static String PREFERENCE_NAME = "happy.sharepreference.name";
	public static String ISFIRST_KEY = "ISFIRST_KEY";
	/**
	 * PushReceiver waits on this key: the client id is uploaded only after a true value is stored
	 * under it.
	 */
	public static String SP_CID_IS_GET = "c_id_is_get";
	////////////////////////////////////////////////////////
	// 基础相关
	//////////////////////////////////////////////////////
	public static final String SP_TOKEN = "sp_token";					// token
	public static final String SP_DEVICEID = "sp_deviceid";				// deviceid
	public static final String SP_VERSION = "sp_version";				// 版本信息
	public static final String SP_IS_PARTY = "sp_is_party";				// 是否是第三方登录
	//////////////////////////////////////////////////////
	// 用户相关
	//////////////////////////////////////////////////////
	public static final String SP_IS_LOGIN = "sp_is_login";				// 是否登录
	public static final String SP_USER_ID = "sp_user_id";				// 用户id
	public static final String SP_MY_ACCOUNT = "sp_my_account";			// 用户账号
	public static final String SP_MY_PASSWORD = "sp_my_password";		// 用户密码
	public static final String SP_MY_AGE = "sp_my_age";					// 用户年龄
	public static final String SP_MY_CITY = "sp_my_city";				// 用户城市
	public static final String SP_MY_SIGNATURN = "sp_my_signature";		// 用户签名
	public static final String SP_MY_NICKNAME = "sp_my_nickname";		// 用户昵称
	public static final String SP_RY_TOKEN = "sp_ry_token";				// RyToken
	public static final String SP_MY_SEX = "sp_my_sex";					// 用户性别
	public static final String SP_USER_FACE = "sp_user_face";			// 用户头像
	public static final String SP_MY_TAG = "sp_my_tag";					// 用户标签
	public static final String SP_MY_LEVEL = "sp_my_level";				// 用户等级
	/**
	 * FAILED, SUCCESS and LOCATING are int status codes, not preference keys. Their values 666,
	 * 888 and 111 are distinct, so each can be told apart wherever one is checked against another.
	 */
	public static final int FAILED = 666;								// 失败标记
	public static final int SUCCESS = 888;								// 成功标记
	public static final int LOCATING = 111;	
	public static final String SP_CAMP_LIKE = "sp_camp_like";			// 露营地是否喜欢过

	
}
