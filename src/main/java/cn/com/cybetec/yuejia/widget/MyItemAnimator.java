/*
 * DefaultItemAnimator unchanged; the subclass declares nothing of its own.
 */
package cn.com.cybetec.yuejia.widget;

import android.support.v7.widget.DefaultItemAnimator;

public class MyItemAnimator extends DefaultItemAnimator {
}
