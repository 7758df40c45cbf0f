/*
 * Shows places matching a keyword passed in the "name" extra, which is also the page title.
 * initViews starts an asynchronous PoiSearch and registers the activity as its listener. The
 * search is bounded to a circle around "lat"/"lon" when both are given. onPoiSearched then fills
 * the list through PoiAdapter and shows or hides the empty text. The back button only finishes the
 * page.
 */
package cn.com.cybetec.yuejia.ui.activity.yingdi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.ui.activity.MyBaseActivity;
import cn.com.cybetec.yuejia.ui.adapter.PoiAdapter;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 营地附近的美食/酒店：按关键字 "name" 搜索 "lat"/"lon" 周围的地点
 */
public class PoiKeywordSearchActivity extends MyBaseActivity implements PoiSearch.OnPoiSearchListener {

    private RelativeLayout ll_back;
    private TextView toptitle;
    private ListView lv_poi;
    private TextView tv_poi_empty;
    /**
     * Starts empty, so a failed search still gives the adapter a non-null list and the empty text
     * is shown.
     */
    private List<PoiItem> poiItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_keyword_search);

        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        lv_poi = (ListView) findViewById(R.id.lv_poi);
        tv_poi_empty = (TextView) findViewById(R.id.tv_poi_empty);

        Intent i = getIntent();
        String name = i.getStringExtra("name");
        String lat = i.getStringExtra("lat");
        String lon = i.getStringExtra("lon");
        toptitle.setText(name);

        // The keyword is the name, and the category and city are passed as empty strings.
        PoiSearch poiSearch = new PoiSearch(this, new PoiSearch.Query(name, "", ""));
        // The 5000-metre circle is applied only when both coordinates are non-empty; otherwise the
        // search has no bound. The bound and the listener must be set before searchPOIAsyn starts.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lon)) {
            poiSearch.setBound(new PoiSearch.SearchBound(
                    new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lon)), 5000));
        }
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int errorCode) {
        // The list is replaced only for code 1000 with a non-null result. Any other outcome keeps
        // the previous list, which is initially empty, and the adapter is still rebuilt from it.
        if (errorCode == 1000 && poiResult != null) {
            poiItems = poiResult.getPois();
        }
        lv_poi.setAdapter(new PoiAdapter(this, poiItems));
        tv_poi_empty.setVisibility(poiItems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int errorCode) {

    }
}
