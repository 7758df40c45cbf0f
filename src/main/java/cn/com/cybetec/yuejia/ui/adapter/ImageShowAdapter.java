package cn.com.cybetec.yuejia.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.com.cybetec.yuejia.R;

/** BaImageAdapter's grid without the tap on each picture, so a tap reaches the row around it. */
public class ImageShowAdapter extends BaImageAdapter {

    public ImageShowAdapter(Activity context, String[] list, int width) {
        super(context, list, width);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        View image = view.findViewById(R.id.item_grida_image);
        image.setOnClickListener(null);
        image.setClickable(false);
        return view;
    }
}
