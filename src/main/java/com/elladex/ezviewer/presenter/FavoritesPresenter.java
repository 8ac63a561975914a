/*
 * Builds favorite-channel records from live channel data, gives each one a grid slot, and stores
 * them through LocalDataModel, posting VIEW_UPDATE_FAVORITES on the event bus when a save reports
 * a positive result. One save path writes a named group and its channel rows in a single model
 * call. The other path appends channels to an existing group found by correlationId, filling gaps
 * in the group's used grid numbers before it goes past the highest one. Several grid helpers
 * compute the used slots, the maximum and the free slots for that second path, and
 * convertChannelToFavorateChannel turns the results into ChannelBean rows. A shared static dialog
 * collects a new group name and reports each button press to a listener supplied by the caller.
 */
package com.elladex.ezviewer.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.AbInputRules;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.elladex.ezviewer.utils.ListUtils;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.manager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_UPDATE_FAVORITES;

/**
 * 收藏夹管理模块控制层
 *
 */
public class FavoritesPresenter {

    /**
     * Passed as the first argument to each KLog.i call in this class.
     */
    private static final boolean debug = true;
    /**
     * Created on the first showAddDialog call of an activity and reused while that activity asks.
     */
    private static AlertDialog dialog;

    /**
     * EzView收藏夹保存数据
     *
     * @param context      上下文
     * @param infoBeans    通道保存信息注意：可能是被拖动过的数据，解析之后就变成了从0开始累增的数据
     * @param gridSize     分屏个数
     * @param favoritesName 收藏夹名称
     * @return 保存结果
     */
    public static int saveFavorites(Context context, List<ChannelInfoBean> infoBeans, String favoritesName, int gridSize) {
        KLog.i(debug, KLog.wrapKeyValue("infoBeans", infoBeans));

        // The current user id is stamped on each channel row and on the group record, and it is
        // also passed to the model's save call.
        String uid = LocalDataModel.getInstance(context).getUserId();
        // 防止无窗口可以收藏的初始化数据
        int result = 0;
        // 保存的收藏夹
        if (infoBeans.size() > 0) {
            // Reached only for a non-empty list; an empty list saves nothing, posts no event and
            // returns 0.
            List<ChannelBean> mTempList = new ArrayList<ChannelBean>();
            for (int j = 0; j < infoBeans.size(); j++) {
                ChannelInfoBean channelInfoBean = infoBeans.get(j);

                ChannelBean mChannelBean = new ChannelBean();
                mChannelBean.setDeviceId(channelInfoBean.getDeviceId());// 保存数据包含：设备的ID
                mChannelBean.setDwChlIndex(channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex());// 通道号
                // A grid id of -1 marks an entry with no window slot, so the ChannelBean keeps the
                // idInGrid it was constructed with.
                if (channelInfoBean.idInGrid != -1) {
                    mChannelBean.setIdInGrid(channelInfoBean.idInGrid);// 对应于分屏窗口号
                }
                mChannelBean.setByDVRType(channelInfoBean.getByDVRType());
                mChannelBean.setUserId(uid);
                // The device name comes from getN2 when that is non-null, otherwise from getN; the
                // lookup result is used without a null check, so each deviceId must resolve to a
                // device.
                DeviceInfoBean device = DeviceManager.getInstance().getDeviceInfo(channelInfoBean.deviceId);
                if (device.getN2() != null) {
                    mChannelBean.setDeviceName(device.getN2());
                } else {
                    mChannelBean.setDeviceName(device.getN());
                }
                mChannelBean.setChannelName(channelInfoBean.getVideoChlDetailInfoBean().getSzChlName());
                mTempList.add(mChannelBean);
            }

            // The group record holds only the name, grid size and user id; the channel rows go to
            // the same model call alongside it.
            FavoritesChannelBean mFavoritesBean = new FavoritesChannelBean();
            mFavoritesBean.setFavoritesName(favoritesName); // 收藏夹名称
            mFavoritesBean.setGridsize(gridSize); // 分屏数
            mFavoritesBean.setUid(uid);

            // The save result is narrowed to int. Event VIEW_UPDATE_FAVORITES is posted only when
            // it is positive.
            result = (int) LocalDataModel.getInstance(context).saveFavoritesChannel(mFavoritesBean, mTempList, uid);
            if (result > 0) {
                // 通知窗口收藏夹改变的通知
                EventBusUtil.getInstance().post(new ViewMessage(VIEW_UPDATE_FAVORITES, null));
            }
        }
        KLog.i(debug, KLog.wrapKeyValue("saveResult", result));
        return result;
    }

