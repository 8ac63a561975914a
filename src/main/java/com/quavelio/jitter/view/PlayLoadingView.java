/*
 * Overlay for a PlayView that shows a progress bar while loading, or an error layout with text and
 * a refresh button. PlayLoadingView_ binds its views and routes a refresh click to
 * checkNetworkAndPlay and long presses to the send methods. A refresh may first ask about
 * non-Wi-Fi use. restartPlay then hides the error, shows the progress bar and, on a new thread,
 * either restarts live video (flag 0) or stops playback and posts VIEW_POST_PLAYBACK_AGAIN.
 * setErrorString puts the overlay back in the error state.
 */
package com.quavelio.jitter.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.DialogUtil;
import com.elladex.base.utils.NetworkUtil;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.presenter.MemoryManager;
import com.fenrora.airplayer.PlayView;
import com.fenrora.airplayer.bean.ChannelInfoBean;

import static com.elladex.base.eventbus.conster.ViewEventConster.DEFAULT_GESTURE_LONG_CLICK;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_POST_PLAYBACK_AGAIN;

public class PlayLoadingView extends RelativeLayout {

	ProgressBar loadImg; //初始页面的进度条
	ImageView refreshButton;//失败之后的刷新按钮
	View errorLayout;//失败页面

	TextView loadText;

	/**
	 * Set only through set_PlayView; while it is null, a restart makes only the UI changes and
	 * long presses post nothing.
	 */
	PlayView playView;
	private int flag = 0;// /0直播，回放为1
	// 录像查询失败
	boolean isPlaybackQueryFailed = false;
	private Context context;

	/**
	 * 0: live, otherwise playback
	 */
	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public PlayLoadingView(Context context) {
		super(context);
		this.context = context;
	}

	public PlayLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public PlayLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public PlayView get_PlayView() {
		return playView;
	}

	public void set_PlayView(PlayView playView) {
		this.playView = playView;
	}

     /**
     * Checks the network; on a non-Wi-Fi connection asks before restarting playback.
     */
	void checkNetworkAndPlay() {
		boolean isConnected = NetworkUtil.isConnect(context);
		int netType = NetworkUtil.getActiveNetworkType(context);
		// Once isAskMobileTraffic is true, no dialog appears for the rest of the process. With no
		// connection or on Wi-Fi, the restart also runs at once.
		if (!CustomApplication.isAskMobileTraffic) {
			if (isConnected && netType != ConnectivityManager.TYPE_WIFI) {
				DialogUtil.showAskDialog(context, R.string.net_state,
						R.string.net_change, R.string.file_confirm,
						R.string.file_cancel,
						new DialogUtil.OnClickDialogBtnListenner() {

							@Override
							public void onClickDialogBtn(int btnType) {
								// btnType 1 sets the flag and restarts; 2 keeps it false and
								// leaves the error layout showing; any other value does nothing.
								switch (btnType) {
								case 1:
									CustomApplication.isAskMobileTraffic = true;
									restartPlay();
									break;

								case 2:
									CustomApplication.isAskMobileTraffic = false;
									break;
								default:
									break;
								}
							}
						}, false);
			} else {
				restartPlay();
			}
		} else {
			restartPlay();
		}
	}

    /**
     * Posts the refresh event with the play container.
     */
	void sendPlayContainMessage() {
		// Does nothing without a PlayView or its container; the text variant below posts the same
		// event.
		if (playView != null) {
			PlayContainView container = playView.getmPlayContainView();
			if (container != null)
				EventBusUtil.getInstance().post(
						new ViewMessage(
								DEFAULT_GESTURE_LONG_CLICK,
								container));
		}
	}

    /**
     * Posts the refresh event with the play container.
     */
	void sendPlayContainMessageFromText() {
		if (playView != null) {
			PlayContainView container = playView.getmPlayContainView();
			if (container != null)
				EventBusUtil.getInstance().post(
						new ViewMessage(
								DEFAULT_GESTURE_LONG_CLICK,
								container));
		}
	}

     /**
     * 重新播放
     */
	private void restartPlay() {
		hideErrorLayout();
		showLoading();
		// The UI changes above run on the caller's thread before this thread starts. The player
		// calls run off that thread, and flag is read when the thread runs.
		new Thread() {
			@Override
			public void run() {
				super.run();
				if (playView != null) {
					if (flag == 0) {
						// Memory is calculated for the channel before the view is stopped and then
						// resumed, in that order.
						MemoryManager.getInstance().calculateMemory(
								playView.getmChannelInfoBean());
						playView.onStopView();
						playView.onRealPlayResumeView();

					} else {
						ChannelInfoBean channel = playView.getmChannelInfoBean();
						// Without channel info, nothing is stopped or posted.
						if (channel != null) {
							playView.mPlayer.stopPlayBackEx(
									channel.getPlayBackUlStreamHandle(), channel);
							EventBusUtil.getInstance().post(
									new ViewMessage(
											VIEW_POST_PLAYBACK_AGAIN,
											null));
						}
					}
				}
			}

		}.start();
	}

	public TextView getmLoadText() {
		return loadText;
	}

	public void setmLoadText(TextView loadText) {
		this.loadText = loadText;
	}

	public ProgressBar getmLoadImg() {
		return loadImg;
	}

	public void setmLoadImg(ProgressBar loadImg) {
		this.loadImg = loadImg;
	}

	void hideLoadText() {
		// The catch covers loadText still being null. onTextHidden is an empty hook that runs only
		// when hiding succeeds.
		try {
			loadText.setVisibility(View.GONE);
			onTextHidden(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void onTextHidden(Context context) {
	}

	public void setmIsPlaybackQueryFailed(boolean isPlaybackQueryFailed) {
		this.isPlaybackQueryFailed = isPlaybackQueryFailed;
	}

	/**
	 * Shows the error layout and the message, then hides the progress bar.
	 */
	public void setErrorString(String sError) {
		showErrorLayout();
		loadText.setVisibility(View.VISIBLE);
		loadText.setText(sError);
		hideLoadImg();
	}

	public void hideErrorLayout() {
		errorLayout.setVisibility(View.GONE);
	}

	public void showErrorLayout() {
		errorLayout.setVisibility(View.VISIBLE);
	}

	public void hideLoadImg() {
		loadImg.setVisibility(View.GONE);
	}

	/**
	 * Leaves loadText's visibility as it is.
	 */
	public void showLoading() {
		errorLayout.setVisibility(View.GONE);
		loadImg.setVisibility(View.VISIBLE);
	}

}
