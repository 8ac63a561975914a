/*
 * Lists devices and their channels as a checkable pull-to-refresh tree, then hands the ticked
 * channels to RealPlayChannelManager and closes. main reads the intent extras, and initData fills
 * mDeviceList either from one device (the local record first, then the cloud record) or from the
 * favor-aware list of all devices. refreshAdapterUI then builds a fresh tree adapter whose
 * callbacks keep mCheckedListNode and the start-button count current. Event-bus messages and
 * pull-to-refresh reload the list through the shared mHandler and reloadRunnable. startLive maps
 * the checked nodes to ChannelInfoBean objects and decides between favorite and normal play.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.mvp.model.LocalDataModel;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshBase;
import com.elladex.base.mvp.view.pulltorefreshlib.PullToRefreshListView;
import com.elladex.base.mvp.view.quickaction.ActionItem;
import com.elladex.base.mvp.view.quickaction.QuickAction;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.controller.adapter.MyTreeListViewAdapter;
import com.elladex.ezviewer.controller.fragment.MainActFrag;
import com.elladex.ezviewer.presenter.DeviceDataManager;
import com.elladex.ezviewer.presenter.UserInfoCollectionPresenter;
import com.elladex.ezviewer.tree.Node;
import com.elladex.ezviewer.tree.TreeListViewAdapter;
import com.elladex.ezviewer.utils.ListUtils;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.lanvitia.app.manager.ChannelListManager;
import com.lanvitia.app.manager.DeviceManager;
import com.lanvitia.app.manager.RealPlayChannelManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_CLOSE_CAMERA;
import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_NVR_OFFLINE_REFESH;
import static com.elladex.base.eventbus.conster.ViewEventConster.NODE_INFO_COMPLETED;
import static com.elladex.base.eventbus.conster.ViewEventConster.NODE_INFO_UPDATE;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_MESSAGE_LIVEONE_TIMES;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_RESEARCH_CAMERA_LIST;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_SHOW_CAMERAS;

public class CameraLiveListAct extends FragActBase {

    /**
     * When true, refreshAdapterUI shows a refresh-success toast once and resets it to false.
     */
    boolean isRefresh = false;

	/**
	 * The view fields below are assigned from the layout by CameraLiveListAct_.onViewChanged
	 * before main runs.
	 */
	TextView mText;
	
	PullToRefreshListView elListView;
	
	Button btnStart;
	
	/**
	 * Stores realPlayAddCamrar under the key playBackAddCamrar, then builds a vertical QuickAction
	 * with three sticky items; each item dismisses the menu and opens the search, manual-add or
	 * QR-scan screen.
	 */
	void clickAdd(View v){
		SharedXmlUtil.getInstance(mContext).write("playBackAddCamrar", "realPlayAddCamrar");

		//添加小菜单
		ActionItem reSearchItem = new ActionItem(ID_SELECT_ResearchAdding, getString(R.string.item_research_add), null);
		ActionItem handAddItem = new ActionItem(ID_SELECT_ManualAdding, getString(R.string.item_manual_add), null);
		ActionItem addBySweep = new ActionItem(ID_SELECT_QR, getString(R.string.add_e_scanning), null);

		reSearchItem.setSticky(true);
		handAddItem.setSticky(true);
		addBySweep.setSticky(true);

		// A new menu is built on every click and replaces the field, so the dismiss calls in the
		// listener act on the menu just shown.
		quickAction = new QuickAction(mContext, LinearLayout.VERTICAL);
		quickAction.addActionItem(reSearchItem);
		quickAction.addActionItem(handAddItem);
		quickAction.addActionItem(addBySweep);

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId)
			{
				switch(actionId){
					case ID_SELECT_ResearchAdding:
						KLog.e(debug, "is id:1");
						quickAction.dismiss();

						openAct(SearchDeviceListAct.class, true);
						break;
					case ID_SELECT_ManualAdding:
						KLog.e(debug, "this is id:2");
						quickAction.dismiss();
						openAct(AddDeviceAct.class, true);
						break;
					case ID_SELECT_QR:
						KLog.d(debug, "this is id:3");
						quickAction.dismiss();

						// The QR screen receives come_from set to COME_FROM_DEVICELIST so it can
						// tell which screen opened it.
						Intent intent = new Intent();
						String comeFrom = QRCodeScanAct.COME_FROM_DEVICELIST;
						intent.putExtra("come_from", comeFrom);

						openAct(intent, QRCodeScanAct.class, true);
						break;
				}
			}
		});

		quickAction.show(v);
	}
	
	void clickBack(){
		finish();
	}
	
	/**
	 * Resets MainActFrag's static focus index and focus grid id to 0 before the selected channels
	 * are handed over.
	 */
	void clickStartLive(){
		MainActFrag.mFocusIdInGrid = 0;
		MainActFrag.mFocusIndex = 0;
		
		startLive();
	}
	
	private MyTreeListViewAdapter<DeviceBean> mAdapter;
	/**
	 * Replaced wholesale by the adapter's onCheckChange callback; it holds the adapter's list, not
	 * a copy.
	 */
	private List<Node> mCheckedListNode;
	private List<DeviceBean> mOrgDeviceList;
	/**
	 * Starts empty and is replaced by each initData run.
	 */
	private List<DeviceBean> mDeviceList = new ArrayList<DeviceBean>();

	/**
	 * Static self reference, set in main and cleared in onDestroy.
	 */
	public  static CameraLiveListAct mCameraLiveListAct;

	//QuickAction菜单ID
	private static final int ID_SELECT_ResearchAdding = 1;
	private static final int ID_SELECT_ManualAdding = 2;
	private static final int ID_SELECT_QR = 3;

	/**
	 * A null deviceIDS extra means all devices are listed; a non-null one limits the list to that
	 * device.
	 */
	void main(){
		final boolean debug = true;
		

		Intent intent = this.getIntent();	
		if(intent != null) {
		    Bundle bundle = intent.getExtras();
		    if(bundle  != null) {
                deviceID = bundle.getString("deviceIDS");
            }

            formWhichAcitvity = intent.getStringExtra("fromWhichActivity");
		}
		
		mCameraLiveListAct = this;
			               
		setListener();
		btnStart.setText(getString(R.string.camear_start_live) + "(0)");
		// Must be created before initData, because refreshAdapterUI calls clear on it.
		mCheckedListNode = new ArrayList<Node>();
		initData();
		
		KLog.i(debug, "end");
	}

	/**
	 * 设置事件监听
	 */
	private void setListener() {
		// Each pull posts NODE_INFO_UPDATE on the event bus, then ends the refresh and schedules
		// an immediate reload.
		elListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				ViewMessage msg = new ViewMessage(
						NODE_INFO_UPDATE,
						null);
				EventBusUtil.getInstance().post(msg);
				
				onReFreshComplete(refreshView);
			}
		});
	}

	private Handler mHandler = new Handler();
	protected void onReFreshComplete(PullToRefreshBase<ListView> refreshView) {
		// Removing first cancels any reload still queued by delayRefresh, so the list is rebuilt
		// once now rather than again later.
		mHandler.removeCallbacks(reloadRunnable);
		mHandler.post(reloadRunnable);

		String timeString = TimeFormatePresenter.formateTimeDayToString(
				System.currentTimeMillis(), AbDateUtil.dateFormatHMS);
		// The label shows the current time formatted with AbDateUtil.dateFormatHMS.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(timeString);

		elListView.onRefreshComplete();
	}
	
	/**
	 * One shared instance, because removeCallbacks in initData, onReFreshComplete, delayRefresh
	 * and onDestroy matches by identity.
	 */
	private Runnable reloadRunnable = new Runnable() {

		@Override
		public void run() {
			initData();
		}
	};
	
    String deviceID = null;
	/**
	 * Chooses the data source by deviceID, builds mDeviceList with createDataForAdater(..., true)
	 * or getDeviceNodesWithFavor, and always ends in refreshAdapterUI, which dismisses the
	 * progress dialog shown here.
	 */
	public void initData(){

		final boolean debug = true;
		KLog.i(debug);

		showProgressDialog();

		if(deviceID != null){
			KLog.i(debug);
		    DeviceInfoBean localDeviceInfoBean = LocalDataModel.getInstance().getLocalDeviceList(deviceID);
		   
		    if(localDeviceInfoBean != null){
		    	KLog.i(debug, "querylocalinfobean", localDeviceInfoBean);
			    mDeviceList = DeviceDataManager.createDataForAdater(localDeviceInfoBean ,true);
			    KLog.i(debug, "mDeviceList", mDeviceList);
			    
			    // Pauses the calling thread for 500 ms before the list is shown.
			    try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
				}
			    // Cancels a reload queued in the meantime so this single-device list is not
			    // replaced by a delayed refresh.
			    mHandler.removeCallbacks(reloadRunnable);
		     } else {
		    	 DeviceInfoBean deviceInfoBean = 
		    			 LocalDataModel.getInstance().getSingleCloudDeviceBydeviceID(deviceID);
		    	 KLog.i(debug, "VMSdeviceInfoBean", deviceInfoBean);
		    	 
				 mDeviceList = DeviceDataManager.createDataForAdater(deviceInfoBean, true);
				 KLog.i(debug, "mDeviceList", mDeviceList);
				 
			     try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
			     mHandler.removeCallbacks(reloadRunnable);
		     }
		} else {
			mDeviceList = DeviceDataManager.getInstance().getDeviceNodesWithFavor();
		}

		refreshAdapterUI();

		KLog.i(debug, "end");
	}
	
	/**开启播放**/
	public void startLive() {
		boolean debug = true;

		if(!NetworkUtil.isConnect(mContext)){
			ToastUtil.shortShow(mContext, R.string.net_none);
			return;
		}
		
		if(mAdapter != null) {		
			List<ChannelInfoBean> channelInfoBeen = getChannelInfoBeansByNodes(mCheckedListNode, mDeviceList);
			KLog.i(debug, KLog.wrapKeyValue("channelInfoBeen.size()", channelInfoBeen.size()));
		    List<DeviceInfoBean> deviceInfoBeans = getSelectFavoredDeviceInfoBeans(mCheckedListNode);
		    boolean onlyFavoredPlay = true;
		    
		    if(channelInfoBeen.size()> 0) {
		        // Equals deviceInfoBeans.size() in both branches, since a size is never negative.
		        int favoredCount= deviceInfoBeans.size() > 0? deviceInfoBeans.size():0;	
		        boolean hasfavoredChannel =  favoredCount > 0 ? true:false;
		        KLog.i(debug, KLog.wrapKeyValue("hasfavoredChannel", hasfavoredChannel));

		        if(hasfavoredChannel){
		        	KLog.i(debug, KLog.wrapKeyValue("favoredCount", favoredCount));
		           if(favoredCount == 1){
			        	boolean hasNotfavoredChannel = ChannelListManager.getInstance().hasNotFavoredChannel(channelInfoBeen);
			            KLog.i(debug, KLog.wrapKeyValue("hasNotfavoredChannel", hasNotfavoredChannel));
			            if(!hasNotfavoredChannel){
			            	RealPlayChannelManager.getInstance().enterFavoriteMode();
			                onlyFavoredPlay = false;
			            } else {
			                onlyFavoredPlay = true;
			            }
		           }
		           
		        } else {
	                RealPlayChannelManager.getInstance().leaveFavoriteMode();
	                onlyFavoredPlay = false;
	            }
		        if(onlyFavoredPlay){
		            ToastUtil.longShow(this, getString(R.string.only_favor_paly));
		        } else {
		            int channelSize = channelInfoBeen.size();
            	    // deviceInfoPn only grows: it keeps the largest channel count ever started.
            	    if(channelSize > UserInfoCollectionPresenter.deviceInfoPn){
            		    UserInfoCollectionPresenter.deviceInfoPn = channelSize;
            	    }

                    RealPlayChannelManager.getInstance().setChannels(channelInfoBeen);
                    post(new ViewMessage(VIEW_MESSAGE_LIVEONE_TIMES, null));
                    // The activity closes only after play has started and
                    // VIEW_MESSAGE_LIVEONE_TIMES has been posted.
                    this.finish();
		        }
		     } else {
		         ToastUtil.longShow(mContext, R.string.add_e_channel_error);
		     }
		} else {
			ToastUtil.longShow(mContext, R.string.add_e_channel_error);
		}
	}
	
	private void getSelectFavoredDeviceInfoBeans() {
	}

	@Override
	public void setSubClassContext() {
		mContext = this;
		
	}

	@Override
	public void refreshUI() {
		
	}
		
	@Override
    public void onEventMainThread(APIMessage event) {
		
		return;
	}
	
	/**
	 * APIEVENT_* constants are matched here against ViewMessage events; reload events are
	 * debounced through delayRefresh rather than reloading at once.
	 */
	@Override
    public void onEventMainThread(ViewMessage event) {
        switch (event.event) {
        case APIEVENT_NVR_OFFLINE_REFESH:
		     // The event data must be a DeviceInfoBean, or the cast throws.
		     DeviceInfoBean deviceInfoBean = (DeviceInfoBean) event.data;
		     DeviceManager.getInstance().logoutDevice(deviceInfoBean);   
        	
        	 break;
        case APIEVENT_CLOSE_CAMERA:
        	KLog.i(true, "APIEVENT_CLOSE_CAMERA");
        	this.finish();
        	break;
        case VIEW_RESEARCH_CAMERA_LIST:
        	delayRefresh();
        	
        	break;           	
        case NODE_INFO_COMPLETED:
        	delayRefresh();
        	
        	break;
        case VIEW_SHOW_CAMERAS:
        	if(event.data != null) {
        		// The data must be an Integer; it is the number of checked cameras shown on the
        		// start button.
        		int count = (Integer)event.data;
        		String startLiveText = getString(R.string.camear_start_live);
        		btnStart.setText(startLiveText + "("+count+")");
					
        		if (count == 0){
        	         btnStart.setText(startLiveText + "(0)");
        		}
        	}
        	break;
        	
          default:
        	  break;
        }
    }
    
	@Override
	public void iniTheme() {
	}
	
	/**
	 * Builds a new adapter on every call, so the previous selection is dropped and the button
	 * count is reset to 0; the refresh listener is registered again as well.
	 */
	public void refreshAdapterUI() {
		  boolean debug = true;
		  KLog.i(debug);
		  
	      // A null list only raises a toast; the adapter is still built with the null list.
	      if(mDeviceList == null) {
	      	  KLog.i(debug, "The camera list is null");
	      	  ToastUtil.longShow(this, R.string.camear_list_null);
			  
		  }
	      mAdapter = new MyTreeListViewAdapter<DeviceBean>(elListView,this,mDeviceList,10,false, formWhichAcitvity);
	      mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {

				@Override
				public void onClick(Node node, int position) {
				}

				@Override
				public void onCheckChange(Node node, int position,
						List<Node> checkedList) {
					mCheckedListNode = checkedList;
					    
				}
				
			});
	      mAdapter.setCheckedCountChangeListener(
	    		  new TreeListViewAdapter.CheckedCountChangeListener() {

				@Override
				public void onCheckedCountChange(int checkedCount) {
					// Keeps the button label in step with the adapter's checked count, e.g. "(2)"
					// after two ticks.
					btnStart.setText(
							getString(R.string.camear_start_live) + "(" + checkedCount+")");
				}
	      });
	      
		  elListView.setAdapter(mAdapter);//将自定义的TreeListViewAdapter视为ListView的适配器 
		  
		mCheckedListNode.clear();

		btnStart.setText(getString(R.string.camear_start_live) + "(0)");

		if (isRefresh){
			ToastUtil.longShow(this, R.string.camear_refresh_success);
			isRefresh = false;
		}

		setListener();
		visbilitytext();

		dismissProgressDialog();

		KLog.i(debug, "end");
	}
	
	public void visbilitytext(){
		// The empty-list text is shown for a null or empty list and hidden otherwise.
		if(ListUtils.isListEmpty(mDeviceList)){
			mText.setVisibility(View.VISIBLE);
		} else {
			mText.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResultCallback(int requestCode, int resultCode, Intent data)
	{

	}

	/**
	 * A zero-length array used only as the monitor for delayRefresh.
	 */
	private final byte[] lock = new byte[0];// 线程锁
	/**
	 * Debounces reloads: each call restarts a 15 000 ms wait, so several events within 15 s cause
	 * a single reload 15 s after the last one.
	 */
	private void delayRefresh()
	{
		synchronized (lock)
		{
			mHandler.removeCallbacks(reloadRunnable);
			mHandler.postDelayed(reloadRunnable, 15 * 1000);

		}
	}
	
    public void onLoadMore(){
    }
	
	/**
	 * The pending reload is removed so initData cannot run after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		final boolean debug = true;
		KLog.e(debug, "onDestroy");
		mCheckedListNode.clear();
		mHandler.removeCallbacks(reloadRunnable);
		mCameraLiveListAct = null;
		
	}

	/**
	 * Same as the three-argument form with onlyFavor false, so all checked channels are included.
	 */
	public static List<ChannelInfoBean> getChannelInfoBeansByNodes(List<Node> mCheckedListNode, List<DeviceBean> mDeviceList) {
	    return getChannelInfoBeansByNodes(mCheckedListNode, mDeviceList, false);
    }

	/**
	 * Keeps only checked nodes that are channels (neither org nor device, with channel info) and
	 * adds the ChannelInfoBean of every DeviceBean whose mId matches the node id; non-favor
	 * entries get idInGrid -1 first. Example: checked node 7 matching a non-favor bean with mId 7
	 * yields its channel with idInGrid -1. With onlyFavor, nodes with a favorited channel are
	 * skipped. An empty checked list yields an empty list.
	 */
	public static List<ChannelInfoBean> getChannelInfoBeansByNodes(List<Node> mCheckedListNode, List<DeviceBean> mDeviceList, boolean onlyFavor) {
		List<ChannelInfoBean> channelInfoBeen = new ArrayList<ChannelInfoBean>();
		if(!ListUtils.isListEmpty(mCheckedListNode)){
			for(Node node: mCheckedListNode){
				if(!node.getDeviceBean().isOrg() && !node.getDeviceBean().isDevice() 
						&& (node.getDeviceBean().getChannelInfoBean() != null) ){
					 int id = node.getId();
					 for(DeviceBean deviceBean : mDeviceList){
						 if((onlyFavor && node.getDeviceBean().getChannelInfoBean().isFavorate())
								 || id != deviceBean.getmId()) {
							 continue;
						 }

						 if(!deviceBean.isFavor()) {
						     deviceBean.getChannelInfoBean().setIdInGrid(-1);// 非收藏通道，将其设定idInGrid为-1
						 }
				         channelInfoBeen.add(deviceBean.getChannelInfoBean());
					 }
				}
			}
		}
		return channelInfoBeen;
	}
	/**************** 获取当前选中通道的设备对象 *******************/
	private List<DeviceInfoBean> getDeviceInfoBeansByNodes(List<Node> checkedListNode) {
		List<DeviceInfoBean> deviceInfoBeens = new ArrayList<DeviceInfoBean>();
		for(Node node: checkedListNode){
			if(!node.isLeaf() && !node.isOrg()){
                 int id = node.getId();
                 for(DeviceBean deviceBean: mDeviceList){
                 
                	 if(id == deviceBean.getmId()){
                 
                		 deviceInfoBeens.add(deviceBean.getDeviceInfoBean());
                	 }
                 }
			}
		}
		return deviceInfoBeens;
	}
	/*************************************************************/	
	/**************** 获取当前选中通道的设备对象 *******************/
	public List<DeviceInfoBean> getSelectFavoredDeviceInfoBeans(List<Node> checkedListNode) {
		List<DeviceInfoBean> deviceInfoBeens = getDeviceInfoBeansByNodes(checkedListNode);
		int favoredCount = deviceInfoBeens.size();
		List<DeviceInfoBean> lstDeviceInfoBean = new ArrayList<DeviceInfoBean>();

		for(int index = 0; index < favoredCount; index++) {
	        DeviceInfoBean deviceInfoBean = deviceInfoBeens.get(index);

	        if(deviceInfoBean.isFromFavor()){
	        	lstDeviceInfoBean.add(deviceInfoBean);
	        }
		}

		return lstDeviceInfoBean;
	}
	/*************************************************************/

	private static HashMap<Integer,Integer> mHashMap;
	
	private static final boolean debug = true;
	
	 private QuickAction quickAction;//菜单

	/**
	 * Static, so the value read in the latest main call is shared by all instances and passed to
	 * each new adapter.
	 */
	private static String formWhichAcitvity;
}
