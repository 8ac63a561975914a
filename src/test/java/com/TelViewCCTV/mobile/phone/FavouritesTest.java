/*
 * Robolectric tests of favourites groups built on one NVR, "fav-nvr", with channels 1 Garage, 2
 * Garden and 3 Hall. group() stores a group through data(), which saves the NVR the first time it
 * runs in a test instance, so the device exists before any group or screen refers to it. start()
 * builds MainAct_, clears the intents started during startup and can open a section through the
 * event bus. next() turns each intent a click starts into a built activity. rows() and check()
 * read and click laid-out rows of lists and camera trees. JUnit makes a new instance per test, so
 * main and nvr never carry over between tests.
 */
package com.TelViewCCTV.mobile.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.ezviewer.controller.activity.CameraLiveListAct_;
import com.elladex.ezviewer.controller.activity.FavoritesCameraListAct_;
import com.elladex.ezviewer.controller.activity.FavoritesGroupAct_;
import com.elladex.ezviewer.controller.activity.FavoritesGroupCameraListAct_;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.model.db.bean.ChannelBean;
import com.elladex.ezviewer.model.db.bean.FavoritesChannelBean;
import com.elladex.ezviewer.model.db.bean.LoginInfoBean;
import com.elladex.ezviewer.presenter.FavoritesPresenter;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.lanvitia.app.manager.RealPlayChannelManager;
import com.quavelio.jitter.view.PlayContainView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_DEVIDE_MANAGEMENT;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_FAVORITES;
import static com.elladex.base.eventbus.conster.ViewEventConster.NODE_WITHOUT_INFO_COMPLETED;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_UPDATE_FAVORITES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The favourites section, its groups and playing them. */
public class FavouritesTest extends AppTestCase {

    /**
     * Set by start(); addDialog() and every lookup on the main screen need start() to have run
     * first.
     */
    private MainAct_ main;
    /**
     * Null until data() first runs; the presenter test also uses it as the device of the channels
     * it adds.
     */
    private DeviceInfoBean nvr;

    /** The NVR (channels 1 Garage, 2 Garden, 3 Hall) as a local device. */
    private LocalDataModel data() {
        LocalDataModel data = LocalDataModel.getInstance(RuntimeEnvironment.getApplication());
        // The device is saved only on the first call, so repeated data() calls in one test do not
        // save it again.
        if (nvr == null) {
            nvr = new DeviceInfoBean();
            nvr.setDeviceId("fav-nvr");
            nvr.setN("Home NVR");
            nvr.setLoginInfoBean(new LoginInfoBean("nvr.home.lan", 8000, "admin", "nvr12345"));
            data.saveDevice(nvr);
        }
        return data;
    }

    /** Stores group name of user uid with the NVR's channels chl[i] in window grid[i]. */
    private int group(String name, String uid, int[] chl, int... grid) {
        // chl and grid are parallel: grid[i] is the window of chl[i], so grid needs at least
        // chl.length entries or the loop throws.
        List<ChannelBean> channels = new ArrayList<ChannelBean>();
        for (int i = 0; i < chl.length; i++) {
            ChannelBean bean = new ChannelBean();
            bean.setDeviceId("fav-nvr");
            bean.setDeviceName("Home NVR");
            bean.setDwChlIndex(chl[i]);
            // Names are looked up by index in an array whose slot 0 is empty: 1 gives Garage, 3
            // gives Hall, and 0 gives "".
            bean.setChannelName(new String[]{"", "Garage", "Garden", "Hall"}[chl[i]]);
            bean.setIdInGrid(grid[i]);
            channels.add(bean);
        }
        FavoritesChannelBean group = new FavoritesChannelBean();
        group.setFavoritesName(name);
        // Returns the new group's id, narrowed from the long that saveFavoritesChannel returns.
        return (int) data().saveFavoritesChannel(group, channels, uid);
    }

    /** The app's start, then the menu's code (0: stay on live). */
    private void start(int menu) throws Exception {
        // Makes sure the NVR is saved even when a test stores no group.
        data();
        main = Robolectric.buildActivity(MainAct_.class).setup().get();
        settle();
        // Clears the intents started during startup, so next() only sees the ones the test's own
        // clicks start.
        shadowOf(main).clearNextStartedActivities();
        if (menu != 0) {
            EventBusUtil.getInstance().post(new ViewMessage(menu, null));
            settle();
        }
    }

