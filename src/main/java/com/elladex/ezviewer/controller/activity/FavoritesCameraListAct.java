/*
 * Lets the user tick camera channels in a device tree and save them into a named favorites group.
 * initData loads the device list and refreshAdapter rebuilds the tree adapter. The adapter's
 * check-change callback stores the current checked nodes in mCheckedListNode, and clickAdd turns
 * those nodes into channel beans and saves them under the name passed in the intent. A
 * pull-to-refresh posts NODE_INFO_UPDATE and then reloads through reloadRunnable. A
 * NODE_WITHOUT_INFO_COMPLETED event schedules a reload 15 seconds later. main needs elListView to
 * be bound first, since setListener and refreshAdapter both use it.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.os.Handler;
import android.widget.ListView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.mvp.view.pullview.AbOnListViewListener;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.controller.adapter.MyTreeListViewAdapter;
import com.elladex.ezviewer.presenter.DeviceDataManager;
import com.elladex.ezviewer.presenter.FavoritesPresenter;
import com.elladex.ezviewer.tree.Node;
import com.elladex.ezviewer.tree.TreeListViewAdapter;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏选择设备列表
 */
public class FavoritesCameraListAct extends FragActBase implements ViewEventConster, AbOnListViewListener {

    private static final boolean debug = true;

    PullToRefreshListView elListView;
    private MyTreeListViewAdapter mAdapter;
    private List<DeviceBean> mDeviceList;
    /**
     * Static, so one selection is shared by every instance of this screen. onCheckChange replaces
     * the reference with the adapter's list, and refreshAdapter clears it after each rebuild so a
     * reload starts with nothing selected.
     */
    private static List<Node> mCheckedListNode = new ArrayList<Node>();
    private String favoritesName;
    /**
     * Serializes delayRefresh so its remove-then-post pair is never interleaved with another call.
     */
    private final byte[] lock = new byte[0];
    @Override
    public void iniTheme() {

    }

    void clickBack() {
        finish();
    }

    void clickAdd() {
        // Looks up each checked node in mDeviceList to build the channels to save; false is passed
        // through unchanged.
        List<ChannelInfoBean> infoBeans = CameraLiveListAct.getChannelInfoBeansByNodes(mCheckedListNode,
                mDeviceList, false);

        KLog.i(debug, KLog.wrapKeyValue("infoBeans", infoBeans));
        // Nothing ticked, or nothing matched, gives the second failure toast without touching
        // storage. A positive return from saveFavorites counts as saved, and zero or less gives
        // the general failure toast.
        if (infoBeans.size() == 0) {
            ToastUtil.shortShow(FavoritesCameraListAct.this, R.string.favorites_save_failed2);
        } else if (FavoritesPresenter.saveFavorites(this, infoBeans, favoritesName, 2) > 0) {
            // FavoritesGroupAct reloads its channel list on VIEW_UPDATE_FAVORITES, so an open
            // group screen shows the new channels after this screen finishes.
            post(new ViewMessage(VIEW_UPDATE_FAVORITES, null));
            ToastUtil.shortShow(FavoritesCameraListAct.this, R.string.favorites_save_success);
            finish();
        } else {
            ToastUtil.shortShow(FavoritesCameraListAct.this, R.string.favorites_save_failed);
        }
    }

    void main() {
        initData();
        setListener();
    }

    public void initData() {
        showProgressDialog();
        // The key is spelled "favoiritesName" and must match the caller's extra exactly; if it is
        // absent, favoritesName is null and is still passed to saveFavorites.
        favoritesName = getIntent().getStringExtra("favoiritesName");
        // mDeviceList is read both by the adapter and later by clickAdd, so both work from the
        // same snapshot until the next initData.
        mDeviceList = DeviceDataManager.getInstance().getDeviceNodesWithoutFavor();
        refreshUI();
    }

    /**
     * A single shared instance, so removeCallbacks can cancel a pending reload before another is
     * posted.
     */
    private Runnable reloadRunnable = new Runnable() {

        @Override
        public void run() {
            initData();
        }
    };

    private Handler mHandler = new Handler();

    /**
     * 延时刷新
     */
    private void delayRefresh() {
        // Removing before posting keeps at most one delayed reload: events at 0 s and 10 s give
        // one reload at 25 s (10 s + 15 000 ms), not two.
        synchronized (lock) {
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.postDelayed(reloadRunnable, 15 * 1000);
        }
    }

    private void setListener() {
        elListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks other listeners on the bus to update node info, then completes the pull,
                // which also triggers a reload here.
                EventBusUtil.getInstance().post(new ViewMessage(
                        NODE_INFO_UPDATE,
                        null));

                onReFreshComplete(refreshView);
            }
        });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {
        // Listener callback from AbOnListViewListener; it reloads directly, without the bus event
        // the pull gesture sends.
        initData();
    }

    protected void onReFreshComplete(PullToRefreshBase<ListView> refreshView) {
        // Any delayed reload is dropped and replaced by an immediate one, so a pull never causes a
        // second reload 15 s later.
        mHandler.removeCallbacks(reloadRunnable);
        mHandler.post(reloadRunnable);

        // The "last updated" label shows the wall-clock time when the pull finished, formatted as
        // hours, minutes and seconds.
        String updateTime = TimeFormatePresenter.formateTimeDayToString(System.currentTimeMillis(), AbDateUtil.dateFormatHMS);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(updateTime);
        elListView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending reload so initData is not run after the screen is gone.
        mHandler.removeCallbacks(reloadRunnable);
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(APIMessage event) {

    }

    @Override
    public void onEventMainThread(ViewMessage event) {
        switch (event.event) {
            case NODE_WITHOUT_INFO_COMPLETED:
                // Waits before reloading, so a burst of these events collapses into one reload.
                delayRefresh();
                break;
        }
    }

    @Override
    protected void onActivityResultCallback(int requestCode,
                                            int resultCode, Intent data) {

    }

    @Override
    public void setSubClassContext() {

    }

    public void refreshAdapter() {
        // A fresh adapter is built on each refresh, so any ticks in the old tree are lost.
        mAdapter = new MyTreeListViewAdapter<DeviceBean>(elListView, FavoritesCameraListAct.this, mDeviceList,
                10, false, "FAVORITES");
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {

            }

            @Override
            public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
                // Keeps the adapter's own list rather than a copy, so clickAdd sees the latest
                // ticks.
                mCheckedListNode = checkedNodes;
            }

        });
        elListView.setAdapter(mAdapter);
        // Runs after the new adapter is set, so a reload never carries a selection from the old
        // tree.
        mCheckedListNode.clear();
        // Closes the dialog opened at the start of initData, ending each load.
        dismissProgressDialog();
    }

    @Override
    public void refreshUI() {
        refreshAdapter();
    }

}
