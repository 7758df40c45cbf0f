/*
 * Builds a short place name for display.
 */
package cn.com.cybetec.yuejia.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /** 定位显示名：县级用区县名，否则用去掉“市”的城市名 */
    public static String extractLocation(String city, String district) {
        // "桐庐县" gives "桐庐"; a district such as "西湖区" falls through, so "杭州市" gives "杭州".
        if (district != null && district.endsWith("县")) {
            return district.substring(0, district.length() - 1);
        }
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }
}
