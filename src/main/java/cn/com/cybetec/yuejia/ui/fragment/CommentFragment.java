/*
 * Shows one campsite's comments in a pull-to-refresh list that pages by comment id. onCreateView
 * builds the views and asks for the first page with id "0"; scrolling asks for the page after the
 * last loaded id while isLoad holds, and a refresh asks for "0" again. Each reply is parsed into
 * CommentEntity objects and appended to dateList, which is shared with the adapter. The reply also
 * advances the id cursor, switches the footer between its two states and sets isLoad from whether
 * the page came back full.
 */
package cn.com.cybetec.yuejia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.cybetec.yuejia.R;
import cn.com.cybetec.yuejia.constant.CommonConstant;
import cn.com.cybetec.yuejia.entity.CommentEntity;
import cn.com.cybetec.yuejia.ui.activity.yingdi.CampDetailsFragmentActivity;
import cn.com.cybetec.yuejia.ui.activity.yuejia.RecycleViewScrollListener;
import cn.com.cybetec.yuejia.ui.adapter.CommentAdapter;
import cn.com.cybetec.yuejia.utils.HttpUtils;
import cn.com.cybetec.yuejia.widget.DividerItemDecoration;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论界面
 */
public class CommentFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * 单例模式实例
     */
    public static CommentFragment instance = null;//单例模式

    /**
     * A one-column grid, so rows stack as in a plain list; the same manager is given to the scroll
     * listener below.
     */
    private GridLayoutManager mLayoutManager;

    /**
     * 滚动加载
     */
    private LinearLayout ll_progress_yes, ll_progress_no;
    /**
     * Gates load-more. getDate sets it false when a page returns fewer than PAGE_SIZE items and
     * true again when a page is full, so a refresh can re-enable paging.
     */
    private boolean isLoad = true;

    private RecyclerView rlv_cp_list;//评论列表
    private CommentAdapter mAdapter;//评论适配器
    /**
     * 评论的列表对象
     */
    private List<CommentEntity> dateList = new ArrayList<>();

    /*
     * 滚动加载id
     */
    private String id = "0";
    /*
     * 刷新控件
     */
    private SwipeRefreshLayout srl_camp;


    /**
     * 单例模式
     */
    public static CommentFragment getInstance() {
        // Creates the shared instance on the first call only; each later call returns that same
        // object.
        if (instance == null) {
            return instance = new CommentFragment();
        }
        return instance;
    }

    /**
     * initViews must run before getDate because the reply callbacks use mAdapter, srl_camp and the
     * footer views. initViews has just reset id to "0", so this first request fetches the first
     * page and clears dateList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        //初始化控件
        initViews(view);
        //网络请求
        getDate(id);
        return view;
    }

    //初始化控件
    private void initViews(View view) {
        //滚动加载起始id
        id = "0";
        rlv_cp_list = (RecyclerView) view.findViewById(R.id.rlv_cp_list);
        rlv_cp_list.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        /*布局管理器*/
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        rlv_cp_list.setLayoutManager(mLayoutManager);

        rlv_cp_list.setItemAnimator(new DefaultItemAnimator());//设置动画


        //滚动加载
        View mFootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.progressbar_item, null, false);
        // The footer has two states: ll_progress_yes is shown while more pages may follow, and
        // ll_progress_no once a short page marks the end.
        ll_progress_yes = (LinearLayout) mFootView
                .findViewById(R.id.ll_progress_yes);
        ll_progress_no = (LinearLayout) mFootView
                .findViewById(R.id.ll_progress_no);

        //获取刷新控件
        srl_camp = (SwipeRefreshLayout) view.findViewById(R.id.srl_camp);
        //设置刷新颜色
        srl_camp.setColorSchemeResources(R.color.C1, R.color.C1);
        //设置刷新事件接口
        srl_camp.setOnRefreshListener(this);
        //评论适配器
        mAdapter = new CommentAdapter(getActivity(), dateList, null, mFootView);
        // getDate changes dateList in place with clear and addAll rather than replacing it, then
        // calls notifyDataSetChanged so the adapter redraws.
        rlv_cp_list.setAdapter(mAdapter);
        //RecycleView的滚动加载监听器
        rlv_cp_list.addOnScrollListener(new RecycleViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                //获取数据
                if (isLoad) {
                    // Passes the id of the last comment loaded so far, so the server returns the
                    // comments after it. Once a short page has set isLoad to false, nothing is
                    // requested.
                    getDate(id);
                }
            }
        });


    }


    // 请求评论列表
    private void getDate(final String tid) {

        // campsiteId comes from the static CampDetailsFragmentActivity.activityid, id is the
        // paging cursor and pageSize is the requested page length.
        Map<String, String> map = new HashMap<>();
        map.put("campsiteId", CampDetailsFragmentActivity.activityid);
        map.put("id", tid);
        map.put("pageSize", CommonConstant.PAGE_SIZE);
        HttpUtils.httpPost("http://travel.example/drive-travel/api/campsite/campsiteEvaluateList.json", map, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The user has left the screen: there is nothing to show it on, nor a context to toast with.
                if (getActivity() == null) return;
                // A null result goes to the toast branch below instead of touching the list.
                JSONArray jsonArray = HttpUtils.getJsonArray(getActivity(), response, "获取失败");
                if (jsonArray != null) {
                    //id为0清空集合
                    if (tid.equals("0")) {
                        // tid is the id this request was made with, not the id field, which may
                        // have changed meanwhile. "0" means a first page or a refresh, so the old
                        // rows are dropped before the new ones are added.
                        dateList.clear();
                    }
                    CommentEntity commentEntity = new CommentEntity();
                    List<CommentEntity> list = commentEntity.getArray(jsonArray);

                    //将加载的id保存
                    if (list.size() != 0) {
                        // The cursor becomes the last item's id. An empty page leaves the previous
                        // cursor in place.
                        id = list.get(list.size() - 1).getId();
                    }

                    //加载数据添加到集合
                    dateList.addAll(list);

                    // 滚动到底部
                    if (list.size() < Integer.parseInt(CommonConstant.PAGE_SIZE)) {
                        // 当前页数据小于请求数据时
                        ll_progress_yes.setVisibility(View.GONE);
                        // With a page size of 10, a reply of 7 comments takes this branch and
                        // shows the end footer, while a reply of 10 takes the else branch and
                        // keeps loading on.
                        ll_progress_no.setVisibility(View.VISIBLE);
                        isLoad = false;
                    } else {
                        // 当前页数据等于请求数据时
                        isLoad = true;
                        ll_progress_yes.setVisibility(View.VISIBLE);
                        ll_progress_no.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "获取失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();

                // The async-http library calls onFinish after both success and failure, so the
                // refresh spinner stops either way.
                srl_camp.setRefreshing(false);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                if (getActivity() == null) return;
                // Shows the server's raw response text as the error message.
                Toast.makeText(getActivity(), responseString, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Passes "0" instead of the id field, so the first page is fetched again and dateList is
     * cleared when the reply arrives; the cursor then moves on from that new first page.
     */
    @Override
    public void onRefresh() {
        // 重置评论列表
        getDate("0");
    }

}
