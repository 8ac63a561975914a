/*
 * Runs the app's main screen: main() wires the menu toggle, restores or adds the live fragment,
 * shows the guide on first launch, logs in local devices and, when the stored "islogin" flag is
 * set, cloud devices, then starts a 30-second tick that broadcasts "repeat" inside the package.
 * Event-bus messages in onEventMainThread switch sections through showSection, track playback,
 * drop deleted devices and refresh the unread badge, which setUnReadDotState and countNums draw
 * from stored events. receivedHeartBeat fetches alarm messages and, once per activity instance,
 * queries firmware versions; receivedConnectivity re-logs offline devices or stops playback and
 * logs every device out. onDestroy stops the tick and logs out demo devices.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.http.HttpUrl;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.ezviewer.controller.fragment.AlarmFrag_;
import com.elladex.ezviewer.controller.fragment.DeviceListFrag_;
import com.elladex.ezviewer.controller.fragment.EventListFrag_;
import com.elladex.ezviewer.controller.fragment.FavoritesFrag_;
import com.elladex.ezviewer.controller.fragment.FileManagementFrag_;
import com.elladex.ezviewer.controller.fragment.HelpFrag_;
import com.elladex.ezviewer.controller.fragment.LocalConfigFrag_;
import com.elladex.ezviewer.controller.fragment.MainActFrag_;
import com.elladex.ezviewer.controller.fragment.PlayBackActFrag_;
import com.elladex.ezviewer.model.db.bean.EvenListBean;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.elladex.ezviewer.model.db.dao.FileManagerDao;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.app.manager.DeviceListManager;
import com.lanvitia.app.manager.DeviceManager;
import com.lanvitia.app.manager.RealPlayChannelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_DEVICE_ALARM_PUSH;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_ALARM;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_CLOUD_ACCOUNT;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_DEVIDE_MANAGEMENT;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_EVENT_LIST;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_FAVORITES;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_FILE_MANAGEMENT;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_HELP;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_LIVE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_LOCAL_CONFIG;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_PLAY_BACK;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_TOGGlE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_NVR_OFFLINE_REFESH;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_PLAYBACK_CREATE;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_PLAYBACK_DESTROY;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_LIVEONE_TIMES;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_MODIFY_SUCCESS;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_POST_DEVICE_DELETE;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_POST_EVENT_LIST;

/**
 * 主界面: hosts the sections chosen in the side menu, keeps the devices logged in and sends the
 * "repeat" tick every 30 s.
 */
public class MainAct extends FragActBase {

    /**
     * Passed to every KLog call here as its enable flag.
     */
    private static final boolean debug = true;

    /**
     * Heartbeat period in milliseconds: the first broadcast goes out 30 s after main(), then every
     * 30 s until onDestroy.
     */
    private static final int TICK_MS = 30000;

    /**
     * Kept in step by the playback section (APIEVENT_PLAYBACK_CREATE resumed /
     * APIEVENT_PLAYBACK_DESTROY paused).
     */
    public static boolean isInPlayBack;

    /**
     * Receives the current section's label in showSection; the cast there requires this view to be
     * a TextView.
     */
    View mMain_title;

    View mRelative1;

    /**
     * Clicking it toggles the menu panel; main() dereferences it without a check, so it must be
     * set before main runs.
     */
    View mMainMenu;

    /**
     * Its visibility is the menu's open state: toggleMenu flips it, while showSection and the
     * cloud-account entry close it.
     */
    View mMenuPanel;

    /**
     * Holds the unread badge bitmap drawn by countNums; GONE while nothing is unread.
     */
    ImageView mEventCount;

    /** The live section, added once and then shown or hidden. */
    Fragment mLiveFrag;

    /** The section shown instead of live, or null. */
    Fragment mSection;

    /**
     * Set on the first heartbeat while logged in, so firmware versions are asked once per activity
     * instance; a new instance starts false and asks again.
     */
    boolean mVersionsQueried;

