package cn.com.cybetec.yuejia.rongyun.widget.linkpreview;

/**
 * 链接预览内容
 */
public class SourceContent {
}
