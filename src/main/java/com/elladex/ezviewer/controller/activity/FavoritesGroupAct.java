/*
 * Shows the channels saved in one favorites group, identified and titled by intent extras. It lets
 * the user delete a channel after a confirm dialog on long press, and opens
 * FavoritesGroupCameraListAct to edit the group. initData reads the extras, loads the group's
 * ChannelBean list from LocalDataModel and sets a new adapter. A VIEW_UPDATE_FAVORITES event
 * reruns initData, so channels saved elsewhere show up here. The views must be bound before main
 * or iniTheme use them.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.ezviewer.controller.adapter.FavotitesGroupAdapter;
import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.fenrora.airplayer.bean.ChannelInfoBean;

import java.util.List;

import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_UPDATE_FAVORITES;

public class FavoritesGroupAct extends FragActBase {
    private static final boolean debug = true;
    @Override
    public void iniTheme() {
        // Applies theme resources by key to the title bar, the title, and the edit and back
        // buttons; each view must already be bound.
        ThemeUtil.loadResourceToView(mContext,
                "title_backgroung_color", mRelative1, 0);
        ThemeUtil.loadResourceToView(mContext, "white",
                mAfgShouCangJia, 0);
        ThemeUtil.loadResourceToView(mContext, "favorites_three",
                mAfgEdit, 0);
        ThemeUtil.loadResourceToView(mContext, "add_tow", mAfgBack,
                0);
    }

    TextView tvName;
    /**
     * Holds -1 when the caller sent no "favoiritesId" extra, and that -1 is still used for the
     * query and passed on to the edit screen.
     */
    private Integer mFavoiritesId;
    ListView lv;
    private FavotitesGroupAdapter mAdapter;
    private List<ChannelInfoBean> channelList;
    private List<ChannelBean> mChannelBeans;
    View mAfgShouCangJia, mAfgEdit, mAfgBack, mRelative1;

    void clickBack() {
        finish();
    }

    /**
     * A tap only logs the chosen channel; no screen is opened.
     */
    void afgListView(int position) {
        ChannelBean channelBean = mChannelBeans.get(position);
        KLog.i(debug, KLog.wrapKeyValue("channelBean", channelBean));
    }

    void longClickListView(int position) {
        showAskDialog(position);
    }

    void clickEdit() {
        Intent intent = new Intent();
        // The edit screen receives the same group id this screen was opened with.
        intent.putExtra("favoiritesId", mFavoiritesId);
        openAct(intent, FavoritesGroupCameraListAct.class, true);
    }

    private void showAskDialog(final int position) {
        DialogUtil.showAskDialog(mContext, R.string.delete_channel,
                R.string.confirm_delete, R.string.sure, R.string.confirm_delete_no, new DialogUtil.OnClickDialogBtnListenner() {

            @Override
            public void onClickDialogBtn(int whichBtn) {
                switch (whichBtn) {
                    case 1:// 确定
                        // The channel is deleted from storage by its row id, removed from
                        // mChannelBeans at the same position, and then the adapter is notified, so
                        // the row disappears without a reload.
                        int id = mChannelBeans.get(position).getId();
                        LocalDataModel.getInstance(mContext).deleteFavoritesChannel(id);
                        mChannelBeans.remove(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }, true);
    }

    void main() {
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Reread on every reload, so a VIEW_UPDATE_FAVORITES event shows the same group again.
        mFavoiritesId = intent.getIntExtra("favoiritesId", -1);
        KLog.i(debug, KLog.wrapKeyValue("mFavoiritesId", mFavoiritesId));
        String favoritesName = intent.getStringExtra("favoiritesName");
        tvName.setText(favoritesName);
        // The list is both shown by the adapter and indexed by position in afgListView and
        // showAskDialog, so those positions follow this order.
        mChannelBeans = LocalDataModel.getInstance(mContext).getFavoritesChannelById(mFavoiritesId);
        KLog.i(debug, KLog.wrapKeyValue("mChannelBeans", mChannelBeans));
        // An empty group gets an adapter too, so a reload after its channels were removed shows
        // none.
        mAdapter = new FavotitesGroupAdapter(mChannelBeans, mContext);
        lv.setAdapter(mAdapter);
    }

    @Override
    public void setSubClassContext() {
        // mContext is set here and used by LocalDataModel, ThemeUtil and DialogUtil throughout the
        // class.
        this.mContext = this;

    }

    @Override
    public void onEventMainThread(APIMessage event) {

    }

    @Override
    public void refreshUI() {

    }
    @Override
    public void onEventMainThread(ViewMessage event) {
        switch (event.event){
            case VIEW_UPDATE_FAVORITES:
                // Rebuilds the list so channels added by another screen appear here.
                initData();
                break;
        }
    }
    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {

    }
}