    /**
     * Bound to the main looper, so every tick and its broadcast run on the UI thread.
     */
    private final Handler mTickHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // setPackage keeps the broadcast inside this app: only receivers in this package
            // registered for "repeat" get it.
            sendBroadcast(new Intent("repeat").setPackage(getPackageName()));
            // Re-posting itself keeps the tick alive; removeCallbacks in onDestroy ends the chain.
            mTickHandler.postDelayed(this, TICK_MS);
        }
    };

    void main() {
        // Both are dereferenced later without checks, so the layout must contain menuPanel and
        // menuEventCount.
        mMenuPanel = findViewById(R.id.menuPanel);
        mEventCount = (ImageView) findViewById(R.id.menuEventCount);
        mMainMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        // After a re-creation the fragment manager already holds the sections.
        FragmentManager fm = getSupportFragmentManager();
        // Reusing the tagged fragments keeps a re-created activity from stacking a second live
        // section; "section" is the tag showSection gives the non-live fragment.
        mLiveFrag = fm.findFragmentByTag("live");
        mSection = fm.findFragmentByTag("section");
        if (mLiveFrag == null) {
            // Created only when absent, so one live fragment exists per fragment manager.
            mLiveFrag = MainActFrag_.builder().build();
            fm.beginTransaction().add(R.id.mainContainer, mLiveFrag, "live").commit();
        }
        SharedXmlUtil settings = SharedXmlUtil.getInstance(this);
        // A missing entry reads as true, so a fresh install counts as a first run; writing false
        // before opening the guide shows it only once.
        if (settings.read("isFirstIn", true)) {
            settings.write("isFirstIn", false);
            openAct(GuideActivity.class, false);
        }
        // Local devices are always logged in on start; cloud devices only when islogin reads true,
        // defaulting to false.
        loginLocal();
        if (settings.read("islogin", false)) {
            loginCloudDevice();
        }
        // Draws the badge from stored events before any alarm push arrives.
        setUnReadDotState(mEventCount);
        // The first tick fires after TICK_MS, not at once.
        mTickHandler.postDelayed(mTick, TICK_MS);
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the runnable, which refers to this activity, stops broadcasting
        // after destruction.
        mTickHandler.removeCallbacks(mTick);
        checkLoginOutDemo();
        super.onDestroy();
    }

    void toggleMenu() {
        // Any state other than VISIBLE, GONE or INVISIBLE alike, counts as closed, so the toggle
        // opens it.
        boolean show = mMenuPanel.getVisibility() != View.VISIBLE;
        mMenuPanel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Refreshes the badge whenever the menu opens, since events may have been saved while
            // it was closed.
            setUnReadDotState(mEventCount);
        }
    }

    /** Shows the section of a menu code; data is the event to play for APIEVENT_MENU_PLAY_BACK. */
    void showSection(int code, Object data) {
        Fragment section;
        int label;
        // Every non-live code builds a new fragment; the default branch covers APIEVENT_MENU_HELP
        // and any unknown code, both showing help.
        switch (code) {
            case APIEVENT_MENU_LIVE:
                section = mLiveFrag;
                label = R.string.menu_live;
                break;
            case APIEVENT_MENU_PLAY_BACK:
                // A non-null data is cast to EvenListBean and passed as "playLive"; a value of
                // another type throws ClassCastException here.
                section = data == null ? PlayBackActFrag_.builder().build()
                        : PlayBackActFrag_.builder().arg("playLive", (EvenListBean) data).build();
                label = R.string.menu_play_back;
                break;
            case APIEVENT_MENU_DEVIDE_MANAGEMENT:
                section = DeviceListFrag_.builder().build();
                label = R.string.menu_devices;
                break;
            case APIEVENT_MENU_FILE_MANAGEMENT:
                section = FileManagementFrag_.builder().build();
                label = R.string.menu_files;
                break;
            case APIEVENT_MENU_FAVORITES:
                section = FavoritesFrag_.builder().build();
                label = R.string.menu_favorites;
                break;
            case APIEVENT_MENU_ALARM:
                section = AlarmFrag_.builder().build();
                label = R.string.menu_alarm;
                break;
            case APIEVENT_MENU_EVENT_LIST:
                section = EventListFrag_.builder().build();
                label = R.string.menu_event_list;
                break;
            case APIEVENT_MENU_LOCAL_CONFIG:
                section = LocalConfigFrag_.builder().build();
                label = R.string.menu_local_config;
                break;
            default:
                section = HelpFrag_.builder().build();
                label = R.string.menu_help;
                break;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The previous non-live section is removed first, so at most one section fragment sits
        // beside live; picking the same entry again replaces it with a fresh instance.
        if (mSection != null) {
            ft.remove(mSection);
        }
        // Live is hidden rather than removed, so its fragment and state survive while other
        // sections are shown.
        if (section == mLiveFrag) {
            mSection = null;
            ft.show(mLiveFrag);
        } else {
            mSection = section;
            ft.hide(mLiveFrag).add(R.id.mainContainer, section, "section");
        }
        // Events may arrive while another screen is in front.
        ft.commitAllowingStateLoss();
        ((TextView) mMain_title).setText(label);
        // The menu closes whatever section was picked.
        mMenuPanel.setVisibility(View.GONE);
    }

    @Override
    public void onEventMainThread(ViewMessage msg) {
        // Codes not listed are ignored.
        switch (msg.event) {
            case APIEVENT_MENU_TOGGlE:
                toggleMenu();
                break;
            case APIEVENT_MENU_LIVE:
            case APIEVENT_MENU_PLAY_BACK:
            case APIEVENT_MENU_DEVIDE_MANAGEMENT:
            case APIEVENT_MENU_FILE_MANAGEMENT:
            case APIEVENT_MENU_FAVORITES:
            case APIEVENT_MENU_ALARM:
            case APIEVENT_MENU_EVENT_LIST:
            case APIEVENT_MENU_LOCAL_CONFIG:
            case APIEVENT_MENU_HELP:
                showSection(msg.event, msg.data);
                break;
            case APIEVENT_MENU_CLOUD_ACCOUNT:
                mMenuPanel.setVisibility(View.GONE);
                openAct(CloudAccountAct.class, false);
                break;
            case VIEW_MESSAGE_LIVEONE_TIMES:
                // Returns to live, which removes any current section.
                showSection(APIEVENT_MENU_LIVE, null);
                break;
            case APIEVENT_PLAYBACK_CREATE:
                isInPlayBack = true;
                break;
            case APIEVENT_PLAYBACK_DESTROY:
                isInPlayBack = false;
                break;
            case VIEW_POST_DEVICE_DELETE:
                deleteDevice(msg);
                break;
            case VIEW_POST_EVENT_LIST:
                // The event list was opened and marked read.
                setUnReadDotState(mEventCount);
                break;
            case VIEW_MESSAGE_MODIFY_SUCCESS:
                // Clearing islogin first makes later heartbeats skip alarm fetching and the next
                // start skip cloud login; then every login-type-1 device is dropped.
                SharedXmlUtil.getInstance(this).write("islogin", false);
                loginOutAllEquipment();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEventMainThread(APIMessage msg) {
        // Only successful alarm pushes count; their data is taken to be a List<EvenListBean>,
        // hence the unchecked cast.
        if (msg.event == APIEVENT_DEVICE_ALARM_PUSH && msg.success) {
            LocalDataModel.getInstance(this).saveEvents((List<EvenListBean>) msg.data);
            // Runs after the save so the badge count includes the pushed events.
            setUnReadDotState(mEventCount);
        }
    }

    @Override
    public void receivedHeartBeat(Intent intent) {
        // Runs for each heartbeat; while islogin is false nothing happens.
        if (SharedXmlUtil.getInstance(this).read("islogin", false)) {
            HttpDataModel.getInstance(this).getAlarmMessages();
            // The devices have had a tick to log in; their firmware is asked once a run.
            if (!mVersionsQueried) {
                mVersionsQueried = true;
                // HttpUrl.SERVER is only logged by the query methods; each device's query goes
                // through CloudUpgradeManager.
                queryUpdateServerURL(HttpUrl.SERVER);
            }
        }
    }

    void receivedLoginBeat(Intent intent) {
        // Same recovery as a regained connection: every non-demo device with status 0 is logged in
        // again.
        checkAndReloginEquipment();
    }

    void receivedConnectivity(Intent intent) {
        boolean connected = NetworkUtil.isConnect(this);
        KLog.i(debug, KLog.wrapKeyValue("connected", connected));
        if (connected) {
            checkAndReloginEquipment();
        } else {
            // On loss, open streams are stopped first, then every device in the runtime list is
            // logged out and announced offline.
            stopAllPlayingChannel();
            for (DeviceInfoBean device : DeviceListManager.getInstance().getDeviceList()) {
                offlineDevice(device.getDeviceId());
            }
        }
    }

    void dismissDefineProgressDialog() {
        DialogUtil.dismissProgressDialog();
    }

    /** Logs in the account's cloud devices saved by the last fetch. */
    void loginCloudDevice() {
        // Keeps the current user's saved devices of login type 1, the same type
        // loginOutAllEquipment treats as cloud.
        List<DeviceInfoBean> cloud = new ArrayList<DeviceInfoBean>();
        for (DeviceInfoBean device : LocalDataModel.getInstance(this)
                .getAllDeviceList(StringUtils.getUserId(this))) {
            if (device.getLoginType() == 1) {
                cloud.add(device);
            }
        }
        // loginCloud also prunes QR images of devices not in this list.
        loginCloud(cloud);
    }

    /** Shows the unread count on the event-list entry of the menu, hidden when 0. */
    void countNums(ImageView ivcount, List<EvenListBean> alarmMassages, int unreadnum) {
        // The event list serves only this log line; the badge depends on unreadnum alone.
        KLog.i(debug, KLog.wrapKeyValue("events", alarmMassages.size()), KLog.wrapKeyValue("unread", unreadnum));
        if (unreadnum == 0) {
            ivcount.setVisibility(View.GONE);
            return;
        }
        // 20 dp in pixels: at density 3.0 size is 60, so the circle has radius 30, the text is 33
        // px high and its baseline sits at 42.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        Bitmap badge = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(badge);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.55f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Counts above 99 show as "99+", e.g. 150 unread draws "99+"; the same text becomes the
        // content description.
        String text = unreadnum > 99 ? "99+" : String.valueOf(unreadnum);
        canvas.drawText(text, size / 2f, size * 0.7f, paint);
        ivcount.setImageBitmap(badge);
        ivcount.setContentDescription(text);
        ivcount.setVisibility(View.VISIBLE);
    }

    void setUnReadDotState(ImageView unReadDot) {
        LocalDataModel data = LocalDataModel.getInstance(this);
        String uid = StringUtils.getUserId(this);
        // Events and unread count both come from local storage for the same user id.
        countNums(unReadDot, data.getEvents(uid), data.getUnreadEventCount(uid));
    }

    /** Drops the QR images (file rows of type 3) of the devices no longer in the account. */
    void syncQRCode(List<DeviceInfoBean> deviceList) {
        // Type "3" rows of the current user are QR images; each survives only if some device in
        // deviceList has the same serial, compared ignoring case.
        FileManagerDao dao = LocalDataModel.getInstance(this).mFmdao;
        List<FileManagerBean> codes = dao.imQueryList(null, "type=? and uid=?",
                new String[]{"3", StringUtils.getUserId(this)}, null, null, null, null);
        for (FileManagerBean code : codes) {
            boolean bound = false;
            for (DeviceInfoBean device : deviceList) {
                // bound ends true if any device matches, e.g. a row with "ab12" matches a device
                // "AB12".
                bound |= code.getSn().equalsIgnoreCase(device.getSn());
            }
            if (!bound) {
                // The row is deleted whatever File.delete returns.
                new File(code.getPath()).delete();
                dao.imDelete(code.getId());
            }
        }
    }

    /** VIEW_POST_DEVICE_DELETE: a device was deleted in the device section. */
    void deleteDevice(ViewMessage message) {
        // message.data must be the deleted DeviceInfoBean; any progress dialog is dismissed
        // afterwards.
        dropDevice((DeviceInfoBean) message.data);
        dismissDefineProgressDialog();
    }

    void loginCloud(List<DeviceInfoBean> loginCloudEquipmentList) {
        // With an empty list no serial matches, so syncQRCode removes every QR image of the user.
        DeviceManager.getInstance().loginDevices(loginCloudEquipmentList);
        syncQRCode(loginCloudEquipmentList);
    }

    void checkAndReloginEquipment() {
        List<DeviceInfoBean> offline = new ArrayList<DeviceInfoBean>();
        for (DeviceInfoBean device : DeviceListManager.getInstance().getDeviceList()) {
            // Status 0 marks a device as offline here; demo devices are never re-logged by this
            // path.
            if (device.getmLoginStatus() == 0 && !device.isDemoDevice()) {
                offline.add(device);
            }
        }
        if (!offline.isEmpty()) {
            // Skipped when nothing is offline.
            DeviceManager.getInstance().loginDevices(offline, true);
        }
    }

    /** Asks the upgrade server for the latest firmware of the logged-in NVR/VMS channels. */
    void queryChannelVersion(String url) {
        KLog.i(debug, KLog.wrapKeyValue("url", url));
        for (DeviceInfoBean device : DeviceListManager.getInstance().getDeviceList()) {
            // Together with queryUpdateServerURL, every logged-in device is asked once: DVR type 0
            // through queryIPCVersion, any other type through queryDeviceVersion here.
            if (device.getmLoginStatus() == 1 && device.getByDVRType() != 0) {
                CloudUpgradeManager.getInstance().queryDeviceVersion(device);
            }
        }
    }

    /** The network is gone: the device's session ends and open camera lists hear of it. */
    void offlineDevice(String deviceId) {
        DeviceInfoBean device = DeviceManager.getInstance().getDeviceInfo(deviceId);
        DeviceManager.getInstance().logoutDevice(device);
        post(new ViewMessage(APIEVENT_NVR_OFFLINE_REFESH, device));
    }

    void stopAllPlayingChannel() {
        PlayerWrapper player = new PlayerWrapper();
        for (ChannelInfoBean channel : RealPlayChannelManager.getInstance().getChannels()) {
            // Holding the channel's lock makes the check and reset of the stream handle one step
            // against other code locking the same object; -1 means no stream.
            synchronized (channel.getLock()) {
                if (channel.getRealPlayUlStreamHandle() != -1) {
                    player.stopEx(channel);
                    // Resetting to -1 makes a repeated call skip this channel.
                    channel.setRealPlayUlStreamHandle(-1);
                }
            }
        }
    }

    /** Logs out the demo devices, which the device section never logs out. */
    void checkLoginOutDemo() {
        for (DeviceInfoBean device : DeviceListManager.getInstance().getDeviceList()) {
            // Only demo devices with status 1, logged in, are logged out.
            if (device.isDemoDevice() && device.getmLoginStatus() == 1) {
                DeviceManager.getInstance().logoutDevice(device);
            }
        }
    }

    void loginLocal() {
        // No filter: every saved local device is logged in at start.
        DeviceManager.getInstance().loginDevices(LocalDataModel.getInstance(this).getLocalDeviceList());
    }

    /** Asks the upgrade server (url) for the latest firmware of the logged-in devices. */
    void queryUpdateServerURL(String url) {
        KLog.i(debug, KLog.wrapKeyValue("url", url));
        for (DeviceInfoBean device : DeviceListManager.getInstance().getDeviceList()) {
            // Type 0 devices are asked through queryIPCVersion; the rest follow in
            // queryChannelVersion.
            if (device.getmLoginStatus() == 1 && device.getByDVRType() == 0) {
                CloudUpgradeManager.getInstance().queryIPCVersion(device);
            }
        }
        queryChannelVersion(url);
    }

    /** VIEW_MESSAGE_MODIFY_SUCCESS: the account logged out; its devices leave the runtime lists. */
    void loginOutAllEquipment() {
        for (DeviceInfoBean device : DeviceListManager.getInstance().getDeviceList()) {
            // Only login type 1 devices are dropped; local devices stay logged in.
            if (device.getLoginType() == 1) {
                dropDevice(device);
            }
        }
    }

    /** Logs the device out and drops it, its channels and its grid cells. */
    private void dropDevice(DeviceInfoBean device) {
        DeviceManager.getInstance().logoutDevice(device);
        DeviceManager.getInstance().removeDevice(device);
        // The grid is rebuilt from every channel of another device, e.g. four cells with two from
        // this device leave two.
        List<ChannelInfoBean> grid = new ArrayList<ChannelInfoBean>();
        for (ChannelInfoBean channel : RealPlayChannelManager.getInstance().getChannels()) {
            if (!device.getDeviceId().equals(channel.getDeviceId())) {
                grid.add(channel);
            }
        }
        RealPlayChannelManager.getInstance().setChannels(grid);
    }

    @Override
    public void setSubClassContext() {
        // Gives the base class this activity as its context.
        mContext = this;
    }

    /**
     * Left empty: this screen has no theme, refresh or activity-result handling of its own.
     */
    @Override
    public void iniTheme() {
    }

    @Override
    public void refreshUI() {
    }

    @Override
    protected void onActivityResultCallback(int requestCode, int resultCode, Intent data) {
    }
}
