/*
 * Grid picker that lets the user tick up to num images from the device albums. initViews merges
 * every album from AlbumHelper into one flat dataList, which ImageGridAdapter shows with
 * thumbnails loaded asynchronously through BitmapCache. The selection itself lives in the static
 * list ImageUtils.selectBitmap, shared with other screens. Each tile rebuilds its checked state
 * from that list, and tapping a tile adds or removes the item there at once. Reaching the limit
 * blocks further picks and posts a message to mHandler for a toast; both header buttons simply
 * finish.
 */
package cn.com.cybetec.yuejia.ui.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.entity.ImageBucket;
import cn.com.cybetec.yuejia.entity.ImageItem;
import cn.com.cybetec.yuejia.utils.AlbumHelper;
import cn.com.cybetec.yuejia.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectImageGridActivity extends MyBaseActivity implements View.OnClickListener {
    private TextView tv_right;
    private GridView gridView;
    private List<ImageBucket> contentList;
    private List<ImageItem> dataList;
    private ImageGridAdapter adapter;
    private AlbumHelper helper;
    private RelativeLayout view_top_ll_left, rl_right_tv;
    private TextView view_top_tv_title;
    /**
     * The default of 9 is replaced in initViews by the "num" intent extra, which must be a decimal
     * string; Integer.parseInt throws if it is missing or not numeric.
     */
    private int num = 9;
    /**
     * Used only to label the done button with selections carried over from earlier.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_grid);
        initViews();
        initEvents();
    }

    private BitmapCache cache = new BitmapCache();

    @Override
    protected void initViews() {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        num = Integer.parseInt(getIntent().getStringExtra("num"));
        view_top_ll_left = (RelativeLayout) findViewById(R.id.rl_top_left);
        view_top_tv_title = (TextView) findViewById(R.id.tv_top_title);
        view_top_tv_title.setText("选择图片");
        rl_right_tv = (RelativeLayout) findViewById(R.id.rl_top_right);
        rl_right_tv.setVisibility(View.VISIBLE);
        tv_right = (TextView) findViewById(R.id.tv_top_right);
        tv_right.setText("完成");
        // Without mounted storage, no grid adapter is set, so the screen shows only the header and
        // the toast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            this.toastShort("请插入内存卡");
        } else {
            contentList = helper.getImagesBucketList(false);
            dataList = new ArrayList<ImageItem>();
            for (int i = 0; i < contentList.size(); i++) {
                dataList.addAll(contentList.get(i).imageList);
            }
            // An "all images" bucket holding the merged list is put first in contentList; the grid
            // itself reads only dataList.
            ImageBucket imageBucket = new ImageBucket();
            imageBucket.bucketName = "所有图片";
            imageBucket.imageList = dataList;
            imageBucket.count = imageBucket.imageList.size();
            contentList.add(0, imageBucket);
            gridView = (GridView) findViewById(R.id.gridview);
            // A transparent selector removes the default press highlight from the tiles.
            gridView.setSelector(new ColorDrawable(0));
            adapter = new ImageGridAdapter();
            gridView.setAdapter(adapter);
            // Tapping the tile's image runs the listener that getView sets on that image view, and
            // it changes the selection; this item listener only redraws the grid.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.notifyDataSetChanged();
                }
            });
            // Shows picks that already exist on entry; for example, two earlier selections label
            // the button "完成(2)".
            if (ImageUtils.selectBitmap.size() != 0) {
                count = ImageUtils.selectBitmap.size();
                tv_right.setText("完成" + "(" + count + ")");
            }
        }
    }

    /**
     * Runs on the main thread. Message 0 means the limit was reached and shows a toast with num in
     * the text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(SelectImageGridActivity.this, "您已经选择了" + num + "张!", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    class ImageGridAdapter extends BaseAdapter {
        /**
         * Sets the bitmap only if its path still equals the view's tag. A recycled view that was
         * bound to another image while loading keeps the newer one.
         */
        BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
                if (imageView != null && bitmap != null) {
                    String url = (String) params[0];
                    if (url != null && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        };

        @Override
        public int getCount() {
            int count = 0;
            if (dataList != null) {
                count = dataList.size();
            }
            return count;
        }

        /**
         * Returns no object; callers read items from dataList by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup group) {
            Holder holder;
            if (v == null) {
                holder = new Holder();
                v = getLayoutInflater().inflate(R.layout.item_image_grid, null);
                holder.iv = (ImageView) v.findViewById(R.id.img_image);
                holder.selected = (ImageView) v.findViewById(R.id.isselected);
                holder.text = (TextView) v.findViewById(R.id.item_image_grid_text);
                v.setTag(holder);
            } else {
                holder = (Holder) v.getTag();
            }
            // The checked state is rebuilt on each bind by comparing imageId against
            // ImageUtils.selectBitmap, because views are recycled and the list may already hold
            // earlier picks. For example, with ids 5 and 8 selected, only tiles 5 and 8 show a
            // tick.
            dataList.get(position).isSelected = false;
            if (ImageUtils.selectBitmap.size() != 0) {
                for (int i = 0; i < ImageUtils.selectBitmap.size(); i++) {
                    if (dataList.get(position).imageId.equals(ImageUtils.selectBitmap.get(i).imageId)) {
                        dataList.get(position).isSelected = true;
                        break;
                    } else {
                        dataList.get(position).isSelected = false;
                    }
                }
            } else {
                dataList.get(position).isSelected = false;
            }
            final Holder holder1 = holder;
            final ImageItem item = dataList.get(position);
            // The tag must be set before displayBmp so the load callback can check whether this
            // view still wants this path.
            holder.iv.setTag(item.imagePath);
            cache.displayBmp(holder.iv, item.thumbnailPath, item.imagePath, callback);
            if (item.isSelected) {
                holder.selected.setVisibility(View.VISIBLE);
                holder.selected.setImageResource(R.mipmap.checkbox_on);
            } else {
                holder.selected.setVisibility(View.INVISIBLE);
                holder.text.setBackgroundColor(0);
            }
            // A new listener is attached on each bind, holding this position, item and holder.
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At the limit only unticking works. With num 3 and three picks, tapping a
                    // ticked tile drops the count to 2, while tapping an unticked one only shows
                    // the limit toast.
                    if (ImageUtils.selectBitmap.size() >= num) {
                        if (item.isSelected == true) {
                            item.isSelected = item.isSelected ? false : true;
                            holder1.selected.setVisibility(View.INVISIBLE);
                            dataList.get(position).setSelected(false);
                            ImageUtils.selectBitmap.remove(dataList.get(position));
                            tv_right.setText("完成" + "(" + ImageUtils.selectBitmap.size() + ")");
                        } else {
                            Message message = Message.obtain(mHandler, 0);
                            message.sendToTarget();
                        }
                    } else if (ImageUtils.selectBitmap.size() < num) {
                        item.isSelected = !item.isSelected;
                        if (item.isSelected) {
                            holder1.selected.setVisibility(View.VISIBLE);
                            dataList.get(position).setSelected(true);
                            ImageUtils.selectBitmap.add(dataList.get(position));
                            holder1.selected.setImageResource(R.mipmap.checkbox_on);
                            tv_right.setText("完成" + "(" + ImageUtils.selectBitmap.size() + ")");
                        } else if (!item.isSelected) {
                            holder1.selected.setVisibility(View.INVISIBLE);
                            dataList.get(position).setSelected(false);
                            ImageUtils.selectBitmap.remove(dataList.get(position));
                            holder1.text.setBackgroundColor(0);
                            tv_right.setText("完成" + "(" + ImageUtils.selectBitmap.size() + ")");
                        }
                    }
                }
            });
            return v;
        }

        class Holder {
            private ImageView iv;
            private ImageView selected;
            private TextView text;
        }

    }

    @Override
    protected void initEvents() {
        view_top_ll_left.setOnClickListener(this);
        rl_right_tv.setOnClickListener(this);
    }

    /**
     * Both buttons finish with the same slide animation and return no result intent, since every
     * pick is already in ImageUtils.selectBitmap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top_left:
                finish();
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                break;
            case R.id.rl_top_right:
                finish();
                overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
                break;
            default:
                break;
        }

    }
}
