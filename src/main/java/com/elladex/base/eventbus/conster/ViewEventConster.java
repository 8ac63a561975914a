/*
 * Declares int event codes for view-side events as interface constants, so they are implicitly
 * public static final and can be compared with == or used as switch case labels wherever the
 * interface is visible. The earlier codes are written in decimal from 57351 and the later ones in
 * hex. Read together, they form one unbroken run from 57351 to 57446 (0xE066) with each value used
 * once, plus one negative code. This run does not overlap the API event codes, which end at 41028,
 * so a view code never equals an API code.
 */
package com.elladex.base.eventbus.conster;

/**
 * View返回常量类
 */
public interface ViewEventConster {
	/** 拍照分享 */
	public static final int VIEWEVENT_CLICK_PHOTO_CAMERA_BUTTON = 57351;
	/** 刷新视频任务状态 */
	public static final int VIEWEVENT_MISSION_STATUS_CHANGED = 57352;
	/** 添加任务 */
	public static final int VIEWEVENT_MISSION_ADD = 57353;
	/** token过期 */
	public static final int VIEWEVENT_TOKEN_EXPIRED = 57354;
	/**
	 * Set to -2, outside the 57351 to 57446 run used by every other code here, so it cannot equal
	 * any of them. Despite the near-identical name, it is a different value from
	 * VIEWEVENT_TOKEN_EXPIRED (57354), and a comparison against one never matches the other.
	 */
	public static final int VIEWEVENT_TOKEN_EXPIRE = -2;
	/** X9界面使用的事件，用户注册刷新登录界面显示账号密码 */
	public static final int VIEW_MESSAGE_REGISTERED = 57355;
	/** 修改信息成功，打印修改成功 */
	public static final int VIEW_MESSAGE_MODIFY_SUCCESS = 57356;
	/** 解析二维码成功，刷新UI */
	public static final int VIEW_MESSAGE_QR_TEXT = 57357;
	/** 重置密码成功，传回手机号 */
	public static final int VIEW_MESSAGE_RESET_PASS = 57358;
	/** 截图成功，刷新 */
	public static final int VIEW_MESSAGE_SCREENSHOTS = 57359;
	/** 播放成功，统计播放次数 */
	public static final int VIEW_MESSAGE_PLAYBACK = 57360;
	/** 旋转屏幕时刷新播放界面 */
	public static final int VIEW_MESSAGE_REVOLUTIONS = 57361;
	/** 绑定设备成功，刷新绑定设备列表 */
	public static final int VIEW_MESSAGE_BIND_EQUIPMENT = 57362;
	/** 检查版本新，刷新界面 */
	public static final int VIEW_MESSAGE_CHECKING_VERSION = 57363;
	/** 局域网添加设备，成功后刷新设备列表 */
	public static final int VIEW_MESSAGE_ADD_LOCAL_DEVICE = 57364;
	/** 局域网添加设备，成功获取通道信息后刷新图片列表 */
	public static final int VIEW_MESSAGE_GET_CHINNELIFO = 57365;
	/** 云账号下修改设备别名，成功后刷新设备列表 */
	public static final int VIEW_MESSAGE_MODIFTY_EQUIPMENT_NAME = 57366;
	/** 云账号下添加设备，成功后刷新设备列表 */
	public static final int VIEW_MESSAGE_CLOUD_ACCOUNT = 57367;
	/** 设置密码成功，要刷新界面 */
	public static final int VIEW_MESSAGE_SET_PASSWORD_SUCCESS = 57370;
	/** 设置密码形式成功，要刷新界面 */
	public static final int VIEW_MESSAGE_SET_TEXT_PASSWORD_SUCCESS = 57371;
	/** 设置访客密码成功，要刷新界面 */
	public static final int VIEW_MESSAGE_SET_GUEST_PASSWORD_SUCCESS = 57372;
	/** 删除密码成功，要刷新界面 */
	public static final int VIEW_MESSAGE_REMOVEPASSWORD_SUCCESS = 57373;
	/** 密码校验通过，登录设备 */
	public static final int VIEW_MESSAGE_PASSWORD_CORRECT = 57368;
	/** 忘记密码，重置密码进账号验证界面 */
	public static final int VIEW_MESSAGE_GIVEUP_PASS = 57369;
	/** 登录单个设备 */
	public static final int VIEW_MESSAGE_LOGING_SINGLE_DEVICE = 57374;
	/** 更新碎片 */
	public static final int VIEW_UPDATE_FILEMANAGER_VIODE_FRAGMENT = 57375;
	/**
	 * Takes 57376, the value after the video fragment code above, in the same file manager group.
	 */
	public static final int VIEW_UPDATE_FILEMANAGER_PIC_FRAGMENT = 57376;
	/** 更新我的收藏 */
	public static final int VIEW_UPDATE_FAVORITES = 57377;
	/** 回放通道信息 */
	public static final int VIEW_MESSAGE_PALYBACK_CHANNELINFO = 57378;
	/** 点击播放次数统计 */
	public static final int VIEW_MESSAGE_PALYBACK_TIMES = 57379;
	/** 更新录像文件列表 */
	public static final int VIEW_UPDATE_FILEMANAGER_FRAGMENT = 57380;
	/** 第三视频UI改变 */
	public static final int VIEW_UPDATE_MALIU_THIRD = 57381;

