/*
 * Shows the user's devices in a pull-to-refresh list and runs add, edit, delete or unbind,
 * upgrade, alarm-output, share and network-test actions on them. The list comes from
 * LocalDataModel: the user-scoped list when the stored "islogin" flag is set, the local list
 * otherwise. A pull reloads it from the cloud or the store, logs in or refreshes each device
 * through DeviceManager and queries firmware versions. Requests go out through HttpDataModel and
 * come back as APIMessage events that finish deletions, rebuild the list and feed the network-test
 * dialog. That dialog keeps its views and progress in static fields and polls through a Handler
 * that re-posts itself every 1500 ms.
 */
package com.elladex.ezviewer.controller.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.APIEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragBase;
import com.elladex.base.mvp.model.HttpDataModel;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.model.consts.AppConster;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.mvp.view.quickaction.ActionItem;
import com.elladex.base.mvp.view.quickaction.QuickAction;
import com.elladex.base.utils.AbScreenUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.StringUtils;
import com.elladex.base.utils.ToastUtil;
import com.elladex.ezviewer.controller.activity.AddDeviceAct;
import com.elladex.ezviewer.controller.activity.AlarmOutAct;
import com.elladex.ezviewer.controller.activity.CloudAccountAct;
import com.elladex.ezviewer.controller.activity.CloudUpgradeDetailAct;
import com.elladex.ezviewer.controller.activity.CloudUpgradeListAct;
import com.elladex.ezviewer.controller.activity.QRCodeScanAct;
import com.elladex.ezviewer.controller.activity.SearchDeviceListAct;
import com.elladex.ezviewer.controller.activity.SharedDeviceAct;
import com.elladex.ezviewer.controller.adapter.DeviceListAdapter;
import com.elladex.ezviewer.model.db.bean.FileManagerBean;
import com.elladex.ezviewer.model.db.dao.FileManagerDao;
import com.elladex.ezviewer.model.http.bean.CancelEquipmentBind;
import com.elladex.ezviewer.model.http.bean.NetWorkTest;
import com.elladex.ezviewer.presenter.AlarmPushPresenter;
import com.elladex.ezviewer.presenter.CloudUpgradeManager;
import com.elladex.ezviewer.presenter.DeviceInfoPresenter;
import com.elladex.ezviewer.presenter.UserInfoPresenter;
import com.elladex.ezviewer.utils.ErrorCodeUtils;
import com.elladex.ezviewer.utils.ThemeUtil;
import com.elladex.ezviewer.view.StartImgBtn;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.manager.ChannelListManager;
import com.lanvitia.app.manager.DeviceListManager;
import com.lanvitia.app.manager.DeviceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_GET_UPGRADE_DEVICE_ERRORCODE;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_ADD_LOCAL_DEVICE;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_MODIFTY_EQUIPMENT_NAME;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_POST_DEVICE_DELETE;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_QUEUE_DEVICE_INFO_COMPLETED;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_REFRESH_DEVICE_LIST;

/**
 * 我的设备
 */
public class DeviceListFrag extends FragBase implements APIEventConster, AppConster
{
	/**
	 * Header, title text, menu, add and add-cloud views that iniTheme restyles from theme
	 * resources.
	 */
	View mRelative1,mTextView1;
	PullToRefreshListView listView;
	View mAelMenu;
	View mAelAdd;
	View mAelAddCloud;

	private QuickAction quickAction;
	/**
	 * Action ids for the add menu built in clickAdd; the click listener switches on them to pick
	 * the screen to open.
	 */
	private static final int ID_SELECT_ResearchAdding = 1;
	private static final int ID_SELECT_ManualAdding = 2;
	private static final int ID_SELECT_QR = 3;

	/**
	 * Copied from the stored "islogin" flag by initData. refresh and the VIEW_REFRESH_DEVICE_LIST
	 * handler use it to choose between the cloud or user list and the local list.
	 */
	private boolean isLogin = false;

	private DeviceListAdapter mAdapter;

	/**
	 * Backs the adapter. Each reload swaps in a new list object and a new adapter instead of
	 * changing the old one.
	 */
	private List<DeviceInfoBean> deviceList;
	private int SELECT_TYPE = 2;
	/**
	 * Row index and device saved by cancelBindDevice (device is also set by deviceDelete). The
	 * cancel-shared and cancel-bind reply handlers use them to remove the row and clean up the
	 * device's data.
	 */
	private int mPosition;
	private DeviceInfoBean device;
	private String passMD5, name;
	TextView mDevicetext;
	private StartImgBtn startImgBtn = null;
	/**
	 * Constant true, so every "if(debug)" log call in the network test runs.
	 */
	private static final boolean debug = true;
	/**
	 * End time of the last device refresh pass, used by refreshDeviceList to ignore pulls that
	 * come within 3000 ms. Being static, it is shared by all instances.
	 */
	private static long lastTimeEnd = 0;
	private static AlertDialog dialog = null;
	/**
	 * Poll counter for the network test. It starts at 10, goes up by 10 on each poll and ends the
	 * test when it reaches 110.
	 */
	private static int intCounter = 10;
	private static ProgressBar progressBar;
	private static TextView result;
	private static TextView datacontent;
	private static TextView timedelaycontent;
	private static RelativeLayout bottombtn;
	private static LinearLayout resultlayout;
	private static LinearLayout timeresult;
	private static TextView tip;
	/**
	 * Result strings shown when polling ends; null is shown as "--". startTest clears both.
	 */
	private static String upStreamData;
	private static String netDelayData;
	private static TextView testingTip;
	/**
	 * Reply to the network-test request, set only by the APIEVENT_NETWORK_TEST handler. Until it
	 * is set, polls send no result request.
	 */
	private static NetWorkTest netWorkTestdata = null;
	private static int userId = 0;
	private static String strUrl = null;
	/**
	 * Request template that startTest sends. The network-test action in aelEquipmentList replaces
	 * it with one built for the chosen device.
	 */
	private static NetWorkTest netWorkTestTemp = new NetWorkTest();
	/**
	 * Set once a test result reply arrives; it ends the polling loop on the next message.
	 */
	private static boolean getFlag = false;
	/**
	 * Set when the test fails or the network drops. It stops updateThread from sending further
	 * poll messages.
	 */
	private static boolean isStop = false;
	/**
	 * Test parameters passed both in the request template and to DeviceManager.startNetTest.
	 */
	private static final int size = 1440;
	private static final int number = 3600;
	private static final int duration = 5;

