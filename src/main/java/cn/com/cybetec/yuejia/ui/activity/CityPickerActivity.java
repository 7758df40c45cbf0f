/*
 * Lists each row that DBManager.fetchAll returns in a plain ListView and returns the tapped name
 * to the caller as picked_city with RESULT_OK. The names are copied once into cityList in
 * initViews, and the click handler indexes that same list. The adapter wraps cityList directly
 * with no header rows, so row positions and list indexes stay aligned.
 */
package cn.com.cybetec.yuejia.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.db.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：城市表中的全部城市，返回 picked_city
 */
public class CityPickerActivity extends MyBaseActivity {
    private RelativeLayout ll_back;
    private TextView toptitle;
    private ListView lv_city;
    private List<String> cityList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_picker);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        ll_back = (RelativeLayout) findViewById(R.id.rl_top_left);
        toptitle = (TextView) findViewById(R.id.tv_top_title);
        toptitle.setText("选择城市");
        lv_city = (ListView) findViewById(R.id.lv_city);
        // The query runs on the UI thread while the screen is created, and column 0 of each row is
        // taken as the city name.
        Cursor cursor = new DBManager(this).fetchAll();
        while (cursor.moveToNext()) {
            cityList.add(cursor.getString(0));
        }
        // Closed once the names are copied, since the adapter reads cityList, not the cursor.
        cursor.close();
        lv_city.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityList));
    }

    @Override
    protected void initEvents() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes without setResult, so the caller gets RESULT_CANCELED and no
                // picked_city extra.
                finish();
            }
        });
        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i is the tapped row, which equals the index into cityList.
                setResult(RESULT_OK, new Intent().putExtra("picked_city", cityList.get(i)));
                finish();
            }
        });
    }
}
