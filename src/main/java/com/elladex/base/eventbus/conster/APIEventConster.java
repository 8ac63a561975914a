/*
 * Declares int event codes for API-side events as interface constants, so they are implicitly
 * public static final compile-time values available to any class that implements or imports this
 * interface. The codes run from 40961 to 41028 with no gaps and no repeats. Declaration order does
 * not follow value order, so the highest value is not always on the last line. Code receiving
 * these events can only tell them apart by value, so a new code must take an unused value; the
 * next free one is 41029.
 */
package com.elladex.base.eventbus.conster;

/**
 * Api返回常量类
 */
public interface APIEventConster {
    // APP版本升级
    public static final int APIEVENT_UPDATE_APP_VERSION = 40961;
    // 主页面
    public static final int APIEVENT_MENU_LIVE = 40962;
    public static final int APIEVENT_MENU_LIVE_VMS = 40963;
    public static final int APIEVENT_MENU_PLAY_BACK = 40964;

    // 侧滑菜单
    public static final int APIEVENT_MENU_DEVIDE_MANAGEMENT = 40965;
    public static final int APIEVENT_MENU_FILE_MANAGEMENT = 40966;
    public static final int APIEVENT_MENU_FAVORITES = 40967;
    public static final int APIEVENT_MENU_ALARM = 40968;
    public static final int APIEVENT_MENU_EVENT_LIST = 40969;
    public static final int APIEVENT_MENU_LOCAL_CONFIG = 40970;
    public static final int APIEVENT_MENU_CLOUD_ACCOUNT = 40971;
    public static final int APIEVENT_MENU_HELP = 40972;

    // 登录注册
    public static final int APIEVENT_USER_LOGIN = 40973;
    public static final int APIEVENT_USER_REGISTERED = 40974;
    public static final int APIEVENT_MODIFY_PASSWORD = 40975;
    public static final int APIEVENT_GET_VERIFICATION_CODE = 40976;
    public static final int APIEVENT_CHECK_VERIFICY_CODE = 40977;
    public static final int APIEVENT_USERINFO_MODIFY = 40978;

    public static final int APIEVENT_RESET_PASSWORD = 40979;

    // 绑定和分享设备
    public static final int APIEVENT_BIND_EQUIPMENT = 40980;
    /**
     * This line and the next are declared out of value order. Cancelling a binding is 40982, while
     * renaming the device, declared after it, is 40981. Only the values, not the line order,
     * identify each event.
     */
    public static final int APIEVENT_CANAEL_EQUIPMENT_BIND = 40982;
    public static final int APIEVENT_MODIFTY_EQUIPMENT_NAME = 40981;
    public static final int APIEVENT_SHARE_EQUIPMENT = 40983;
    public static final int APIEVENT_MODIFY_SHARE_EQUIPMENT_NAME = 40984;

    // 设备信息
    public static final int APIEVENT_MENU_TOGGlE = 40989;
    public static final int APIEVENT_TERMINAL_INFORMATION_SET_DOMESTIC = 40985;
    public static final int APIEVENT_TERMINAL_INFORMATION_SET_OVERSEA = 40986;
    public static final int APIEVENT_ACCEPT_EQUIPMENT_ALARM = 40987;
    public static final int APIEVENT_GET_EQUIPMENT_INFO = 40988;
    // 用户信息
    public static final int APIEVENT_MENU_USRINFO = 40990;
    public static final int APIEVENT_GET_SHARED_RECORD = 40991;
    public static final int APIEVENT_CANCEL_EQUIPMENT_SHARED = 40992;
    public static final int APIEVENT_SHARED_EQUIPMENT_NAME = 40993;
    public static final int APIEVENT_DEVICE_ALARM_PUSH = 40994;
    public static final int APIEVENT_MODIFY_USER_INFO = 40995;

    public static final int APIEVENT_CHECK_VERSION = 40996; // 检查升级

    public static final int APIEVENT_PLAY_LIVE = 40997; // 视频播放
    // 视频播放界面通道IPC与硬解
    public static final int APIEVENT_CHANNEL_IPC = 40998;
    // 发送通道信息
    public static final int APIEVENT_SEND_CHANNELINFO = 41000;

    /**
     * Numbered 40999, the gap between APIEVENT_CHANNEL_IPC (40998) and APIEVENT_SEND_CHANNELINFO
     * (41000), even though that later code is declared above it.
     */
    public static final int APIEVENT_PLAY_LIVE_FROM_CAMREAR = 40999; // 视频播放界面CameraFragment加载播放通道的事件

    public static final int APIEVENT_DEVICE_LOGINSUCCESS = 41001;
    public static final int APIEVENT_DEVICE_LOGINFAIL = 41002;

    // ================================以下为VMS相关======================================
    public static final int FILEMANAGER_ADAPTER_LIVEVIEW = 41003;
    public static final int FILEMANAGER_ADAPTER_VIDEOVIEW = 41004;
    public static final int APIEVENT_CHANNELINFO_COMPLETE = 41005;
    public static final int APIEVENT_COVERED_VIEW_CHANGED = 41006;
    public static final int APIEVENT_GET_SINGLE_DEVICE = 41007;
    public static final int APIEVENT_CLOSE_CAMERA = 41008;
    public static final int APIEVENT_EXCEPTION_PLAYER_RECV_FAIL = 41009;
    public static final int APIEVENT_REALPLAY_CREATE = 41010;
    public static final int APIEVENT_REALPLAY_DESTROY = 41011;
    public static final int APIEVENT_PLAYBACK_CREATE = 41012;
    public static final int APIEVENT_PLAYBACK_DESTROY = 41013;

    public static final int APIEVENT_NVR_OFFLINE_REFESH = 41014; // NVR下通道离线状态刷新

    public static final int APIEVENT_NETWORK_TEST = 41015; // 网络测试

    public static final int APIEVENT_GET_NETTEST_RESULT = 41016; // 获取测试结果

    public static final int APIEVENT_GET_NETDELAY_RESULT = 41017; // 获取时延测试

    public static final int APIEVENT_CREATE_QRCODE = 41018; // 二维码分享接口
    public static final int APIEVENT_QRCODE_SHARE_SUCCESS = 41019; // 分享成功
    public static final int APIEVENT_QRCODE_DELETE_MULTIPLY_SUCCESS = 41020; // 删除多个
    /** The next free value after APIEVENT_USER_INFORMATION_SEND_RESULT (41027). */
    public static final int APIEVENT_QRCODE_DELETE_SINGLE_SUCCESS = 41028; // 删除单个

    /**
     * Numbering resumes here at 41021, right after 41020 above. The single-deletion code declared
     * between them sits at 41028.
     */
    public static final int APIEVENT_MODIFY_PHONE_NUMBER = 41021; // 已登陆下修改手机号码

    public static final int APIEVENT_ENABLE_TOOLBAR = 41022; // 隐藏或者显示工具条

    public static final int APIEVENT_TERMINAL_INFORMATION_SET_CLEAN_DOMESTIC = 41023;
    public static final int APIEVENT_TERMINAL_INFORMATION_SET_CLEAN_OVERSEE = 41024;
    public static final int APIEVENT_FIND_DEVICE_TEMP_PASSWORD = 41025; // 查找临时密码

    public static final int APIEVENT_GET_EQUIPMENT_INFO_BY_LOGIN = 41026; // 登录后获取设备信息

    /**
     * 41027 is the highest value declared in sequence. Counting the deletion code at 41028, the
     * interface uses 68 values, 40961 through 41028.
     */
    public static final int APIEVENT_USER_INFORMATION_SEND_RESULT = 41027;
}
