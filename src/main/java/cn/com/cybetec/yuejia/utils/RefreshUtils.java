/*
 * Returns the smallest value in positions, so {5, 2, 9} gives 2; an empty array throws.
 */
package cn.com.cybetec.yuejia.utils;

/**
 * 瀑布流位置工具
 */
public class RefreshUtils {

    public static int getMinPositions(int[] positions) {
        int min = positions[0];
        for (int position : positions) {
            min = Math.min(min, position);
        }
        return min;
    }
}
