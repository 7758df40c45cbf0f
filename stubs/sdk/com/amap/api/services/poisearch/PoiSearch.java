// Stand-in for the AMap search SDK (its server): keyword search over a small list of real places.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {
    // city|title|address|latitude|longitude
    private static final String[] PLACES = {
            "上海市|东方明珠广播电视塔|浦东新区世纪大道1号|31.239703|121.499718",
            "上海市|外滩|黄浦区中山东一路|31.240018|121.490637",
            "上海市|豫园|黄浦区福佑路168号|31.227303|121.492167",
            "上海市|上海外滩华尔道夫酒店|黄浦区中山东一路2号|31.236220|121.490470",
            "上海市|黄河路美食街|黄浦区黄河路|31.236560|121.471410",
            "上海市|上海虹桥火车站|闵行区申贵路1500号|31.194155|121.320496",
            "杭州市|西湖风景名胜区|西湖区龙井路1号|30.242865|120.148755",
            "杭州市|灵隐寺|西湖区法云弄1号|30.240880|120.101410",
            "杭州市|杭州西子湖四季酒店|西湖区灵隐路5号|30.250600|120.138500",
            "杭州市|高银街美食街|上城区高银街|30.244560|120.169860",
            "杭州市|杭州东站|上城区天城路1号|30.290850|120.212630",
            "杭州市|千岛湖鱼味馆美食城|淳安县千岛湖镇新安东路|29.607200|119.045300",
            "杭州市|千岛湖开元度假村酒店|淳安县千岛湖镇开元路|29.596500|119.036600",
            "北京市|天安门广场|东城区东长安街|39.903740|116.397827",
            "北京市|故宫博物院|东城区景山前街4号|39.916345|116.397155",
            "北京市|颐和园|海淀区新建宫门路19号|39.999982|116.275461",
            "北京市|北京王府井希尔顿酒店|东城区王府井东街8号|39.914100|116.414470",
            "北京市|簋街美食街|东城区东直门内大街|39.940900|116.422500"};

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * The matches are worked out at once on the calling thread, and only the callback is posted to
     * the main looper; AMap's SDK runs the search on its own thread against its server.
     */
    public void searchPOIAsyn() {
        final PoiResult result = new PoiResult(query, search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(result, 1000);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        String city = query.city == null ? "" : query.city;
        String keyword = query.keyword == null ? "" : query.keyword;
        ArrayList<PoiItem> pois = new ArrayList<>();
        int skip = query.pageNum * query.pageSize;
        for (int i = 0; i < PLACES.length && pois.size() < query.pageSize; i++) {
            String[] p = PLACES[i].split("\\|");
            LatLonPoint point = new LatLonPoint(Double.parseDouble(p[3]), Double.parseDouble(p[4]));
            boolean inCity = city.isEmpty() || p[0].equals(city) || p[0].equals(city + "市");
            boolean near = bound == null || distance(bound.center, point) <= bound.radius;
            // Only the built-in places above can ever match, and only when the keyword is a plain
            // substring of the title.
            if (!p[1].contains(keyword) || !inCity || !near || skip-- > 0) {
                continue;
            }
            PoiItem item = new PoiItem(String.valueOf(i + 1), point, p[1], p[2]);
            item.setCityName(p[0]);
            pois.add(item);
        }
        return pois;
    }

    private static float distance(LatLonPoint a, LatLonPoint b) {
        float[] results = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), results);
        return results[0];
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        /**
         * ctgr is ignored, so no category filter applies as it would in AMap's Query.
         */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
