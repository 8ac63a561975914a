/*
 * Lets the user pick one channel from a tree of devices and hand it on as a playback request. main
 * reads the launch extra, hooks pull-to-refresh and builds the tree through initData. Each rebuild
 * makes a fresh adapter from DeviceDataManager's device list. A channel pick goes through
 * pickChannel, which posts the current time in seconds together with the channel on the event bus
 * and then closes the screen.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.controller.adapter.MyTreeListViewAdapter;
import com.elladex.ezviewer.presenter.DeviceDataManager;
import com.elladex.ezviewer.tree.Node;
import com.elladex.ezviewer.tree.TreeListViewAdapter;
import com.elladex.ezviewer.utils.ListUtils;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_PALYBACK_TIMES;

/**
 * Picks the one channel to play back. The tree lists the known devices and their channels; a
 * channel row click (or tick) posts VIEW_MESSAGE_PALYBACK_TIMES with {search start, search end,
 * position} in seconds around now and the channel, then closes the screen.
 */
public class CameraLiveOneListAct extends FragActBase {

    /**
     * Passed to KLog.i to switch the channel log line on.
     */
    private static final boolean debug = true;

    PullToRefreshListView elListView;

    TextView mText;

    /** "PLAYBACK": the tree allows one channel and reports a channel row click. */
    private String fromWhichActivity;

    void clickBack() {
        finish();
    }

    void main() {
        // Must be read before initData, because the adapter is built with it.
        fromWhichActivity = getIntent().getStringExtra("fromWhichActivity");
        elListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh rebuilds the whole adapter from the current device list; initData
                // works synchronously, so the spinner can be stopped as soon as it returns.
                initData();
                elListView.onRefreshComplete();
            }
        });
        initData();
    }

    void initData() {
        // Devices outside the favourites group; an empty list still yields an adapter and makes
        // the empty-state text visible below.
        List<DeviceBean> deviceList = DeviceDataManager.getInstance().getDeviceNodesWithoutFavor();
        MyTreeListViewAdapter<DeviceBean> adapter = new MyTreeListViewAdapter<DeviceBean>(elListView, this,
                deviceList, 10, false, fromWhichActivity);
        adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                ChannelInfoBean channel = node.getDeviceBean().getChannelInfoBean();
                // Device rows carry no ChannelInfoBean and are ignored, so only a channel row
                // leads to a pick.
                if (channel != null) {
                    pickChannel(channel);
                }
            }

            // Ticking a channel's box picks it as well.
            @Override
            public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
                // Unticking does nothing; only the tick itself counts as a pick.
                if (node.isChecked()) {
                    onClick(node, position);
                }
            }
        });
        elListView.setAdapter(adapter);
        // The hint shows only when there are no devices: an empty list gives VISIBLE, and one
        // device gives GONE.
        mText.setVisibility(ListUtils.isListEmpty(deviceList) ? View.VISIBLE : View.GONE);
    }

    void pickChannel(ChannelInfoBean channel) {
        KLog.i(debug, KLog.wrapKeyValue("channel", channel));
        List<Object> data = new ArrayList<Object>();
        // Dividing by 1000 truncates to whole seconds, so 12345 ms becomes 12 s; the presenter
        // turns that second into the search window.
        data.add(TimeFormatePresenter.changeTimeToStartAndEndTime(System.currentTimeMillis() / 1000));
        data.add(channel);
        // The list holds the time window first and the channel second; it is posted before finish
        // so the choice is sent before the screen goes away.
        post(new ViewMessage(VIEW_MESSAGE_PALYBACK_TIMES, data));
        finish();
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {
    }

    @Override
    public void refreshUI() {
    }

    @Override
    public void onEventMainThread(APIMessage msg) {
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
    }
}