    /**
     * Appends channels to the existing group with this correlationId for the current user, giving
     * each a grid slot that does not clash with the group's stored slots, then bulk-inserts them.
     * The entries of infoList are changed in place through setIdInGrid. It returns the DAO insert
     * result, or 0 when nothing was inserted.
     */
    public static long saveFavorites(Context context, List<ChannelInfoBean> infoList, int correlationId) {
        String uid = LocalDataModel.getInstance(context).getUserId();
        // Loads the group's current rows so their idInGrid values can be avoided; correlationId is
        // turned into a string for the selection argument.
        List<ChannelBean> channelBeans = LocalDataModel.getInstance(context).mChannelBeanDao.imQueryList("correlationId=? and userId=?", new String[]{correlationId + "", uid});
        long result = 0;
        int infoBeanSize = infoList.size();
        if (infoBeanSize == 0) {
            //没有被收藏的通道，从0开始注入窗口号
            infoList = setGridsIdIncreaseByFromIndex(infoList, 0);
            List<ChannelBean> insertList = convertChannelToFavorateChannel(infoList, correlationId, uid);
            result = LocalDataModel.getInstance(context).mChannelBeanDao.imInsertList(insertList);
            if (result > 0) {
                // 通知窗口收藏夹改变的通知
                EventBusUtil.getInstance().post(new ViewMessage(VIEW_UPDATE_FAVORITES, null));
            }
        } else {
            // Used slots of the group in row order, for example [0, 1, 3, 5].
            List<Integer> gridNum = getFavorChannelGridNum(channelBeans);
            // For [0, 1, 3, 5] this gives 5; with no stored rows it gives 0.
            int maxNumber = getMaxNumber(gridNum);
            // Free slots from 0 up to the maximum, which is [2, 4] in that example; with no stored
            // rows it is [0], so the first new channel still gets slot 0.
            List<Integer> reversedGridList = getLeaveGrideIndexs(maxNumber, gridNum);
            if (reversedGridList == null) {
                //从大于整个List集合最大值处索引
                KLog.i(debug, KLog.wrapKeyValue("maxNumber", maxNumber));
                if (infoBeanSize > 0) {
                    infoList = setGridsIdIncreaseByFromIndex(infoList, maxNumber + 1);
                    List<ChannelBean> insertList = convertChannelToFavorateChannel(infoList, correlationId, uid);
                    result = LocalDataModel.getInstance(context).mChannelBeanDao.imInsertList(insertList);

                    if (result > 0) {
                        // 通知窗口收藏夹改变的通知
                        EventBusUtil.getInstance().post(new ViewMessage(VIEW_UPDATE_FAVORITES, null));
                    }
                }
            } else {
                KLog.i(debug, KLog.wrapKeyValue("maxNumber", maxNumber));
                // Free slots are handed out in ascending order first, and channels beyond them
                // continue after the maximum.
                int usedEmptyIndex = reversedGridList.size();
                if (usedEmptyIndex >= infoBeanSize) {
                    //反向空闲数不小于被收藏数
                    for (int i = 0; i < infoBeanSize; i++) {
                        Integer integer = reversedGridList.get(i);
                        infoList.get(i).setIdInGrid(integer);
                    }
                } else if (usedEmptyIndex < infoBeanSize) {
                    //反向空闲窗口号数小于被收藏数
                    for (int i = 0; i < infoBeanSize; i++) {
                        if (i < usedEmptyIndex) {
                            Integer integer = reversedGridList.get(i);
                            infoList.get(i).setIdInGrid(integer);
                            KLog.i(debug, KLog.wrapKeyValue("idInGrid", integer));
                        } else {
                            // Overflow slots continue from max + 1: with free slots [2, 4], max 5
                            // and three channels, the third gets 2 - 2 + 5 + 1 = 6, so the slots
                            // are 2, 4 and 6.
                            int gridsIndex = i - usedEmptyIndex + maxNumber + 1;
                            infoList.get(i).setIdInGrid(gridsIndex);
                            KLog.i(debug, KLog.wrapKeyValue("idInGrid", gridsIndex));
                        }
                    }
                }
                // The conversion runs after every entry has its new idInGrid, because
                // convertChannelToFavorateChannel copies that field into the row.
                List<ChannelBean> insertList = convertChannelToFavorateChannel(infoList, correlationId, uid);
                result = LocalDataModel.getInstance(context).mChannelBeanDao.imInsertList(insertList);
                if (result > 0) {
                    // 通知窗口收藏夹改变的通知
                    EventBusUtil.getInstance().post(new ViewMessage(VIEW_UPDATE_FAVORITES, null));
                }
            }
        }
        return result;
    }

