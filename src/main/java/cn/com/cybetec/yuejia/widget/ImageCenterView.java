/*
 * Behaves exactly like ImageCycleView; only the constructor is declared, passing its arguments
 * through.
 */
package cn.com.cybetec.yuejia.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ImageCenterView extends ImageCycleView {

    public ImageCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
