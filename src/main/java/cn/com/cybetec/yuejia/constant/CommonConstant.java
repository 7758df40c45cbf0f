/*
 * Shared constants: save folders under a "yuejia" directory on external storage, a city file name,
 * a list page size and a description line limit.
 */
package cn.com.cybetec.yuejia.constant;

import android.os.Environment;

public class CommonConstant {

	public static final String sdDir = Environment.getExternalStorageDirectory().getPath();
	public static final String saveDir = sdDir + "/" + "yuejia" + "/";
	public static final String saveDirTemp = sdDir + "/" + "yuejia" + "/" + "temp" + "/";
	public static final String textCityName = "city.text";
	/**
	 * This field is not final, so other code may change it at runtime.
	 */
	public static int maxDescripLine = 2;
	public static final String PAGE_SIZE = "20";

	public static final String appname = "yuejia";
}