	/**
	 * This code and the next two continue the run begun by VIEW_UPDATE_MALIU_THIRD at 57381: aux
	 * is 57382, main is 57383 and custom is 57384. The following value, 57385, belongs to the
	 * brightness code declared further down.
	 */
	public static final int VIEW_UPDATE_MALIU_AUX = 57382;

	public static final int VIEW_UPDATE_MALIU_MAIN = 57383;

	public static final int VIEW_UPDATE_MALIU_CUSTOM = 57384;
	/** 添加摄像头列表 */
	public static final int VIEW_CAMEAR_ADD_DEVICE = 57386;
	/** 四画面 */
	public static final int VIEW_MENUVIEW_FOURSCREEN = 57387;
	/** 九画面 */
	public static final int VIEW_MENUVIEW_NINESCREEN = 57388;
	/** 16画面 */
	public static final int VIEW_MENUVIEW_SIXTEENSCREEN = 57389;
	/** 视频删除 */
	public static final int VIEW_MENUVIEW_DELETE = 57390;
	/** 视频收藏 */
	public static final int VIEW_MENUVIEW_COLLECT = 57391;
	/** 设置转向 */
	public static final int VIEW_MENUVIEW_YUNTAI_DIRECTION = 57392;
	/** 圆形转向 */
	public static final int VIEW_MENUVIEW_YUNTAI_TURN = 57393;
	/** 设置聚焦 */
	public static final int VIEW_MENUVIEW_YUNTAI_FOCUS = 57394;
	/** 设置预置位 */
	public static final int VIEW_MENUVIEW_YUNTAI_PRESETTING = 57395;
	/** 登陆用户和登陆设备 */
	public static final int VIEW_LOGINUSER_AND_LOGINDEVICE = 57396;
	/** 更新亮度 */
	public static final int VIEW_UPDATE_SEEKBAR_BRIGHTNESS = 57385;
	/** 更新报警信息列表 */
	public static final int VIEW_REFRESH_ALARMPUSH_LIST = 57398;
	/** 按时间播放录像 */
	public static final int VIEW_PLAYBACK_BY_TIME = 57397;
	/** viewpager添加view */
	public static final int VIEW_PLAYCONTAINVIEW_ADDVIEW = 57399;
	/** 刷新设备列表 */
	public static final int VIEW_REFRESH_DEVICE_LIST = 57400;
	/** 编辑设备后重新登录 */
	public static final int VIEW_LOGIN_AFTER_EDIT_DEVICE = 57401;
	/** 删除文字密码 */
	public static final int VIEW_REMOVE_THE_TEXT_PASSWORD = 57402;
	/** 删除访客密码 */
	public static final int VIEW_REMOVE_THE_GUEST_PASSWORD = 57403;

	/**
	 * Takes 57404, directly after the guest password removal code. It is a separate value from
	 * VIEW_MESSAGE_PALYBACK_TIMES at 57379.
	 */
	public static final int VIEW_MESSAGE_LIVEONE_TIMES = 57404;

	public static final int VIEW_SET_PORTRAIT = 57405;
	/** 刷新摄像头列表数据 */
	public static final int VIEW_REFRESH_CAMEAR_LIST = 57406;
	/** 异步登录失败，删除界面上相同的设备 */
	public static final int VIEW_POST_DEVICE_DELETE = 57407;
	/** 重新播放的事件 */
	public static final int VIEW_START_PLAYING = 57408;
	/**
	 * This line and the next follow VIEW_START_PLAYING (57408) as 57409 and 57410. As a result,
	 * double click and single click arrive as different codes.
	 */
	public static final int VIEW_DOUBLE_CLICK_PLAYING = 57409;
	public static final int VIEW_CLICK_PLAYING = 57410;
	/** 局域网 发送异步请求显示摄像头，参数为设备信息 */
	public static final int VIEW_SHOW_CAMERAS = 57411;
	/** 云账号 发送异步请求显示摄像头，参数为设备信息 */
	public static final int VIEW_LOGIN_CLOUD_DEVICE = 57412;
	/** 发送“回到直播”的异步请求 */
	public static final int VIEW_POST_PLAYBACK_AGAIN = 57414;
	/** 编辑设备后重新登录 */
	public static final int VIEW_POST_DEVICE_EDIT = 57413;
	/** 查找报警日志列表 */
	public static final int VIEW_POST_EVENT_LIST = 57415;
	/** 回显视频参数 */
	public static final int VIEW_POST_EVENT_VIDEO = 57416;
	/** 恢复扬声器按钮状态 */
	public static final int VIEW_POST_EVENT_SPEAKER = 57417;
	/** 恢复变焦、云台按钮状态 */
	public static final int VIEW_POST_EVENT_ZOOM = 57418;
	/** 恢复码流状态 */
	public static final int VIEW_POST_EVENT_MALIU = 57419;
	/** 恢复码流状态根据自动状态做处理 */
	public static final int VIEW_POST_EVENT_MALIU_CHANGE_AUTO = 57420;
	/** 保存Viewpager状态 */
	public static final int VIEW_SAVE_WHEN_APP_KILLED = 57421;