    /**
     * Pops the next started intent, checks that it targets cls, and builds that activity from it;
     * if nothing was started, the intent is null and getComponent throws.
     */
    private <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T act = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return act;
    }

    /**
     * Reads only the laid-out children, not the whole adapter, and skips children that lack
     * textId.
     */
    private static List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(textId);
            if (text != null) {
                rows.add(text.getText().toString());
            }
        }
        return rows;
    }

    private static ListView tree(Activity act, int id) {
        // The tree is the ListView inside the PullToRefreshListView.
        return ((PullToRefreshListView) act.findViewById(id)).getRefreshableView();
    }

    /** Clicks the check box of the n-th tree row named name. */
    private static void check(ListView list, String name, int n) {
        // n counts matches down: n-- == 0 compares first and then decrements, so n = 0 clicks the
        // first row with that name and n = 1 the second (for example, the device's own Garage
        // after the same name inside a group).
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = (TextView) row.findViewById(R.id.treeNodeName);
            if (text != null && text.getText().toString().equals(name) && n-- == 0) {
                row.findViewById(R.id.treeNodeCheck).performClick();
                return;
            }
        }
        // Fewer matching rows than n + 1 fails here.
        throw new AssertionError("no row " + name);
    }

    /**
     * Needs the favourites section open: clicks its add button, types the name into the newest
     * dialog and confirms.
     */
    private void addDialog(String name) {
        main.findViewById(R.id.feAdd).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.modifyCName)).setText(name);
        dialog.findViewById(R.id.modifyDetermine).performClick();
    }

    @Test
    public void sectionListsTheUsersGroups() throws Exception {
        // Office belongs to uid 1001, so only Yard, the group of uid "0", is listed.
        group("Yard", "0", new int[]{1}, 0);
        group("Office", "1001", new int[]{2}, 0);
        start(APIEVENT_MENU_FAVORITES);
        ListView list = (ListView) main.findViewById(R.id.feList);
        assertEquals(Arrays.asList("Yard"), rows(list, android.R.id.text1));
        assertFalse(main.findViewById(R.id.feEmpty).isShown());
    }

    @Test
    public void newGroupIsSavedAndListed() throws Exception {
        start(APIEVENT_MENU_FAVORITES);
        // With no groups, the empty text is shown with the favourites-empty string.
        assertEquals(main.getString(R.string.fe_favorites_empty),
                ((TextView) main.findViewById(R.id.feEmpty)).getText().toString());
        assertTrue(main.findViewById(R.id.feEmpty).isShown());
        addDialog("Yard");
        FavoritesCameraListAct_ pick = next(main, FavoritesCameraListAct_.class);
        // Garage and Hall are checked and Garden is left out, so the saved group has two channels
        // in tree order.
        check(tree(pick, R.id.afclCamearList), "Garage", 0);
        check(tree(pick, R.id.afclCamearList), "Hall", 0);
        pick.findViewById(R.id.afclAdd).performClick();
        settle();
        assertEquals(main.getString(R.string.favorites_save_success), ShadowToast.getTextOfLatestToast());
        // A successful save shows a toast, finishes the picker and lists the new group on the main
        // screen.
        assertTrue(pick.isFinishing());
        assertEquals(Arrays.asList("Yard"), rows((ListView) main.findViewById(R.id.feList), android.R.id.text1));
        FavoritesChannelBean saved = data().getFavoritesList("0").get(0);
        // The grid size is stored as 2, the number of channels picked.
        assertEquals(2, saved.getGridsize());
        List<ChannelBean> channels = data().getFavoritesChannelById(saved.getId());
        assertEquals(2, channels.size());
        assertEquals("Garage", channels.get(0).getChannelName());
        assertEquals("Hall", channels.get(1).getChannelName());
    }

    @Test
    public void newGroupRejectsBadNamesAndEmptySelection() throws Exception {
        group("Yard", "0", new int[]{1}, 0);
        start(APIEVENT_MENU_FAVORITES);
        // An empty name is refused with a toast asking for one.
        addDialog("");
        assertEquals(main.getString(R.string.favorites_input_favorites_name), ShadowToast.getTextOfLatestToast());
        // A name that already exists is refused, and no picker is started.
        addDialog("Yard");
        assertEquals(main.getString(R.string.fe_favorites_name_exist), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        addDialog("Porch");
        FavoritesCameraListAct_ pick = next(main, FavoritesCameraListAct_.class);
        // Adding with nothing checked fails with a toast; the picker stays open and no group is
        // stored.
        pick.findViewById(R.id.afclAdd).performClick();
        assertEquals(main.getString(R.string.favorites_save_failed2), ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());
        assertEquals(1, data().getFavoritesList("0").size());
    }

    @Test
    public void groupShowsItsChannelsDeletesAndAddsSome() throws Exception {
        // Yard holds Garage in window 0 and Garden in window 1.
        int id = group("Yard", "0", new int[]{1, 2}, 0, 1);
        start(APIEVENT_MENU_FAVORITES);
        ListView groups = (ListView) main.findViewById(R.id.feList);
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        FavoritesGroupAct_ act = next(main, FavoritesGroupAct_.class);
        assertEquals("Yard", ((TextView) act.findViewById(R.id.afgShouCangJia)).getText().toString());
        ListView list = (ListView) act.findViewById(R.id.afgListView);
        // Each row shows the device name as text1 and the channel name as text2.
        assertEquals(Arrays.asList("Home NVR", "Home NVR"), rows(list, android.R.id.text1));
        assertEquals(Arrays.asList("Garage", "Garden"), rows(list, android.R.id.text2));
        // A long press on a row asks to remove its channel, and confirming drops Garage.
        list.getChildAt(0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Arrays.asList("Garden"), rows(list, android.R.id.text2));
        act.findViewById(R.id.afgEdit).performClick();
        FavoritesGroupCameraListAct_ edit = next(act, FavoritesGroupCameraListAct_.class);
        // Garden is already in the group, so checking Garage and Hall adds those two after it.
        check(tree(edit, R.id.afclCamearList), "Garage", 0);
        check(tree(edit, R.id.afclCamearList), "Hall", 0);
        edit.findViewById(R.id.afclAdd).performClick();
        settle();
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("Garden", "Garage", "Hall"), rows(list, android.R.id.text2));
        assertEquals(3, data().getFavoritesChannelById(id).size());
        // Emptied elsewhere, the group reloads to no rows.
        for (ChannelBean bean : data().getFavoritesChannelById(id)) {
            data().deleteFavoritesChannel(bean.getId());
        }
        // The channels were deleted directly in storage, so the update message is what makes the
        // open group reload.
        EventBusUtil.getInstance().post(new ViewMessage(VIEW_UPDATE_FAVORITES, null));
        settle();
        // The adapter's count is used because an empty list lays out no children for rows() to
        // read.
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A reload that a device event queues goes with the group's camera list when it closes. */
    @Test
    public void queuedReloadDoesNotOutliveTheGroupsCameraList() throws Exception {
        int id = group("Yard", "0", new int[]{1}, 0);
        start(0);
        // The group's id is passed in the "favoiritesId" extra, spelled as written.
        Intent intent = new Intent(main, FavoritesGroupCameraListAct_.class).putExtra("favoiritesId", id);
        ActivityController<FavoritesGroupCameraListAct_> edit = Robolectric.buildActivity(
                FavoritesGroupCameraListAct_.class, intent).setup();
        settle();
        assertQueuedReloadDiesWith(edit, NODE_WITHOUT_INFO_COMPLETED);
    }

    @Test
    public void addedChannelsTakeFreeWindowsFirstThenFollowTheHighest() throws Exception {
        List<Integer> got = new ArrayList<Integer>();
        // Each case pairs the existing channels' windows with a list whose length is the number of
        // channels to add: {0, 3} plus three gives 1, 2, 4 (free windows, then above the highest);
        // none plus two gives 0, 1; {0, 1} plus one gives 2.
        int[][][] cases = {{{0, 3}, {0, 0, 0}}, {{}, {0, 0}}, {{0, 1}, {0}}};
        for (int[][] c : cases) {
            // Group names come from got.size() and so are G0, G3 and G5, all distinct; the
            // existing channels' indexes are all zero, so their names are "".
            int id = group("G" + got.size(), "0", new int[c[0].length], c[0]);
            List<ChannelInfoBean> add = new ArrayList<ChannelInfoBean>();
            for (int ignored : c[1]) {
                // Every added channel is the NVR's channel 3, Hall.
                add.add(new ChannelInfoBean(nvr, new VideoChlDetailInfoBean(3, "Hall")));
            }
            // saveFavorites returns how many channels it stored.
            assertEquals(add.size(), FavoritesPresenter.saveFavorites(RuntimeEnvironment.getApplication(), add, id));
            // The new channels follow the existing ones in storage, so this sublist holds only the
            // windows just assigned.
            for (ChannelBean bean : data().getFavoritesChannelById(id).subList(c[0].length, c[0].length + add.size())) {
                got.add(bean.getIdInGrid());
            }
        }
        assertEquals(Arrays.asList(1, 2, 4, 0, 1, 2), got);
    }

    @Test
    public void startingAGroupPlaysItsChannelsInTheirWindows() throws Exception {
        // Yard plays Hall in window 0 and Garden in window 3.
        group("Yard", "0", new int[]{3, 2}, 0, 3);
        start(0);
        main.findViewById(R.id.mainCamera).performClick();
        CameraLiveListAct_ pick = next(main, CameraLiveListAct_.class);
        ListView list = tree(pick, R.id.aclCamearList);
        // The tree lists groups with their channels first, then each device with its channels.
        assertEquals(Arrays.asList("Yard", "Hall", "Garden", "Home NVR", "Garage", "Garden", "Hall"),
                rows(list, R.id.treeNodeName));
        // Checking the group row alone is enough to start it in favourites mode.
        check(list, "Yard", 0);
        pick.findViewById(R.id.aclStart).performClick();
        settle();
        assertTrue(pick.isFinishing());
        assertTrue(RealPlayChannelManager.getInstance().isFavoriteMode());
        ViewGroup page = (ViewGroup) main.findViewById(R.id.pageview);
        List<String> windows = new ArrayList<String>();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof PlayContainView) {
                PlayContainView window = (PlayContainView) page.getChildAt(i);
                windows.add(window.getSlot() + " " + window.getPlayView().getmChannelInfoBean().getVideoChlDetailInfoBean().getSzChlName());
            }
        }
        // Each window keeps its saved slot: Garden goes to window 3, not the next free one.
        assertEquals(Arrays.asList("0 Hall", "3 Garden"), windows);
    }

    @Test
    public void aGroupPlaysOnlyAlone() throws Exception {
        group("Yard", "0", new int[]{3}, 0);
        group("Porch", "0", new int[]{1}, 0);
        start(0);
        main.findViewById(R.id.mainCamera).performClick();
        CameraLiveListAct_ pick = next(main, CameraLiveListAct_.class);
        ListView list = tree(pick, R.id.aclCamearList);
        // A group together with a device channel is refused with a toast.
        check(list, "Yard", 0);
        check(list, "Garage", 1);
        pick.findViewById(R.id.aclStart).performClick();
        assertEquals(main.getString(R.string.only_favor_paly), ShadowToast.getTextOfLatestToast());
        // Unchecking Garage and checking a second group is refused too, which makes two toasts in
        // all.
        check(list, "Garage", 1);
        check(list, "Porch", 0);
        pick.findViewById(R.id.aclStart).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(pick.isFinishing());
        // Nothing has started: the picker stays open and the live channel list is empty.
        assertTrue(RealPlayChannelManager.getInstance().getChannels().isEmpty());
        // Both groups unchecked, then the device's Hall and Garden checked, so this start is a
        // normal one.
        check(list, "Yard", 0);
        check(list, "Porch", 0);
        check(list, "Hall", 1);
        check(list, "Garden", 0);
        pick.findViewById(R.id.aclStart).performClick();
        settle();
        assertFalse(RealPlayChannelManager.getInstance().isFavoriteMode());
        assertEquals(2, RealPlayChannelManager.getInstance().getChannels().size());
        // In normal mode the channels take windows in order, so the second one is in window 1.
        assertEquals(1, RealPlayChannelManager.getInstance().getChannels().get(1).getIdInGrid());
    }

    @Test
    public void deletingADeviceDropsItsFavouriteChannels() throws Exception {
        int id = group("Yard", "0", new int[]{1, 3}, 0, 1);
        start(APIEVENT_MENU_DEVIDE_MANAGEMENT);
        ListView devices = tree(main, R.id.aelEquipmentList);
        // Clicking the device row opens a dialog; item 1 is chosen and then confirmed with the
        // positive button.
        devices.performItemClick(devices.getChildAt(1), 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // Deleting the device leaves the group with no channels.
        assertTrue(data().getFavoritesChannelById(id).isEmpty());
    }
}
