/*
 * Lets the user pick cameras from devices not yet in a favorites group and save them into that
 * group. main reads the group id from the launching intent, then initData loads the unfavorited
 * devices into mDeviceList and rebuilds a checkable tree through refreshUI and refreshAdapter.
 * Checking leaves replaces the shared mCheckedListNode list, which clickAdd converts to channel
 * records and saves. A NODE_WITHOUT_INFO_COMPLETED event schedules a reload 15 s later, and a
 * pull-to-refresh posts NODE_INFO_UPDATE and reloads at once; both run reloadRunnable on mHandler,
 * which calls initData.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.os.Handler;
import android.widget.ListView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.LocalDataModel;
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

import static com.elladex.base.eventbus.conster.ViewEventConster.NODE_INFO_UPDATE;
import static com.elladex.base.eventbus.conster.ViewEventConster.NODE_WITHOUT_INFO_COMPLETED;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_UPDATE_FAVORITES;

/**
 * 收藏夹里的分组选摄像头
 */
public class FavoritesGroupCameraListAct extends FragActBase implements AbOnListViewListener {

    private static final boolean debug = true;

    PullToRefreshListView elListView;

    //适配树形结构
    private MyTreeListViewAdapter mAdapter;

    // 存放选中取消的数据
    private static List<Node> mCheckedListNode = new ArrayList<Node>();

    private List<DeviceBean> mDeviceList;

    // 收藏夹id
    private Integer mFavoiritesId;

    private String mFavoritesName;

    private final byte[] lock = new byte[0];

    /**
     * One shared Runnable lets removeCallbacks cancel a queued reload before another is posted.
     */
    private Runnable reloadRunnable = new Runnable() {

        @Override
        public void run() {
            initData();
        }
    };
    /**
     * No Looper argument, so posts run on the thread that creates the activity.
     */
    private Handler mHandler = new Handler();

    @Override
    public void setSubClassContext() {

    }

    @Override
    public void iniTheme() {

    }

    void clickBack() {
        // 关闭Activity
        finish();
    }

    void clickAdd() {
        // 将NodeList转换成ChannelInfoBeanList
        List<ChannelInfoBean> infoBeans = CameraLiveListAct.getChannelInfoBeansByNodes(
                mCheckedListNode, mDeviceList, true);
        KLog.i(debug, KLog.wrapKeyValue("infoBeans", infoBeans));

        // With no channels converted it shows favorites_save_failed2 and stays open. A positive
        // saveFavorites result counts as success: VIEW_UPDATE_FAVORITES is posted and the screen
        // closes; zero or below shows favorites_save_failed.
        if (infoBeans.size() == 0) {
            ToastUtil.shortShow(this, R.string.favorites_save_failed2);
        } else {
            long result = FavoritesPresenter.saveFavorites(this, infoBeans, mFavoiritesId);
            if (result > 0) {
                this.post(new ViewMessage(VIEW_UPDATE_FAVORITES, null));
                ToastUtil.shortShow(this, R.string.favorites_save_success);
                finish();
            } else {
                ToastUtil.shortShow(this, R.string.favorites_save_failed);
            }
        }
    }


    /**
     * The group id falls back to -1 without a "favoiritesId" extra, and it is read before initData
     * because the load passes it on.
     */
    void main() {
        // 初始化数据
        showProgressDialog();

        mFavoiritesId = getIntent().getIntExtra("favoiritesId", -1);

        initData();

        setListener();

    }

    // 每15秒刷新一次
    private void delayRefresh() {

        synchronized (lock) {
            // Dropping the pending reload before posting keeps at most one queued. With repeated
            // NODE_WITHOUT_INFO_COMPLETED events, the reload fires 15 s after the latest one.
            mHandler.removeCallbacks(reloadRunnable);
            mHandler.postDelayed(reloadRunnable, 15 * 1000L);
        }
    }

    // 设置监听事件
    private void setListener() {
        // A pull posts NODE_INFO_UPDATE, then queues the reload through onReFreshComplete.
        elListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                EventBusUtil.getInstance().post(new ViewMessage(NODE_INFO_UPDATE, null));
                onReFreshComplete(refreshView);
            }
        });
    }

    protected void onReFreshComplete(PullToRefreshBase<ListView> refreshView) {
        // Cancelling first means a pull replaces a pending 15 s reload instead of adding a second
        // one.
        mHandler.removeCallbacks(reloadRunnable);
        mHandler.post(reloadRunnable);

        String label = TimeFormatePresenter.formateTimeDayToString(System.currentTimeMillis(),
                AbDateUtil.dateFormatHMS);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        elListView.onRefreshComplete();
    }

    // 初始化数据
    public void initData() {
        // Shown on every reload, not only the first; refreshAdapter dismisses it.
        showProgressDialog();
        mFavoritesName = getIntent().getStringExtra("favoiritesName");

        String userId = LocalDataModel.getInstance(this).getUserId();
        LocalDataModel.getInstance(this).getDeviceListForFavorate(userId, mFavoiritesId);

        // 未收藏的设备
        mDeviceList = DeviceDataManager.getInstance().getDeviceNodesWithoutFavor();

        // refreshUI leads to refreshAdapter, so each reload builds a new tree and loses earlier
        // check marks.
        refreshUI();
    }

    // 设置Adapter
    public void refreshAdapter() {
        mAdapter = new MyTreeListViewAdapter<DeviceBean>(elListView, this, mDeviceList, 10, false, true, "FAVORITES");
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

            @Override
            public void onClick(Node node, int position) {
            }

            @Override
            public void onCheckChange(Node node, int position, List<Node> allLeafCheckedList) {
                // The adapter passes its full checked-leaf list on each change, so the latest
                // callback holds the whole selection.
                mCheckedListNode = allLeafCheckedList;
                KLog.e(debug, "checkedNodes" + mCheckedListNode);
            }
        });
        elListView.setAdapter(mAdapter);
        // Emptied after the new adapter is set, so clickAdd cannot save a selection from the
        // previous tree.
        mCheckedListNode.clear();
        dismissProgressDialog();
    }

    @Override
    public void refreshUI() {
        refreshAdapter();
    }

    @Override
    protected void onActivityResultCallback(int rCode, int rResultCode, Intent data) {

    }

    @Override
    public void onRefresh() {
        // Reloads directly, without the NODE_INFO_UPDATE broadcast of the pull gesture.
        initData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        // Drops a queued reload so initData does not run after destruction.
        mHandler.removeCallbacks(reloadRunnable);
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(APIMessage apiMsg) {

    }

    @Override
    public void onEventMainThread(ViewMessage viewMsg) {
        switch (viewMsg.event) {
            case NODE_WITHOUT_INFO_COMPLETED:
                // 每15秒重复刷新
                delayRefresh();
                break;
        }
    }

}