	/**
	 * Takes 57422, between the app-killed save code (57421) and the upgrade error code (57423).
	 */
	public static final int VIEW_DISABLE_SCROLL = 57422;
	/** 重新登录，获取commid出错 */
	public static final int VIEW_GET_UPGRADE_DEVICE_ERRORCODE = 57423;
	/** 显示playView */
	public static final int VIEW_PLAYCONTAINVIEW_SHOW_PLAYVIEW = 57424;
	/** 隐藏playView */
	public static final int VIEW_PLAYCONTAINVIEW_HIDE_PLAYVIEW = 57425;
	/** 重新获取设备个数 */
	public static final int VIEW_RESEARCH_DEVICE_COUNT = 57426;
	/** 重新获取摄像头个数 */
	public static final int VIEW_RESEARCH_CAMERA_LIST = 57427;

	/** VMS网络不好提示成功 */
	public static final int VIEW_TOAST_NET_CONNECT = 57428;

	/** 底部搜索跳转原因 */
	public static final int VIEW_SEARCH_DEVICE_ADD_REASON = 57429;

	/**
	 * Takes 57430, a distinct value from VIEW_MESSAGE_QR_TEXT (57357) near the top. The two names
	 * differ only slightly, so a comparison against one never matches the other.
	 */
	public static final int VIEW_MESSAGE_QRCODE_TEXT = 57430;

	/** 显示或去除收藏图标 */
	public static final int VIEW_FAVOURITES_STATUS = 57431;
	/** 画质卡 */
	public static final int VIEW_VIDEO_HINT_LAGGY = 57432;
	/** 设置窗口改变的状态 */
	public static final int VIEW_WINDOW_FOCUS_CHANGE = 57433;
	/** 关闭或释放播放器 */
	public static final int VIEW_WINDOW_DELETE = 57434;

	/**
	 * The switch to hex keeps the same count going: 0xE05B is 57435, one past VIEW_WINDOW_DELETE
	 * (57434). Each following hex code adds one, so 0xE05C is 57436 and 0xE05D is 57437.
	 */
	public static final int DEFAULT_GESTURE_ACTION_DOWN = 0xE05B;

	public static final int CLICK_SHUZI_DETECTOR_DOWN = 0xE05C;
	/** 关闭当前页面 */
	public static final int CLOSE_CONFIRM_OLD_PHONE_ACT = 0xE05D;

	public static final int DEFAULT_GESTURE_LONG_CLICK = 0xE05E;
	/**
	 * 0xE05F is 57439. The next line jumps to 0xE061 because 0xE060 is assigned further down, to
	 * LOGIN_VMS_SUCCEED.
	 */
	public static final int RULER_TOUCH = 0xE05F;
	/** notify用户信息和设备信息同步完成 */
	public static final int NODE_INFO_COMPLETED = 0xE061;
	/** notify 设备信息同步完成 */
	public static final int NODE_WITHOUT_INFO_COMPLETED = 0xE062;

	/**
	 * 0xE063 is 57443, between the two sync-completed codes at 0xE062 and 0xE064.
	 */
	public static final int SWITCH_STREAM = 0xE063;
	/** 队列设备同步完成 */
	public static final int VIEW_QUEUE_DEVICE_INFO_COMPLETED = 0xE064;
	/** local config 延迟显示对话框 */
	public static final int VIEW_SHOW_LOCAL_CONFIG_DELAY_DIALOG = 0xE065;

	/**
	 * 0xE060 (57440) fills the value between RULER_TOUCH (0xE05F) and NODE_INFO_COMPLETED
	 * (0xE061), even though it is declared after both.
	 */
	public static final int LOGIN_VMS_SUCCEED = 0xE060;
	/** The next free value after VIEW_SHOW_LOCAL_CONFIG_DELAY_DIALOG (0xE065). */
	public static final int NODE_INFO_UPDATE = 0xE066;
}
