/*
 * Lists the current user's favorites groups by name and lets the user add a group or open one.
 * main shows the add button and the empty view. refreshList then reloads mFavorites from
 * LocalDataModel and shows the group names in a plain ArrayAdapter, so list position i is entry i
 * of mFavorites. clickAdd asks for a name through FavoritesPresenter's dialog, rejects a name
 * already in use, and otherwise opens FavoritesCameraListAct with that name. clickGroup opens
 * FavoritesGroupAct with the group's id and name, and a VIEW_UPDATE_FAVORITES bus message reloads
 * the list.
 */
package com.elladex.ezviewer.controller.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.activity.FavoritesCameraListAct;
import com.elladex.ezviewer.controller.activity.FavoritesGroupAct;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.elladex.ezviewer.presenter.FavoritesPresenter;

import java.util.ArrayList;
import java.util.List;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_TOGGlE;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_UPDATE_FAVORITES;

/**
 * 收藏夹: the favorites groups of the current user. Add names a new group, a group opens its
 * channels.
 */
public class FavoritesFrag extends FragBase {

    TextView mTitle, mEmpty;
    View mAdd;
    ListView mListView;
    /**
     * Kept in the same order as the adapter's names; clickGroup relies on that order to map a
     * position to a group.
     */
    private List<FavoritesChannelBean> mFavorites;

    void clickMenu() {
        post(new ViewMessage(APIEVENT_MENU_TOGGlE, null));
    }

    void clickAdd() {
        FavoritesPresenter.showAddDialog(getActivity(), new FavoritesPresenter.OnClickAddDialogListener() {
            @Override
            public boolean onClick(int buttonId, String name) {
                // Any button other than modifyDetermine returns true without checking the name.
                if (buttonId != R.id.modifyDetermine) {
                    return true;
                }
                LocalDataModel model = LocalDataModel.getInstance(getActivity());
                // The list is read fresh from the model on each confirm, so a group saved since
                // the last refresh still counts as a duplicate.
                if (FavoritesPresenter.isFavoriteExist(model.getFavoritesList(model.getUserId()), name)) {
                    ToastUtil.shortShow(getActivity(), R.string.fe_favorites_name_exist);
                    // The duplicate path is the only one that returns false.
                    return false;
                }
                // FavoritesCameraListAct saves the checked channels under this name.
                Intent intent = new Intent();
                // Uses the same key, spelled exactly the same way, as clickGroup.
                intent.putExtra("favoiritesName", name);
                openAct(intent, FavoritesCameraListAct.class, true);
                return true;
            }
        });
    }

    void clickGroup(int position) {
        // The position maps straight to an index in mFavorites because the adapter was built from
        // that list in the same order.
        FavoritesChannelBean bean = mFavorites.get(position);
        Intent intent = new Intent();
        intent.putExtra("favoiritesId", bean.getId());
        intent.putExtra("favoiritesName", bean.getFavoritesName());
        openAct(intent, FavoritesGroupAct.class, true);
    }

    void main() {
        mTitle.setText(R.string.menu_favorites);
        mEmpty.setText(R.string.fe_favorites_empty);
        // This fragment turns on the shared layout's add button.
        mAdd.setVisibility(View.VISIBLE);
        mListView.setEmptyView(mEmpty);
        refreshList();
    }

    private void refreshList() {
        LocalDataModel model = LocalDataModel.getInstance(getActivity());
        mFavorites = model.getFavoritesList(model.getUserId());
        List<String> names = new ArrayList<String>();
        // An empty favorites list gives an empty adapter, and the empty view shows instead.
        for (FavoritesChannelBean bean : mFavorites) {
            names.add(bean.getFavoritesName());
        }
        // The adapter is rebuilt on every refresh rather than updated, so mFavorites and the names
        // shown stay in step.
        mListView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void setSubClassContext() {
        mContext = this;
    }

    @Override
    public void iniTheme() {
    }

    @Override
    public void onEventMainThread(APIMessage msg) {
    }

    public void onEventMainThread(ViewMessage msg) {
        // 收藏夹改变
        if (msg.event == VIEW_UPDATE_FAVORITES) {
            refreshList();
        }
    }
}
