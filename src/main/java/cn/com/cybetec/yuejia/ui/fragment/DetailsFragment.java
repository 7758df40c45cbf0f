/*
 * Shows a web page whose address is the static link held in BriefintroductionFragment, or an
 * empty-state text when none is set. The link is read each time the page becomes visible, through
 * setUserVisibleHint or onResume. getInstance always hands out a single static instance.
 */
package cn.com.cybetec.yuejia.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.com.cybetec.yuejia.R;

/**
 * 营地详情：营地网页（简介加载后的 link）
 */
public class DetailsFragment extends Fragment {
    public static DetailsFragment instance = null;//单例模式
    private WebView wv_details;
    private TextView tv_details_empty;

    public static DetailsFragment getInstance() {
        if (instance == null) {
            instance = new DetailsFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details, container, false);
        wv_details = (WebView) view.findViewById(R.id.wv_details);
        // With a WebViewClient set, links open inside this WebView.
        wv_details.setWebViewClient(new WebViewClient());
        tv_details_empty = (TextView) view.findViewById(R.id.tv_details_empty);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, when the views do not exist yet; onResume
        // covers that case.
        if (isVisibleToUser && wv_details != null) {
            showLink();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            showLink();
        }
    }

    //简介加载后才有 link，所以在页面可见时读取
    private void showLink() {
        String link = BriefintroductionFragment.link;
        if (TextUtils.isEmpty(link)) {
            wv_details.setVisibility(View.GONE);
            tv_details_empty.setVisibility(View.VISIBLE);
        } else {
            tv_details_empty.setVisibility(View.GONE);
            wv_details.setVisibility(View.VISIBLE);
            // Loads only when the address differs from the current page, so switching back does
            // not reload it.
            if (!link.equals(wv_details.getUrl())) {
                wv_details.loadUrl(link);
            }
        }
    }
}