    /**
     * 按输入index开始按List顺序设置递增窗口显示序号
     */
    public static List<ChannelInfoBean> setGridsIdIncreaseByFromIndex(List<ChannelInfoBean> channelInfos, int fromBoundIndex) {
        // Overwrites the idInGrid of each entry with fromBoundIndex plus its list position, so a
        // start of 4 gives 4, 5, 6; the same list object is returned.
        int size = channelInfos.size();
        for (int i = 0; i < size; i++) {
            int gridsIndex = fromBoundIndex + i;
            channelInfos.get(i).setIdInGrid(gridsIndex);
        }
        return channelInfos;
    }

    /**
     * 在maxNumber范围内寻找不在number中的值
     */
    public static List<Integer> getLeaveGrideIndexs(int maxNumber, List<Integer> number) {
        //把0到maxNumber的索引放到 List里
        List<Integer> integers = new ArrayList<>();
        // Builds the range 0..maxNumber inclusive, then removeAll drops every value found in
        // number, repeats included, leaving the unused slots in ascending order; a negative
        // maxNumber yields an empty list.
        for (int i = 0; i < maxNumber + 1; i++) {
            integers.add(i);
        }
        //去number表重复的索引，获得反向索引值
        integers.removeAll(number);
        KLog.i(debug, KLog.wrapKeyValue("integers", integers));
        return integers;
    }

    /**
     * Collects the stored idInGrid of each ChannelBean in list order, keeping duplicates.
     */
    public static List<Integer> getFavorChannelGridNum(List<ChannelBean> channelBeans) {
        List<Integer> result = new ArrayList<>();
        int size = channelBeans.size();
        for (int i = 0; i < size; i++) {
            result.add(channelBeans.get(i).getIdInGrid());
        }
        return result;
    }

    /**
     * Does the same extraction for live ChannelInfoBean entries.
     */
    public static List<Integer> getChannelGridNum(List<ChannelInfoBean> infoBeans) {
        List<Integer> grid = new ArrayList<>();
        int size = infoBeans.size();
        for (int i = 0; i < size; i++) {
            grid.add(infoBeans.get(i).getIdInGrid());
        }
        return grid;
    }

    /**
     * Returns the largest value. A null or empty list gives 0, and because the scan starts from
     * the first element, a list of only negative values returns its largest negative value.
     */
    public static int getMaxNumber(List<Integer> num) {
        int max = 0;
        KLog.i(debug, KLog.wrapKeyValue("num", num));
        if (num != null && num.size() > 0) {
            max = num.get(0);
            for (int i = 0; i < num.size(); i++) {
                Integer integer = num.get(i);
                if (integer > max) {
                    max = integer;
                }
            }
        }
        KLog.i(debug, KLog.wrapKeyValue("max", max));
        return max;
    }

    /**
     * Builds one ChannelBean per entry with the given correlationId and userId, copying idInGrid
     * as already assigned; the device name prefers getN2 over getN, as in the named-group save.
     */
    public static List<ChannelBean> convertChannelToFavorateChannel(List<ChannelInfoBean> channeList, int correId, String userId) {
        List<ChannelBean> channelBeanList = new ArrayList<>();
        int size = channeList.size();
        for (int j = 0; j < size; j++) {
            ChannelInfoBean channelInfoBean = channeList.get(j);

            ChannelBean mChannelBean = new ChannelBean();
            mChannelBean.setDeviceId(channelInfoBean.getDeviceId());// 保存数据包含：设备的ID
            mChannelBean.setCorrelationId(correId);
            mChannelBean.setIdInGrid(channelInfoBean.getIdInGrid());
            mChannelBean.setUserId(userId);
            mChannelBean.setDwChlIndex(channelInfoBean.getVideoChlDetailInfoBean().getDwChlIndex());// 通道号
            mChannelBean.setByDVRType(channelInfoBean.getByDVRType());
            DeviceInfoBean device = DeviceManager.getInstance().getDeviceInfo(channelInfoBean.deviceId);
            if (device.getN2() != null) {
                mChannelBean.setDeviceName(device.getN2());
            } else {
                mChannelBean.setDeviceName(device.getN());
            }
            mChannelBean.setChannelName(channelInfoBean.getVideoChlDetailInfoBean().getSzChlName());
            channelBeanList.add(mChannelBean);
        }
        return channelBeanList;
    }

