/*
 * Feeds an array of image URLs to an AdapterView as square cells of the given side length, loading
 * each one with ImageLoader. A tap on any cell hands its index and the whole array to
 * ImageUtils.imageBrower, so the browser can start at the tapped image.
 */
package cn.com.cybetec.yuejia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BaImageAdapter extends BaseAdapter {
    private Context mcontext;
    private String[] list_data;
    private int width = 0;
    private LayoutInflater mInflater;
    private ImageLoader imageLoader;

    public BaImageAdapter(Context mcontext, String[] list, int width) {
        this.mcontext = mcontext;
        this.list_data = list;
        this.width = width;
        imageLoader = ImageLoader.getInstance();
        mInflater = LayoutInflater.from(mcontext);
    }

    @Override
    public int getCount() {
        // The array is read directly on each call, so its length fixes the cell count.
        return list_data.length;
    }

    @Override
    public String getItem(int position) {
        return list_data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and sized only when no recycled view is offered. A recycled view
        // keeps the size and ViewHolder it got here, found again through its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_published_grida, null);
            holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            // Width is used for both dimensions, so each cell is width by width.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
            holder.image.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        imageLoader.displayImage(list_data[position], holder.image, ImageUtils.imagePic());
        // Set on every call, so a recycled cell opens the browser at its current position, not at
        // the one it first showed.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUtils.imageBrower(mcontext, position, list_data);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        private ImageView image;
    }
}
