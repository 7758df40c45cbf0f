/*
 * Scroll listener for RecyclerView paging. It calls onLoadMore when a downward scroll leaves the
 * last item visible, and it must be given the same layout manager the RecyclerView uses.
 */
package cn.com.cybetec.yuejia.ui.activity.yuejia;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * 上拉加载：向下滚动且最后一项可见时回调 onLoadMore
 */
public abstract class RecycleViewScrollListener extends RecyclerView.OnScrollListener {

    private RecyclerView.LayoutManager layoutManager;

    public RecycleViewScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Upward scrolls and zero-distance calls are ignored.
        if (dy <= 0) {
            return;
        }
        int lastPosition = 0;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Each span reports its own last visible item, and the largest one is used.
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                lastPosition = Math.max(lastPosition, position);
            }
        } else {
            // Any other manager must be a LinearLayoutManager or a subclass, or this cast throws.
            lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // For example, with 20 items a last visible position of 19 triggers the call. It repeats
        // on every downward scroll event while the end is shown.
        if (lastPosition >= layoutManager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
