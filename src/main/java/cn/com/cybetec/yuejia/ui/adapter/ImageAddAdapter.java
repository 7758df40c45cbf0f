/*
 * Fills a grid with square thumbnails of the chosen images, followed by one add cell while fewer
 * than num images are present. getCount returns size + 1 below the limit, so the cell at index
 * list_data.size() is the add button, and at the limit every cell is an image. A tap first hides
 * the soft keyboard using the stored view. A tap on the add cell then opens MyPopupWindow anchored
 * to that view, while a tap on an image opens ImagePhotoActivity with that image's index.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.ImageItem;
import cn.com.cybetec.yuejia.ui.activity.ImagePhotoActivity;
import cn.com.cybetec.yuejia.widget.MyPopupWindow;

import java.util.List;

/**
 * gridView平铺图片的Adapter，末尾显示添加按钮
 *
 */
public class ImageAddAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ImageItem> list_data; //图片集合
    private Activity mcontext;
    /**
     * Side length in pixels of each square cell, applied once when the cell is inflated.
     */
    private int width = 0;
    /**
     * The view used both for its window token when hiding the keyboard and as the popup anchor; if
     * it is null, the keyboard step is skipped.
     */
    private View view;
    /**
     * The maximum number of image cells; once list_data.size() reaches it, no add cell is shown.
     */
    private int num = 0;

    public ImageAddAdapter(Activity context, List<ImageItem> list_data, View view, int width, int num){
        this.mcontext = context;
        this.list_data = list_data;
        this.view = view;
        this.width = width;
        this.num = num;
        mInflater = LayoutInflater.from(mcontext);
    }

    @Override
    public int getCount() {
        // With num 9: 0 images give 1 cell, only the add button; 4 images give 5 cells; and 9
        // images give 9 cells with no add button.
        int i = list_data.size();
        if (i == 0)
            return 1;
        else if (i < num)
            return i+1;
        else
            return num;
    }

    @Override
    public ImageItem getItem(int position) {
        // Only image positions below list_data.size() have a backing item; the add cell has none.
        return list_data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        if (convertView== null){
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_published_grida, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            // Sets width by width as the cell's layout parameters, so every cell is square;
            // recycled cells keep this size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,width);
            viewHolder.image.setLayoutParams(params);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The position equal to the list size is the trailing add cell, which shows the add icon
        // instead of a bitmap.
        if (position == list_data.size()) {
            viewHolder.image.setImageResource(R.mipmap.add_group_head);
            if (position == num) {
                viewHolder.image.setVisibility(View.GONE);
            }
        } else {
            // Visibility is reset to VISIBLE because a recycled cell may have been hidden in an
            // earlier bind.
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.image.setImageBitmap(list_data.get(position).getBitmap());
        }

        // The listener is replaced on every getView call so it reads the position of the cell now
        // shown.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the soft keyboard before either the popup or the preview opens.
                    if(view != null){
                        InputMethodManager inputmanger = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
                    }

                    if (position == list_data.size()) {
                        // Passes the activity, 2 and num to the popup, then anchors it at the
                        // stored view.
                        MyPopupWindow popupWindow = new MyPopupWindow(mcontext,2,num);
                        popupWindow.showPopupWindow(view);
                    }else{
                        Intent intent = new Intent(mcontext, ImagePhotoActivity.class);
                        // The "ID" extra is the tapped image's index in list_data.
                        intent.putExtra("ID", position);
                        mcontext.startActivity(intent);
                        // Applies the activity_translate_in and activity_translate_out animations
                        // to the preview screen's entry.
                        mcontext.overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                    }
                }
            });

        return convertView;
    }

    public class ViewHolder {
        private ImageView image;
    }

}
