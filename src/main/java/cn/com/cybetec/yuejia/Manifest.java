package cn.com.cybetec.yuejia;

/**
 * Wrapper class exposing the Manifest attributes available to the current
 * application package.
 * <p>
 * To use this class, simply import &lt;YourApplicationPackage&gt;.Manifest;
 */
public final class Manifest {
	public static final class permission {
		public static final String WRITE_SECURE_SETTINGS = "android.permission.WRITE_SECURE_SETTINGS";
		public static final String C2D_MESSAGE = "cn.com.cybetec.permission.C2D_MESSAGE";
		/** Permission to access the Getui Service */
		public static final String yuejia = "getui.permission.GetuiService.cn.com.cybetec.yuejia";
		public static final String MIPUSH_RECEIVE = "cn.com.cybetec.permission.MIPUSH_RECEIVE";
	}
}
