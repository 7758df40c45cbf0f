/*
 * Two-call callback interface: onPre takes no arguments, while onPos receives a SourceContent and
 * an isNull flag.
 */
package cn.com.cybetec.yuejia.rongyun.widget.linkpreview;

public interface LinkPreviewCallback {
    void onPre();

    void onPos(SourceContent t, boolean isNull);
}