	/**
	 * Polling loop of the network test, driven by updateThread. Each message carries the counter
	 * in arg1. It re-posts updateThread after 1500 ms until a result arrives or arg1 reaches 110,
	 * then shows the results and resets the counter. Trace: the counter goes 10, 20 … 110, which
	 * is 11 polls, so without a result the dialog finishes about 16.5 s after start.
	 */
	Handler myMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Each poll asks for the result again until an APIEVENT_GET_NETTEST_RESULT reply sets getFlag.
			if(netWorkTestdata != null && !getFlag ){
				HttpDataModel.getInstance(getActivity()).getNetTestResult(netWorkTestdata);
			}

			// Finishing needs either a result (getFlag) or the last poll (arg1 == 110). Any other
			// message schedules another poll.
			if(!getFlag && (msg.arg1 != 110)){
				myMessageHandler.postDelayed(updateThread, 1500);
				intCounter = intCounter+10;
			}else{
				bottombtn.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				resultlayout.setVisibility(View.VISIBLE);
				timeresult.setVisibility(View.VISIBLE);
				result.setVisibility(View.VISIBLE);
				testingTip.setVisibility(View.GONE);
				tip.setVisibility(View.GONE);
				// A null result counts as 0 so the size check below passes and "--" is shown. A
				// non-numeric string makes parseInt throw.
				int Data = upStreamData!=null?Integer.parseInt(upStreamData):0;
				// Values above 8000 are capped in the display. For example 4147 is shown as is,
				// and 9000 is shown as " > 8000".
				if(Data<=8000)
				{
					if(upStreamData != null){
						datacontent.setText(upStreamData);
					}else {
						datacontent.setText("--");
					}
				}
				else{
					datacontent.setText(" > 8000");
				}
				if(netDelayData != null){
					timedelaycontent.setText(netDelayData);
				}else {
					timedelaycontent.setText("--");
				}
				// Drops any poll still queued, so no extra poll runs after the results are shown.
				myMessageHandler.removeCallbacks(updateThread);
				if(debug)KLog.e(true, "Thread is removed");
			    intCounter = 10;
			}
		}
	};

	/**
	 * Sends one poll message carrying the current counter. It sends nothing once the counter
	 * passes 110 or isStop is set, and that ends the loop without showing results.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			Message message = myMessageHandler.obtainMessage();
			message.arg1 = intCounter;
			if(debug)KLog.e(true, "Thread is Start");
			if (intCounter <=110 && !isStop) {
				if(debug)KLog.e(true, "current counter is :"+intCounter);
				myMessageHandler.sendMessage(message);
			} else {
				if(debug)KLog.e(true, "updateThread is removed");
				myMessageHandler.removeCallbacks(updateThread);
			}
		}
	};
	/**
	 * Builds and shows the network-test dialog and stores its views in the static fields that
	 * startTest and the polling handler update. Only the start button is visible at first; results
	 * and the bottom buttons stay hidden until a test finishes.
	 */
	private void netTestDialog() {
		dialog = new AlertDialog.Builder(getActivity()).create();
		RelativeLayout view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.nettest, null);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setContentView(view);

		startImgBtn = (StartImgBtn) window.findViewById(R.id.imgnettest);
		progressBar	= (ProgressBar) window.findViewById(R.id.progressBar);
		result 		= (TextView)window.findViewById(R.id.result);
		datacontent = (TextView)window.findViewById(R.id.datacontent);
		timedelaycontent = (TextView)window.findViewById(R.id.timedelaycontent);
		bottombtn	= (RelativeLayout)window.findViewById(R.id.btn);
		bottombtn.setVisibility(View.GONE);
		result.setVisibility(View.GONE);
		resultlayout = (LinearLayout)window.findViewById(R.id.resultlayout);
		resultlayout.setVisibility(View.GONE);
		timeresult = (LinearLayout)window.findViewById(R.id.timeresult);
		timeresult.setVisibility(View.GONE);
		tip			= (TextView)window.findViewById(R.id.tip);
		testingTip	= (TextView)window.findViewById(R.id.testingTip);
		// The start image begins a test.
		startImgBtn.setOnClickListener(new View.OnClickListener()
		{
		   public void onClick(View v)
   		   {
			   if(debug)KLog.e(true, "Start test onClick");
			   startTest();
   		   }
		});

		final Button sure_bnt = (Button) window.findViewById(R.id.sureButton);
		final Button cancel_bnt = (Button) window.findViewById(R.id.cancelButton);

		// Closes the dialog and clears test state, so a later dialog does not reuse an old reply
		// or flags.
		sure_bnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getFlag = false;
				isStop= false;
				netWorkTestdata = null;
				if(debug)KLog.e(true, "get cancel_bnt is :"+getFlag);
				dialog.dismiss();

			}
		});
		// This button runs the test again, with the same reset as the start image.
		cancel_bnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			     startTest();
			}
	    });
	}
	/**
	 * Resets all test state and the dialog's views, then sends the throughput-test and delay
	 * requests for netWorkTestTemp. It then starts polling after 1500 ms. The dialog cannot be
	 * dismissed while the test runs.
	 */
	private void startTest(){
		getFlag 		= false;
		isStop 			= false;
		netWorkTestdata = null;
		bottombtn.setVisibility(View.GONE);
		result.setVisibility(View.GONE);
		resultlayout.setVisibility(View.GONE);
		timeresult.setVisibility(View.GONE);
		startImgBtn.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		tip.setVisibility(View.GONE);
		intCounter  = 10;
		testingTip.setVisibility(View.VISIBLE);
		upStreamData= null;
		netDelayData=null;
		dialog.setCanceledOnTouchOutside(false);
	    dialog.setCancelable(false);
		HttpDataModel.getInstance(getActivity()).netWorkTest(netWorkTestTemp);
		HttpDataModel.getInstance(getActivity()).getNetDelayResult(netWorkTestTemp.getSn());

		// Removing any queued poll first keeps a restart from running two polling chains at once.
		myMessageHandler.removeCallbacks(updateThread);
		myMessageHandler.postDelayed(updateThread, 1500);
	}
	/**
	 * Returns true only when the reply's description equals the localized network-error text. In
	 * that case it stops polling and closes the dialog, and the caller then sets isStop. A null
	 * description would throw here.
	 */
	private boolean checkNetWork(String errDesc){
		boolean isNetError = false;
		if(errDesc.equalsIgnoreCase(mActivity.getString(R.string.networkerror_text))){
			myMessageHandler.removeCallbacks(updateThread);
			dialog.dismiss();
		    isNetError = true;
		}
		return isNetError;
	}

	/**
	 * Posts the menu-toggle event for the listener that opens or closes the side menu.
	 */
	void clickMenu()
	{
		post(new ViewMessage(APIEVENT_MENU_TOGGlE, null));
	}

	/**
	 * Applies named theme resources to the header, title text and the three toolbar buttons.
	 */
	@Override
	public void iniTheme()
	{
		ThemeUtil.loadResourceToView(getActivity(), "shape_top_corner", mRelative1, 0);
		ThemeUtil.loadResourceToView(getActivity(), "global_text_color", mTextView1, 0);
		ThemeUtil.loadResourceToView(getActivity(), "menu", mAelMenu, 0);
		ThemeUtil.loadResourceToView(getActivity(), "add", mAelAdd, 0);
		ThemeUtil.loadResourceToView(getActivity(), "gray_btn_selector", mAelAddCloud, 0);
	}

	/**
	 * Shows a vertical quick-action menu under the given view with search, manual and QR-scan add
	 * options. Each choice closes the menu and opens the matching screen; the QR screen is told it
	 * was opened from the device list.
	 */
	void clickAdd(View view)
	{
		ActionItem item1 = new ActionItem(
				ID_SELECT_ResearchAdding,
				getString(R.string.item_research_add),
				null);
		ActionItem item2 = new ActionItem(
				ID_SELECT_ManualAdding,
				getString(R.string.item_manual_add),
				null);
		ActionItem item3 = new ActionItem(
				ID_SELECT_QR,
				getString(R.string.add_e_scanning),
				null);

		item1.setSticky(true);
		item2.setSticky(true);
		item3.setSticky(true);

		quickAction = new QuickAction(getActivity(), LinearLayout.VERTICAL);
		quickAction.addActionItem(item1);
		quickAction.addActionItem(item2);
		quickAction.addActionItem(item3);
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener()
				{
					@Override
					public void onItemClick(QuickAction source, int pos,
											int actionId)
					{
						switch (actionId)
						{
							case ID_SELECT_ResearchAdding:// 搜索添加
								if (debug)
									KLog.d(true, "is id:1");
								quickAction.dismiss();
								openAct(SearchDeviceListAct.class, true);
							break;
							case ID_SELECT_ManualAdding:// 手动添加
								if (debug)
									KLog.d(true, "this is id:2");
								quickAction.dismiss();
								openAct(AddDeviceAct.class, true);
								break;
							case ID_SELECT_QR:// 二维码
								if (debug)
									KLog.d(true, "this is id:3");
								quickAction.dismiss();
								Intent intent = new Intent();
								intent.putExtra("come_from", QRCodeScanAct.COME_FROM_DEVICELIST);
								openAct(intent, QRCodeScanAct.class, true);
								break;
						}
					}
				});

		quickAction.show(view);// 显示对话框
	}

	/**
	 * When the stored login flag is false, opens the cloud account screen with "loginClose".
	 * Otherwise it starts a cloud device sync under a progress dialog and opens the add-device
	 * screen at the same time.
	 */
	void clickAddCloud()
	{
		if (!SharedXmlUtil.getInstance(getActivity()).read("islogin",
				false))// 如果未登录
		{
			Intent intent = new Intent();
			intent.putExtra("loginClose", "true");
			openAct(intent, CloudAccountAct.class, true);
		}
		else
		{
			DialogUtil.showProgressDialog(getActivity(), null,
					getActivity().getString(R.string.synchronous_devices));
			// The progress dialog stays up until the APIEVENT_GET_EQUIPMENT_INFO reply dismisses it.
			HttpDataModel.getInstance(getActivity()).getDeviceInfo();
			openAct(AddDeviceAct.class, true);
		}
	}

	/**
	 * Locks the screen to portrait, loads the list and enables pull-down refresh from the top
	 * only.
	 */
	void main()
	{
		AbScreenUtil.setPortrait(getActivity());
		initData();
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setOnRefreshListener();
	}

	// 获取当前passWordAfterMD5、name、isLogin
	public void initData()
	{
		// Reads the credentials later used by deletions, sharing and the network test. It then
		// picks the list source from the login flag.
		passMD5 = StringUtils.getPassWordAfterMD5(getActivity());
		name = SharedXmlUtil.getInstance(getActivity()).read("name",
				(String) null);
		isLogin = SharedXmlUtil.getInstance(getActivity()).read(
				"islogin", false);
		if (isLogin)// 如果登录
		{
			getAllDeviceListFromDB();
		}
		else
		// 如果没有登录
		{
			getLocalDeviceListFromDB();
		}
	}

	protected void getLocalDeviceListFromDB()
	{
		// Local-only devices, used when the login flag is false.
		deviceList = LocalDataModel.getInstance(getActivity())
				.getLocalDeviceList();
		mAdapter = new DeviceListAdapter(deviceList, getActivity());
		listView.setAdapter(mAdapter);
		KLog.i(true, KLog.wrapKeyValue("deviceList", deviceList));
		stopRefresh();
	}

	public void getAllDeviceListFromDB()
	{
		// Devices stored for the current user id, used when logged in.
		String uid = LocalDataModel.getInstance(getActivity()).getUserId();
		deviceList = LocalDataModel.getInstance(getActivity()).getAllDeviceList(uid);
		mAdapter = new DeviceListAdapter(deviceList, getActivity());
		listView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		stopRefresh();

	}

	/**
	 * Ends a pull refresh with a success toast only if one is running. The empty-list text is
	 * updated and the progress dialog is dismissed in every case.
	 */
	protected void stopRefresh()
	{
		if (listView.isRefreshing())
		{
			ToastUtil.longShow(getActivity(), R.string.camear_refresh_success);
			listView.onRefreshComplete();
		}
		visibilitytext();
	}

	@Override
	public void onResume()
	{
		// initData sets the list from the login flag, and showEquipments then replaces it with all
		// stored devices. The list shown after resume therefore comes from getAllDevice.
		super.onResume();
		initData();
		showEquipments();
		visibilitytext();
		AbScreenUtil.setPortrait(getActivity());
	}

	public void visibilitytext()
	{
		// Shows the "no device" text for a null or empty list. It also dismisses any progress
		// dialog, so each caller closes a waiting dialog too.
		if (deviceList == null || deviceList.size() == 0)
		{
			mDevicetext.setVisibility(View.VISIBLE);
		}
		else
		{
			mDevicetext.setVisibility(View.GONE);
		}
		DialogUtil.dismissProgressDialog();
	}

	/**
	 * Requests the device list from the cloud.
	 */
	public void getDeviceListFromNet()
	{
		KLog.i(true, "Start");
		// 从网络上获取用户所有的设备信息
		HttpDataModel.getInstance(getActivity()).getDeviceInfo();
		KLog.i(true, "End");
	}

	public void logout()
	{
		// Logs out every listed device that DeviceManager knows, has a non-empty id and is not a
		// demo device.
		for (int i = 0; i < deviceList.size(); i++)
		{
			String deviceId = deviceList.get(i).getDeviceId();
			DeviceInfoBean deviceInfoBean = DeviceManager.getInstance().getDeviceInfo(deviceId);

			if (deviceInfoBean != null
					&& !StringUtils.isEmpty(deviceInfoBean.getDeviceId())
					&& !deviceInfoBean.isDemoDevice())
			{
				DeviceManager.getInstance().logoutDevice(deviceInfoBean);
			}
		}
	}

	protected void refreshDeviceList()
	{
		// Logs in or refreshes each listed device through DeviceManager, at most once per 3000 ms.
		// A pull that comes too soon is skipped and still moves lastTimeEnd forward. Example: a
		// pass ends at 10000; a pull at 12000 is skipped and sets 12000; one at 14500 is skipped
		// again; one at 15500 (3500 later) runs.
		KLog.i(true);

		/*************************************
		 * User defined timer interval constant
		 **************************************/
		final int INTERVAL = 3000;
		long currentTime = System.currentTimeMillis();

		if (currentTime - lastTimeEnd < INTERVAL)
		{
			KLog.d(true, KLog.wrapKeyValue("is invalid refresh, period is",
					currentTime - lastTimeEnd));
			lastTimeEnd = currentTime;
		}
		else
		{
			for (int i = 0; i < deviceList.size(); i++)
			{
				String deviceId = deviceList.get(i).getDeviceId();
				DeviceInfoBean deviceInfoBean = DeviceManager.getInstance().getDeviceInfo(deviceId);
				// Devices that DeviceManager does not know, and demo devices, are skipped.
				if (deviceInfoBean == null || deviceInfoBean.isDemoDevice())
				{
					KLog.e(true, "deviceInfoBean is null or demo");
					continue;
				}
				int mLoginStatus = deviceInfoBean.getmLoginStatus();
				// 判断有没有登录
				if (mLoginStatus == 0)
				{
					KLog.i(true, KLog.wrapKeyValue(
							"refreshDeviceList the deviceInfoBean is logout",
							deviceInfoBean));
					List<DeviceInfoBean> list = new ArrayList<DeviceInfoBean>();
					list.add(deviceInfoBean);
					DeviceManager.getInstance().loginDevices(list);
				}
				else
				{

					KLog.i(true, KLog.wrapKeyValue(
							"refreshDeviceList go to refresh", deviceInfoBean));
					if (deviceInfoBean.getByDVRType() == 2)
					{
						DeviceManager.getInstance().refreshDevice(deviceInfoBean.getDeviceId(),
								deviceInfoBean.getlUserID());
					}
					else if (deviceInfoBean.getByDVRType() == 1)
					{
						DeviceManager.getInstance().refreshDevice(deviceInfoBean);
					}
				}
			}
			lastTimeEnd = System.currentTimeMillis();
		}
	}

	/**
	 * Saves the device and row for the reply handlers and asks for confirmation. The text differs
	 * for a local device (login type 0) and a cloud-bound one.
	 */
	private void cancelBindDevice(int position)
	{
		device = deviceList.get(position);
		mPosition = position;
		if (device.getLoginType() == 0)
		{
			showDeleteDialog(R.string.dialog_is_delete_local_device,
					R.string.dialog_delete_local_device, position);
		}
		else
		// 删除远程的设备
		{
			showDeleteDialog(R.string.dialog_is_cancel_bind,
					R.string.dialog_cancel_bind, position);
		}

	}

	/**
	 * 弹出删除对话框
	 *
	 * @param title
	 * @param message
	 */
	private void showDeleteDialog(final int title, final int message,
								  final int position)
	{
		// Only button 1 (confirm) deletes. It deletes the device saved in the field, not the
		// position argument.
		DialogUtil.showAskDialog(getActivity(), title, message,
				R.string.determine, R.string.cancel,
				new DialogUtil.OnClickDialogBtnListenner()
				{
					@Override
					public void onClickDialogBtn(int arg0)
					{
						switch (arg0)
						{
							case 1:
								deviceDelete(device);
							break;
							case 0:
								break;
							default:
								break;
						}
					}
				}, false);
	}

	/**
	 * 删除设备
	 *
	 * @param device
	 */
	public void deviceDelete(DeviceInfoBean device)
	{
		// Logs the device out first. For a cloud device (login type 1) it then sends either the
		// cancel-share request (when sf is "true") or the unbind request; the local cleanup waits
		// for the matching reply event. Any other login type is removed from the local store right
		// away and the list is reloaded.
		DialogUtil.showProgressDialog(getActivity(), null,
				getString(R.string.dialog_message_please_waiting));

		DeviceManager.getInstance().logoutDevice(device);

		if (device.getLoginType() == 1)
		{
			this.device = device;
			String sf = device.getSf();
			if (sf.equals("true"))
			{
				UserInfoPresenter.cancelEquipmentShared(device.getN(), "false",
						getActivity(), "", passMD5, name);// 取消设备共享（被分享者）
			}
			else
			{
				CancelEquipmentBind cancelEquipmentBind = DeviceInfoPresenter
						.getInstance(getActivity()).cancelDeviceBind(device);
				HttpDataModel.getInstance(getActivity()).cancelEquipmentBind(
						cancelEquipmentBind);
			}
		}
		else
		{
			LocalDataModel.getInstance(getActivity()).deleteLocalDeviceById(
					device.getId());
			deleteFavoriteChannelEvents(device.getDeviceId());
			postDeviceDeleteInfo(device);
			logoutSingleDevice(device);
			showEquipments();
		}
		visibilitytext();
	}

	public void deleteFavoriteChannelEvents(final String deviceId)
	{
		// Runs on a background thread. Locking on the fragment makes overlapping deletions remove
		// favorites and events one device at a time.
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				synchronized (DeviceListFrag.this)
				{
					KLog.i(true,
							KLog.wrapKeyValue("deviceId", deviceId));
					LocalDataModel
							.getInstance(getActivity())
							.deleteFavoritesChannel(deviceId);
					LocalDataModel.getInstance(getActivity()).deleteEvents(
							deviceId);
				}
			}
		}.start();
	}

	/**
	 * Uses the sn of the device saved in the field, so cancelBindDevice or deviceDelete must have
	 * set it first.
	 */
	public void deleteAlarmPushSet()
	{
		LocalDataModel.getInstance(getActivity()).deleteAlarmPushState(
				device.getSn());// 报警推送
	}

	/**
	 * Tells other screens through a ViewMessage that this device was removed.
	 */
	public void postDeviceDeleteInfo(DeviceInfoBean deviceInfoBean)
	{
		this.post(new ViewMessage(
				VIEW_POST_DEVICE_DELETE,
				deviceInfoBean));// 取消绑定删除成功
	}

	public void logoutSingleDevice(DeviceInfoBean deviceInfoBean)// 退出单个设备的登录
	{
		DeviceManager.getInstance().logoutDevice(deviceInfoBean);
	}

	public void deleteChannelList(String deviceId)
	{
		ChannelListManager.getInstance().deleteChannelList(deviceId);
	}

	/**
	 * Hands the cloud device list to DeviceManager for login. Later list refreshes come back
	 * through ViewMessage events.
	 */
	public void loginCloud(List<DeviceInfoBean> deviceInfoList)
	{
		DeviceManager.getInstance().loginCloudDevices(deviceInfoList,
				getActivity());
	}

	@Override
	public void onEventMainThread(APIMessage apiMessage)
	{
		// Handles HTTP replies for the network test, cloud sync and cloud deletions. Every event,
		// matched or not, ends by dismissing the progress dialog.
		KLog.i(true, KLog.wrapKeyValue("apiMessage", apiMessage));
		switch (apiMessage.event)
		{
			case APIEVENT_NETWORK_TEST:// 网络测试
				if (apiMessage.success)
				{
					if(apiMessage.data != null){
						// A successful reply starts the device-side test with the returned URL. If
						// it starts, polling keeps running; if not, an error code of 8 is shown
						// with its own text and any other code with a generic failure. The dialog
						// then closes and polling stops.
						netWorkTestdata = (NetWorkTest) apiMessage.data;
						strUrl = netWorkTestdata.getUrl();
						boolean isSuccess = DeviceManager.getInstance().startNetTest(userId, size, number, duration, strUrl);
						if(isSuccess){
							isStop = false;
							break;
						}
						int errorCode = DeviceManager.getInstance().getLastError();
						String error = ErrorCodeUtils.getStringByErrorCode(getActivity(), errorCode, true);
						if(8 == errorCode){
							ToastUtil.longShow(getActivity(), error);
						}else {
							ToastUtil.longShow(getActivity(), R.string.test_device_responsetofailed);
						}
						dialog.dismiss();
	                    isStop = true;
	                    myMessageHandler.removeCallbacks(updateThread);
					    intCounter = 10;
					}else {
						ToastUtil.longShow(getActivity(), apiMessage.description);
					}
				}else {
					ToastUtil.longShow(getActivity(), apiMessage.description);
					dialog.dismiss();
					isStop = true;
					myMessageHandler.removeCallbacks(updateThread);
					intCounter = 10;
				}
			break;
			case APIEVENT_GET_NETTEST_RESULT:// 获取测试结果
				if(apiMessage.data != null){
					NetWorkTest data = (NetWorkTest) apiMessage.data;
					// getFlag ends polling on the next message. The rate is sizeper / 10000 ×
					// 41472000 / 5000, cut to an int. Example: sizeper "5000" gives 0.5 × 41472000
					// / 5000 = 4147.2, shown as 4147.
					getFlag = true;
					if(debug)KLog.e(true, "get result is :"+getFlag);
					upStreamData = String.valueOf((int) (Integer.parseInt(data.getSizeper()) / 10000.0f * 41472000f / 5000.0f));
				}else {
					// A missing result stops the test only when the description is the
					// network-error text. Other failures leave polling to run until its counter
					// runs out.
					if(checkNetWork(apiMessage.description))
						isStop = true;
				}
			break;
			case APIEVENT_GET_NETDELAY_RESULT:// 网络延迟
				if(apiMessage.data != null){
					NetWorkTest data = (NetWorkTest) apiMessage.data;
					netDelayData = data.getDelay();
				}else {
					if(checkNetWork(apiMessage.description))
						 isStop = true;
				}
			break;
			case APIEVENT_GET_EQUIPMENT_INFO:// 获取设备列表
				if (apiMessage.success)
				{
					// Clears all stored cloud devices before they are replaced. An empty reply
					// then shows the list without them, and a non-empty one logs the new devices
					// in.
					LocalDataModel.getInstance(getActivity())
							.deleteAllCloudDevice();
					if (apiMessage.data == null)
					{
						// The string "null" makes data non-null, so the VIEW_REFRESH_DEVICE_LIST
						// handler takes its showEquipments branch.
						EventBusUtil.getInstance().post(new ViewMessage(VIEW_REFRESH_DEVICE_LIST, "null"));
					}
					else
					// 返回有设备
					{
						loginCloud((List) apiMessage.data);
					}
				}
				else
				{
					ToastUtil.longShow(getActivity(), apiMessage.description);
				}
				stopRefresh();// 停止刷新
				DialogUtil.dismissProgressDialog();
			break;
			case APIEVENT_CANCEL_EQUIPMENT_SHARED:// 取消绑定删除成功
				if (apiMessage.success)
				{
					// Finishes a cancel-share: it announces the removal, deletes local records and
					// drops the saved row. showEquipments then rebuilds the list from the store
					// anyway.
					postDeviceDeleteInfo(device);
					deleteFavoriteChannelEvents(device.getDeviceId());
					LocalDataModel.getInstance(getActivity()).deleteLocalDevice(
							device.getDeviceId());
					deviceList.remove(mPosition);
					mAdapter.notifyDataSetChanged();
					showEquipments();
					ToastUtil.shortShow(getActivity(), apiMessage.description);
				}
				else
				{
					ToastUtil.longShow(getActivity(), apiMessage.description);
					stopRefresh();
				}
				DialogUtil.dismissProgressDialog();
			break;
			case APIEVENT_CANAEL_EQUIPMENT_BIND:// 解绑设备
				if (apiMessage.success)
				{
					// Finishes an unbind: it turns off alarm receiving and logs the device out,
					// then removes its favorites, events, push setting, QR image and local record
					// before dropping the row. A failure only shows the error with the
					// unbind-failed text.
					AlarmPushPresenter.getInstance(getActivity())
							.receiveDeviceAlarmSet(device, false);

					logoutSingleDevice(device);

					postDeviceDeleteInfo(device);
					deleteFavoriteChannelEvents(device.getDeviceId());
					deleteAlarmPushSet();
					deleteQRCode(device.getSn());
					LocalDataModel.getInstance(getActivity()).deleteLocalDevice(
							device.getDeviceId());
					deviceList.remove(mPosition);
					mAdapter.notifyDataSetChanged();
					showEquipments();
				}
				else
				{
					ToastUtil.longShow(getActivity(), apiMessage.description
							+ " " + getString(R.string.unbindfail));
				}
			break;
		}
		DialogUtil.dismissProgressDialog();
	}

	private void getSingleDeviceFromNet(String sn)
	{
		// Asks the server for one device by serial number.
		HttpDataModel.getInstance(getActivity()).getSingleDeviceInfo(sn);
	}

	@Override
	public void setSubClassContext()
	{
		// Registers this fragment as the base class's context.
		mContext = this;
	}

	private void setOnRefreshListener()
	{
		// A pull reloads the list and re-queries firmware versions for every device DeviceManager
		// lists.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				KLog.i(true);
				reload();
				refreshDeviceVersion();
			}
		});
	}

	void reload()
	{
		refresh();
	}

	protected void refresh()
	{
		// Logged in, the list is fetched from the cloud and shown when its reply event arrives;
		// otherwise the local store is shown at once. The device refresh pass runs in both cases.
		if (isLogin)
		{
			getDeviceListFromNet();
		}
		else
		{
			// 从数据库中获取数据
			getLocalDeviceListFromDB();
		}
		refreshDeviceList();
	}

	public void deleteQRCode(String sn)
	{
		// 删除QRCode图片
		List<FileManagerBean> list = new FileManagerDao(getActivity())
				.imQueryList(null, "type=?  and uid=?", new String[]
						{ "3", StringUtils.getUserId(getActivity()) }, null,
						null, "id desc", null);
		FileManagerDao fileManagerDao = new FileManagerDao(getActivity());
		for (int i = 0; i < list.size(); i++)
		{
			FileManagerBean bean = list.get(i);
			if (sn.equalsIgnoreCase(bean.getSn()))
			{
				int bean_id = bean.getId();
				String bean_path = bean.getPath();
				new File(bean_path).delete();
				fileManagerDao.imDelete(bean_id);
				bean.setShow(false);
			}
		}
	}

	/**
	 * Shows the action icons for one row. position is one above the list index, so each branch
	 * reads deviceList.get(position - 1); for example, position 1 is the first device. Tags: 1
	 * edit, 2 delete, 3 network test, 4 upgrade, 5 alarm output, 6 share.
	 */
	void aelEquipmentList(final int position)
	{
		DialogUtil.showDeviceListIcons(getActivity(),
				deviceList.get(position - 1),
				new DialogUtil.OnDeviceListIconsClickListener()
				{

					@Override
					public void clickButton(int tag)
					{
						switch (tag)
						{
							// 编辑
							case 1:
								DeviceInfoBean deviceInfoBean = deviceList
										.get(position - 1);
								Intent intent = new Intent();
								intent.putExtra("DeviceInfoBean", deviceInfoBean);
								openAct(intent, AddDeviceAct.class, true);
								break;
							// 删除
							case 2:
								cancelBindDevice(position - 1);
								break;

							case 4:// 升级
								DeviceInfoBean deviceInfo = deviceList
										.get(position - 1);
								DeviceInfoBean deviceInfoLocal = DeviceManager.getInstance()
										.getDeviceInfo(deviceInfo.getDeviceId());

								// DVR type 0 opens the single-device upgrade detail with
								// isNeedNVR. Other types open the upgrade list. Both need a login
								// status other than 0; a device that DeviceManager does not know
								// does nothing.
								if (deviceInfoLocal != null
										&& deviceInfoLocal.getByDVRType() == 0)// 如果是IPC
								{
									Intent intentDetail = new Intent();
									if (deviceInfoLocal.getmLoginStatus() != 0)
									{
										intentDetail.putExtra("isNeedNVR", true);
										intentDetail.putExtra(
												"CloudUpgradeInfoBean",
												deviceInfoLocal);
										openAct(intentDetail,
												CloudUpgradeDetailAct.class,
												true);
									}
									else
									{
										ToastUtil
												.longShow(
														getActivity(),
														R.string.play_back_not_found_device);
									}
								}
								else if (deviceInfoLocal != null)
								{
									if (deviceInfoLocal.getmLoginStatus() != 0)// 进入云升级列表
									{
										Intent intentList = new Intent();
										intentList
												.putExtra(
														"DeviceInfoBean",
														deviceInfoLocal);
										openAct(intentList,
												CloudUpgradeListAct.class, true);
									}
									else
									{
										ToastUtil
												.longShow(
														getActivity(),
														R.string.play_back_not_found_device);
									}
								}
								break;

							case 5:// 报警输出
							// Needs a network connection and a login status of exactly 1 before
							// the alarm-output screen opens.
							DeviceInfoBean deviceOutInfo = DeviceManager
									.getInstance().getDeviceInfo(
											deviceList.get(position - 1)
													.getDeviceId());
							// 增加是否有网络连接的判断
							if (!NetworkUtil.isConnect(getActivity()))
							{
								ToastUtil.longShow(getActivity(),
										R.string.network_disconnect);
								break;
							}

							if (deviceOutInfo != null)
							{
								if (deviceOutInfo.getmLoginStatus() == 1)
								{
									Intent outIntent = new Intent();
									outIntent.putExtra("deviceIDS",
											deviceOutInfo.getDeviceId());
									openAct(outIntent, AlarmOutAct.class, true);
								}
								else
								{
									ToastUtil
											.longShow(
													getActivity(),
													R.string.play_back_not_found_device);
								}
							}
							break;

							case 3:// 网络测试
							DeviceInfoBean netTestDeviceInfo = deviceList
									.get(position - 1);
							// userId is static and is set only when DeviceManager knows the
							// device; otherwise the value from an earlier test stays.
							DeviceInfoBean deviceInfoNetTest = DeviceManager.getInstance().getDeviceInfo(
									netTestDeviceInfo.getDeviceId());
							if (deviceInfoNetTest != null){
								userId = deviceInfoNetTest.getlUserID();
							}

							// Built and stored even when the checks below stop the test. startTest
							// sends whatever netWorkTestTemp holds.
							NetWorkTest netWorkTesttemp = new NetWorkTest();
							netWorkTesttemp.setT("nettest");
							netWorkTesttemp.setSn(netTestDeviceInfo.getSn());
							netWorkTesttemp.setTT("udp");
							netWorkTesttemp.setSize(String.valueOf(size));
							netWorkTesttemp.setNum(String.valueOf(number));
							netWorkTesttemp.setDuration(String.valueOf(duration));
							netWorkTesttemp.setU(name);
							netWorkTesttemp.setP(passMD5);
							netWorkTestTemp  = netWorkTesttemp;
							if (!NetworkUtil.isConnect(getActivity()))
							{
								ToastUtil.longShow(getActivity(),
										R.string.network_disconnect);
								break;
							}
							if(deviceInfoNetTest != null)
							{
								if(deviceInfoNetTest.getmLoginStatus() == 1)
								{
									netTestDialog();// 网络测试
								}else {
									ToastUtil.longShow(getActivity(), R.string.play_back_not_found_device);
								}
							}
							break;

							case 6:// 共享
							// Passes the share screen the device names, serial, owner fields and
							// the stored credentials.
							DeviceInfoBean share = deviceList.get(position - 1);
							Intent toShare = new Intent();
							toShare.putExtra("equipmentName", share.getN());
							toShare.putExtra("equipmentName2", share.getN2());
							toShare.putExtra("passwordAfterMD5", passMD5);
							toShare.putExtra("name", name);
							toShare.putExtra("equipmentSideUser",
									share.getDu());
							toShare.putExtra("deviceSn", share.getSn());
							toShare.putExtra("uid", share.getUid());
							openAct(toShare, SharedDeviceAct.class, true);
							break;
						}
					}
				});
	}

	/**
	 * Queries firmware versions for every device DeviceManager lists, which can differ from the
	 * rows shown here.
	 */
	private void refreshDeviceVersion()// 刷新设备版本
	{
		List<DeviceInfoBean> deviceInfoBeans = DeviceListManager.getInstance().getDeviceList();
		KLog.i(true,
				"deviceInfoBeans.size:" + deviceInfoBeans.size());
		for (int i = 0; i < deviceInfoBeans.size(); i++)
		{
			queryDeviceVersion(deviceInfoBeans.get(i));
		}
	}

	void queryDeviceVersion(DeviceInfoBean deviceInfoBean)
	{
		// DVR type 0 uses the IPC version query; every other type uses the general one.
		if (deviceInfoBean.getByDVRType() == 0)// IPC
		{
			KLog.d(true, "CloudUpgrade queryIPCVersion");
			CloudUpgradeManager.getInstance().queryIPCVersion(deviceInfoBean);
		}
		else
		{
			CloudUpgradeManager.getInstance()
					.queryDeviceVersion(deviceInfoBean);
		}
	}

	/**
	 * 处理设备列表相关的界面事件
	 */
	public void onEventMainThread(ViewMessage viewMessage)
	{
		// Handles UI events from other screens and from device managers.
		KLog.i(true, KLog.wrapKeyValue("viewMessage", viewMessage));
		switch (viewMessage.event)
		{
			case VIEW_MESSAGE_MODIFTY_EQUIPMENT_NAME:
				getAllDeviceListFromDB();
			break;
			case VIEW_MESSAGE_ADD_LOCAL_DEVICE:
				showEquipments();
			break;
			case VIEW_REFRESH_DEVICE_LIST:// 刷新设备列表UI
				// Null data reloads the user-scoped list when logged in and all stored devices
				// otherwise. The cloud sync's empty reply sends the string "null", which takes the
				// all-devices branch. Both paths end the pull refresh.
				if (viewMessage.data == null)
				{
					if (isLogin)
					{
						getAllDeviceListFromDB();
					}
					else
					{
						showEquipments();
					}
				}
				else
				{
					showEquipments();
				}
				stopRefresh();
			break;
			case APIEVENT_DEVICE_LOGINFAIL:// 停止刷新
				if (viewMessage.data != null)
				{
					stopRefresh();
				}
			break;
			case VIEW_QUEUE_DEVICE_INFO_COMPLETED:// 延迟刷新
				delayRefresh();
			break;
			case VIEW_GET_UPGRADE_DEVICE_ERRORCODE:// 设备登录失败，提示错误信息
				DialogUtil.dismissProgressDialog();
				// Shows DeviceManager's last error code as a short toast.
				int errorCode = DeviceManager.getInstance().getLastError();
				String errorDesc = ErrorCodeUtils
						.getStringByErrorCode(getActivity(), errorCode, true);
				ToastUtil.shortShow(getActivity(), errorDesc);
			break;
		}
	}

	// 刷新列表
	public void showEquipments()
	{
		// Rebuilds the list from every stored device, whatever the login state, with a new
		// adapter.
		StringUtils.getUserId(getActivity());
		deviceList = LocalDataModel.getInstance(getActivity()).getAllDevice();
		mAdapter = new DeviceListAdapter(deviceList, getActivity());
		listView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private Handler mHandler = new Handler();
	/**
	 * Empty array used only as a monitor for delayRefresh.
	 */
	private final byte[] lock = new byte[0];

	private void delayRefresh()
	{
		KLog.i(true);
		// Debounce: each event restarts the 5000 ms wait. Example: events at 0, 2000 and 4000 ms
		// give one redraw at 9000 ms.
		synchronized (lock)
		{
			// Debounce: each VIEW_QUEUE_DEVICE_INFO_COMPLETED event restarts the 5000 ms wait, so a
			// burst of events triggers one notify 5 s after the last.
			mHandler.removeCallbacks(reloadRunnable);
			mHandler.postDelayed(reloadRunnable, 5000);
		}
	}

	/**
	 * Only redraws the current adapter; it does not reload data from the store.
	 */
	private Runnable reloadRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			mAdapter.notifyDataSetChanged();
		}
	};

}