    /**
     * Two channels match when their device ids are equal ignoring case and their channel indexes
     * are equal; bean's device id must be non-null because equalsIgnoreCase is called on it.
     */
    public static boolean isChannelEqual(ChannelInfoBean infoBean, ChannelBean bean) {
        long dwChlIndexBean = bean.getDwChlIndex();
        String dvrID = bean.getDeviceId();
        String dvrIDFromInfoBean = infoBean.getDeviceId();
        return dvrID.equalsIgnoreCase(dvrIDFromInfoBean) && dwChlIndexBean == infoBean.getVideoChlDetailInfoBean().getDwChlIndex();
    }

    /***
     * 显示添加分组Dialog
     *
     * @param listener    对话框点击回调
     */
    public static void showAddDialog(final Context context, final OnClickAddDialogListener listener) {
        // The view set here is replaced by the window.setContentView(R.layout.dialog_modify) call
        // below on every show.
        if (dialog == null || dialog.getOwnerActivity() != context) {
            // A new dialog is built when none exists or when the caller is a different activity,
            // so the shown dialog always belongs to the calling activity.
            dialog = new AlertDialog.Builder(context).create();
            // The context must be an Activity; this cast and the display lookup below both depend
            // on it.
            dialog.setOwnerActivity((Activity) context);
            View v = View.inflate(context, R.layout.dialog_modify, null);
            dialog.setView(v);
        }
        // Dismissing first lets the same dialog be shown afresh when this method is called while
        // it is still open.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        // The content is set after show() so the window exists; this call creates new views each
        // time, so the lookups and click listeners below attach to fresh widgets.
        window.setContentView(R.layout.dialog_modify);
        final EditText nameEdit = (EditText) window.findViewById(R.id.modifyCName);
        TextView notifyText = (TextView) window.findViewById(R.id.modifyNotify);
        final Button determineButton = (Button) window.findViewById(R.id.modifyDetermine);
        final Button cancelButton = (Button) window.findViewById(R.id.modifyCancel);
        // The edit field is widened to the display width in pixels.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        notifyText.setText(R.string.favorites_input_favorites_name);
        nameEdit.setHint("");
        nameEdit.setWidth(width);
        // Input is capped at 32 characters, the same upper bound that is passed to
        // judgeInputLength.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        determineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prepending an empty string turns the Editable into a String.
                String name = "" + nameEdit.getText();
                // When judgeInputLength returns true, the name is rejected with a toast and the
                // listener is not called.
                if (AbInputRules.judgeInputLength(name, 1, 32)) {
                    ToastUtil.shortShow(context, R.string.favorites_input_favorites_name);
                } else {
                    // The listener decides whether the dialog closes: returning true dismisses it,
                    // and returning false leaves it open for another try.
                    if (listener.onClick(determineButton.getId(), name)) {
                        dialog.dismiss();
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel passes null as the text, and it also closes the dialog only when the
                // listener returns true.
                if (listener.onClick(cancelButton.getId(), null)) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * Receives the id of the pressed button's view and the entered name, which is null for cancel;
     * the return value tells showAddDialog whether to dismiss.
     */
    public interface OnClickAddDialogListener {
        boolean onClick(int buttonId, String editString);
    }

    public static boolean isFavoriteExist(List<FavoritesChannelBean> favoratelist, String name) {
        boolean isExist = false;
        if (!ListUtils.isListEmpty(favoratelist)) {
            for (FavoritesChannelBean bean : favoratelist) {
                // Names are compared with exact, case-sensitive equals; a list that
                // ListUtils.isListEmpty reports as empty returns false.
                if (bean.getFavoritesName().equals(name)) {
                    isExist = true;
                    break;
                }
            }
        } else {
            isExist = false;
        }
        return isExist;
    }
}
