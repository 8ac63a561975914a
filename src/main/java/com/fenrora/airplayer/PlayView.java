/*
 * Hosts a PlayerWrapper inside a GLSurfaceView: init installs an EGL context factory and config
 * chooser, creates the player, registers this view for decode-success callbacks and sets a
 * renderer that forwards every GL callback to the player. Live play is driven by
 * onRealPlayResumeView, onRealPlayPauseView and onStopView, each working under the channel's lock,
 * with realPlayUlStreamHandle equal to -1 meaning no stream is open. Touches go to one of two
 * gesture detectors chosen by isYunTaiEnable, and focus, recording and talk-back calls pass
 * through to the player or the gesture listener. Detaching stops the player on a worker thread,
 * then destroys it on the handler's thread.
 */
package com.fenrora.airplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.AbDateUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.MutableInteger;
import com.elladex.base.utils.PCMUtil;
import com.elladex.base.utils.ToastUtil;
import com.elladex.base.utils.dateTime.TimeFormatePresenter;
import com.elladex.ezviewer.presenter.MemoryManager;
import com.fenrora.airplayer.bean.AlarmOutBean;
import com.fenrora.airplayer.bean.ChannelInfoBean;
import com.fenrora.airplayer.bean.DeviceInfoBean;
import com.fenrora.airplayer.bean.VideoChlDetailInfoBean;
import com.quavelio.jitter.view.PlayContainView;
import com.lanvitia.common.util.MediaFileUtil;
import com.lanvitia.airimos.wrapper.PlayerWrapper;
import com.lanvitia.imos.listeners.DeFaultGestureDetector;
import com.lanvitia.imos.listeners.DeFaultGestureListener;
import com.lanvitia.imos.listeners.OnPlayViewStateChangeListener;
import com.lanvitia.imos.listeners.ShuZiGestureDetector;
import com.lanvitia.imos.listeners.ShuZiGestureListener;
import com.lanvitia.imos.listeners.YuntaiGestureDetector;
import com.lanvitia.imos.listeners.YuntaiGestureListener;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_COVERED_VIEW_CHANGED;
import static com.elladex.base.eventbus.conster.ViewEventConster.SWITCH_STREAM;
import static com.elladex.base.eventbus.conster.ViewEventConster.VIEW_POST_EVENT_MALIU_CHANGE_AUTO;

/**
 * Play Surface View
 */
@SuppressLint("NewApi")
public class PlayView extends GLSurfaceView implements PlayerWrapper.OnNotifyDecodeVideoDataSuccessListener {
	private static final boolean DEBUG = false;

	private final boolean debug = true;
	private Context mContext;
	private GestureDetector mPlayDetector;
	private YuntaiGestureDetector mYunTaiDetector;
	private ShuZiGestureDetector mShuZiDetector;
	private DeFaultGestureDetector mDeFaultGestureDetector;

	/**
	 * Read by onDrawFrame and by the playType 4 render loop; cleared by pause and by a failed
	 * start, and set again by a successful start or by the first decoded video frame.
	 */
	private boolean isCanDrawFrame = true; // 能否画图

	/**
	 * Set only in the PlayRenderer constructor, when initializeEx returns 1; if it stays false, no
	 * frame is drawn and setAirPlayerStatusEx does nothing for the life of this view.
	 */
	private boolean isRenderInited = false;

	private ChannelInfoBean mChannelInfoBean;

	/**
	 * Loop flag for the render thread started by the playType 4 constructor; onDetachedFromWindow
	 * clears it, which ends that thread, and the thread is created only in the constructor.
	 */
	private boolean running = true;
	private OnPlayViewStateChangeListener mOnPlayViewStateChangeListener;
	public PlayerWrapper mPlayer;
	public PlayContainView mPlayContainView;
	private boolean isYunTaiEnable = false; // 默认云台不能点击

	/**
	 * Created on the constructing thread, so clearView's destroyEx runs on that thread's looper.
	 */
	Handler mHandler = new Handler();


	/**
	 * Skips init, so this view has no player, renderer or gesture detectors.
	 */
	public PlayView(Context context) {
		super(context);
	}


	/**
	 * playType is not read here; no state listener is stored, and mPlayContainView is still null
	 * when init builds the gesture listeners.
	 */
	public PlayView(Context context, int playType, ChannelInfoBean channelInfoBean) {
		super(context);
		mContext = context;
		mChannelInfoBean = channelInfoBean;
		init(false, 0, 0);

	}


	public PlayView(Context context, AttributeSet set) {
		super(context, set);

	}


	/**
	 * No state listener is stored, so play failures and onPlayOk are not reported from views built
	 * this way.
	 */
	public PlayView(Context context, ChannelInfoBean channelInfoBean, PlayContainView mPlayContainView) {
		super(context);
		mContext = context;
		mChannelInfoBean = channelInfoBean;
		this.mPlayContainView = mPlayContainView;
		init(false, 0, 0);
	}


	public void setmChannelInfoBean(ChannelInfoBean mChannelInfoBean) {
		this.mChannelInfoBean = mChannelInfoBean;
	}


	public ChannelInfoBean getmChannelInfoBean() {
		return mChannelInfoBean;
	}


	public PlayContainView getmPlayContainView() {
		return mPlayContainView;
	}


	public void setmPlayContainView(PlayContainView mPlayContainView) {
		this.mPlayContainView = mPlayContainView;
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onPause() {
		super.onPause();
	}


	public PlayView(Context context, int playType, ChannelInfoBean channelInfoBean, OnPlayViewStateChangeListener listener, PlayContainView mPlayContainView) {
		super(context);
		mContext = context;
		mChannelInfoBean = channelInfoBean;
		// Stored before init so that setGestureListenner can pass the listener and container view
		// to the gesture listeners it builds.
		mOnPlayViewStateChangeListener = listener;
		this.mPlayContainView = mPlayContainView;
		init(false, 0, 0);
		// With playType 4 the view renders only on request, and a background thread asks for a
		// frame every 500 ms while running and isCanDrawFrame both hold; other types keep
		// GLSurfaceView's default continuous rendering.
		if (playType == 4) {
			setRenderMode(RENDERMODE_WHEN_DIRTY);
			KLog.d(true, "hqr " + "RENDERMODE_WHEN_DIRTY");


			Runnable run = new Runnable() {

				@Override
				public void run() {
					try {

						while (running) {
							if (isCanDrawFrame) {

								requestRender();
							}
							// wait for next frame
							Thread.sleep(500);
						}

					}
					catch (InterruptedException e) {
						// An interrupt ends the loop for good, because nothing restarts the
						// thread.
						e.printStackTrace();
					}

				}
			};
			new Thread(run).start();
		}
	}


	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		KLog.d(true, "hqr");
		running = true;
	}


	public void setChannelInfoBean(ChannelInfoBean bean) {
		mChannelInfoBean = bean;
	}


	/**
	 * Every constructor here passes false, 0, 0, which gives an opaque 5-6-5 surface with no depth
	 * or stencil buffer.
	 */
	private void init(boolean translucent, int depthSize, int stencilSize) {
		// By default, GLSurfaceView() creates a RGB_565 opaque surface.
		// If we want a translucent one, we should change the surface's
		// format here, using PixelFormat.TRANSLUCENT for GL Surfaces
		// is interpreted as any 32-bit surface with alpha by SurfaceFlinger.
		if (translucent) {
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}

		KLog.i(true, KLog.wrapKeyValue("translucent", translucent));

		// Setup the context factory for 2.0 rendering.
		// See EglContextFactory class definition below
		setEGLContextFactory(new EglContextFactory());

		// We need to choose an EGLConfig that matches the format of
		// our surface exactly. This is going to be done in our
		// custom config chooser. See EglConfigChooser class definition
		// below.
		setEGLConfigChooser(translucent ? new EglConfigChooser(8, 8, 8, 8, depthSize, stencilSize)
				: new EglConfigChooser(5, 6, 5, 0, depthSize, stencilSize));

		// Set the renderer responsible for frame rendering
		mPlayer = new PlayerWrapper();
		// Registers this view so the player can call nativeNotifyDecodeVideoDataSuccess once
		// decoded video arrives.
		mPlayer.setmOnNotifyDecodeVideoDataSuccessListener(this);
		// mPlayer must exist before this line, because the PlayRenderer constructor calls
		// initializeEx on it to decide isRenderInited.
		setRenderer(new PlayRenderer());
		setGestureListenner();

	}


	/**
	 * Builds the two detectors that onTouchEvent picks between. Only the first one gets the state
	 * listener. The listener given to mPlayDetector captures mPlayContainView as it was when init
	 * ran, so a later setmPlayContainView does not reach it.
	 */
	private void setGestureListenner() {
		KLog.i(true, "setGestureListenner Start");
		YuntaiGestureListener yuntaiGestureListener = new YuntaiGestureListener(getContext(), this);
		yuntaiGestureListener.setOnPlayViewStateChangeListener(mOnPlayViewStateChangeListener);
		ShuZiGestureListener shuziGestureListener = new ShuZiGestureListener(getContext(), this);
		mYunTaiDetector = new YuntaiGestureDetector(getContext(), this, yuntaiGestureListener);
		mShuZiDetector = new ShuZiGestureDetector(getContext(), this, shuziGestureListener);

		DeFaultGestureListener mDeFaultGestureListener = new DeFaultGestureListener();
		mDeFaultGestureDetector = new DeFaultGestureDetector(getContext(), mDeFaultGestureListener);
		mPlayDetector = new GestureDetector(getContext(), new DeFaultGestureListener(mPlayContainView));

		KLog.i(true, KLog.wrapKeyValue("shuziGestureListener", shuziGestureListener));
	}


	// Replaces the default EGLContext factory.
	private static class EglContextFactory implements GLSurfaceView.EGLContextFactory {
		private static int contextClientVersion = 0x3098;


		public EGLContext createContext(EGL10 egl,
										EGLDisplay display,
										EGLConfig config) {
			KLog.w(true, "creating OpenGL ES 2.0 context");
			// Drains any pending error first, so the check after eglCreateContext reports only
			// errors raised by that call.
			checkEglError("Before eglCreateContext", egl);
			// The attribute list is key/value pairs ended by EGL_NONE; contextClientVersion is
			// paired with 2.
			int[] contextAttrs = { contextClientVersion, 2, EGL10.EGL_NONE };
			EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttrs);
			checkEglError("After eglCreateContext", egl);
			return context;
		}


		@Override
		public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			egl.eglDestroyContext(display, context);
		}


	}


	/**
	 * Repeats eglGetError until it returns EGL_SUCCESS, logging each code in hex; it only logs and
	 * never throws.
	 */
	private static void checkEglError(String prompt, EGL10 egl) {
		int error;
		while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
			KLog.e(true, String.format("%s: EGL error: 0x%x", prompt, error));
		}
	}


	/**
	 * Config Chooser
	 */
	private static class EglConfigChooser implements EGLConfigChooser {
		private static int es2Flag = 0x0004;

		protected int mRedSize;
		protected int mGreenSize;
		protected int mBlueSize;
		protected int mAlphaSize;
		protected int mDepthSize;
		protected int mStencilSize;

		/**
		 * Asks only for at least 4 bits per colour channel and the es2Flag renderable type; exact
		 * colour, depth and stencil sizes are checked afterwards in selectConfig.
		 */
		private static int[] configSpec = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4, EGL10.EGL_RENDERABLE_TYPE, es2Flag, EGL10.EGL_NONE };

		/**
		 * One-slot buffer reused by every getConfigAttrib call on this chooser.
		 */
		private int[] attribValue = new int[1];


		public EglConfigChooser(int redSize,
								int greenSize,
								int blueSize,
								int alphaSize,
								int depthSize,
								int stencilSize) {
			mRedSize = redSize;
			mGreenSize = greenSize;
			mBlueSize = blueSize;
			mAlphaSize = alphaSize;
			mDepthSize = depthSize;
			mStencilSize = stencilSize;
		}


		/**
		 * Calls eglChooseConfig twice: first with a null array just to count the matches, then to
		 * fill an array of that size. No match throws IllegalArgumentException.
		 */
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] configNums = new int[1];
			egl.eglChooseConfig(display, configSpec, null, 0, configNums);
			int numConfigs = configNums[0];
			if (numConfigs <= 0) {
				throw new IllegalArgumentException("No configs match configSpec");
			}
			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, configSpec, configs, numConfigs, configNums);
			return selectConfig(egl, display, configs);
		}


		/**
		 * Returns the first config whose depth and stencil are at least the requested sizes and
		 * whose RGBA sizes match exactly. For the opaque 5/6/5/0 request, an 8/8/8/8 config is
		 * passed over. Returns null if nothing matches.
		 */
		public EGLConfig selectConfig(EGL10 egl,
									  EGLDisplay display,
									  EGLConfig[] configs) {
			for (EGLConfig config : configs) {
				int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
				int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
				if ((d >= mDepthSize) && (s >= mStencilSize)) {
					int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
					int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
					int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
					int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
					if ((r == mRedSize) && (g == mGreenSize) && (b == mBlueSize) && (a == mAlphaSize)) {
						return config;
					}
				}
			}
			return null;
		}


		/**
		 * A failed query yields defaultValue; callers pass 0, so an unreadable depth passes only
		 * when mDepthSize is 0.
		 */
		private int getConfigAttrib(EGL10 egl,
									EGLDisplay display,
									EGLConfig config,
									int attribute,
									int defaultValue) {

			if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
				return attribValue[0];
			}
			return defaultValue;
		}


	}


	/**
	 * Render
	 */
	private class PlayRenderer implements GLSurfaceView.Renderer {
		/**
		 * Runs on the thread that calls setRenderer, not on the GL thread; an initializeEx result
		 * other than 1 leaves drawing off.
		 */
		public PlayRenderer() {
			super();
			if (mPlayer != null) {
				int initRlt = mPlayer.initializeEx();

				if (initRlt == 1) {
					isRenderInited = true;
				}
			}
		}


		/**
		 * Runs on the GL thread for each frame; all three conditions must hold, so a paused view
		 * or an uninitialised renderer draws nothing.
		 */
		public void onDrawFrame(GL10 gl) {
			if (mPlayer != null && isCanDrawFrame && isRenderInited) {
				mPlayer.rendererRenderEx();
			}
		}


		/**
		 * Forwards every size change so the player's viewport matches the surface.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			if (mPlayer != null) {
				mPlayer.setRendererViewportEx(width, height);
			}
		}


		/**
		 * GLSurfaceView calls this whenever it creates or recreates the EGL context, so renderer
		 * setup is repeated each time.
		 */
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			if (mPlayer != null) {
				mPlayer.initializeRendererEx();
			}
		}


	}


	/**
	 * 判断SD卡是否存在
	 *
	 * @return
	 */
	public static boolean isSdCardExist() {
		// True only when the external storage state equals MEDIA_MOUNTED.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}


	// 获取SD卡的根目录
	public static String getSdCardPath() {
		boolean isCardExist = isSdCardExist(); // 判断sd卡是否存在
		if (isCardExist) {
			// When storage is not mounted the method returns fixed text instead of a path, so
			// callers must not treat the result as a directory.
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else {
			return "不适用";
		}
	}


	/**
	 * Sends each event to exactly one detector and returns its result as the consumed flag;
	 * toggling setYunTaiEnable mid-gesture sends the rest of the gesture to the other detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		KLog.i(true, KLog.wrapKeyValue("isYunTaiEnable", isYunTaiEnable));
		if (isYunTaiEnable) {
			return mYunTaiDetector.onTouchEvent(event);
		}
		else {
			return mShuZiDetector.onTouchEvent(event);

		}
	}


	public boolean isYunTaiEnable() {
		return isYunTaiEnable;
	}


	public void setYunTaiEnable(boolean yunTaiEnable) {
		this.isYunTaiEnable = yunTaiEnable;
	}


	/**
	 * 回放恢复
	 */
	public void  onPlaybackResumeView() {
			// Sends playStatus 1 with mode 0; onPlaybackPauseView sends the same status with mode
			// 1.
			setAirPlayerStatusEx(1, 0);


	}


	/**
	 * 播放暂停
	 */
	public void onPlaybackPauseView() {
		// Only nativeNotifyDecodeVideoDataSuccess sets this flag back to true.
		isSetToPlay = false;
			setAirPlayerStatusEx(1, 1);
	}


	/**
	 * 实时播放启动
	 */
	public void onRealPlayResumeView() {

		// Holds the channel lock throughout. It fails with code 7 when memory is short and 153
		// when the device's login status is not 1. With no stream handle it opens one through
		// playEx; otherwise it resumes the existing stream.
		ChannelInfoBean channelInfoBean = getmChannelInfoBean();
		if (channelInfoBean != null) {
			synchronized (channelInfoBean.getLock()) {
				if (channelInfoBean.notEnoughMemory) {
					channelInfoBean.setLastError(7);
					if (mOnPlayViewStateChangeListener != null) {
						mOnPlayViewStateChangeListener.onPlayFail(7);
					}
					return;
				}

				DeviceInfoBean deviceInfoBean = channelInfoBean.getDeviceInfoBean();
				if (deviceInfoBean == null || deviceInfoBean.getmLoginStatus() != 1) {
					KLog.e(true, "device not login");
					if (mOnPlayViewStateChangeListener != null) {
						mOnPlayViewStateChangeListener.onPlayFail(153);
					}
					return;
				}

				KLog.i(true, KLog.wrapKeyValue("channelInfoBean", channelInfoBean));

				// A handle of -1 means no stream is open, so a new one is started; an open handle
				// takes the resume branch below.
				if ( mPlayer != null && channelInfoBean.realPlayUlStreamHandle == -1) {
					MutableInteger ulStream = new MutableInteger(-1);
					// playEx writes the stream handle into ulStream and returns 0 on success.
					int recode = mPlayer.playEx(channelInfoBean, ulStream);
					KLog.iKV(true, "ulStream", ulStream.getValue());
					// The handle is stored before recode is checked, and before playAudio, which
					// does nothing while the handle is -1.
					channelInfoBean.setRealPlayUlStreamHandle(ulStream.getValue()); //标记，后面关闭需要使用。


					if (channelInfoBean.isSpeaking) {

						playAudio();
					}
					if (recode != 0) {
						// 三码流失败时改用次码流重试
						if (channelInfoBean.getRealPlayStream() == 3){
							KLog.i(true, "The three stream fails, the second stream is enabled");
							channelInfoBean.setRealPlayStream(2);
							onRealPlayResumeView();
						}else{
							// The code comes from the channel's last error, or -1 if no channel is
							// set.
							int errorCode = getErrror();
							KLog.i(true, "Player failed:channelInfoBean = " + channelInfoBean + "errorCode = " + errorCode);
							if (mOnPlayViewStateChangeListener != null) {
								mOnPlayViewStateChangeListener.onPlayFail(errorCode);
							}
							else {
								KLog.e(true, "mOnPlayViewStateChangeListener is null");
							}
							isCanDrawFrame = false;

							// The same event is posted after success, so listeners hear of both
							// outcomes.
							EventBusUtil.getInstance().post(new ViewMessage(VIEW_POST_EVENT_MALIU_CHANGE_AUTO,
									channelInfoBean));

						}
					}
					else {
						isCanDrawFrame = true;

						// Status 0, mode 0; it takes effect only once the renderer is initialised.
						setAirPlayerStatusEx(0, 0);
						KLog.i(true, "Play  success, start scraper");



						EventBusUtil.getInstance().post(new ViewMessage(VIEW_POST_EVENT_MALIU_CHANGE_AUTO,
								channelInfoBean));


					}

				}
				else if (channelInfoBean.realPlayUlStreamHandle != -1) {
					if (channelInfoBean.isSpeaking) {
						playAudio();
					}
					isCanDrawFrame = true;
					setAirPlayerStatusEx(0, 0);
					KLog.i(true, "getId(): " + getId() + " channelInfoBean: " + channelInfoBean);
					EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_COVERED_VIEW_CHANGED, true));
				}
			}
		}
	}


	/**
	 * Returns -1 when no channel is set; otherwise the channel's stored last error.
	 */
	public int  getErrror() {
		if (mChannelInfoBean != null) {
			return mChannelInfoBean.getLastError();
		}
		return -1;
	}
	

	/**
	 * Does nothing unless there are a player, a channel, device info and an initialised renderer.
	 */
	public void setAirPlayerStatusEx(int playStatus, int PlayMode) {
		ChannelInfoBean channelInfoBean = getmChannelInfoBean();

		if (mPlayer != null && channelInfoBean != null && channelInfoBean.getDeviceInfoBean() != null && isRenderInited) {
			mPlayer.setAirPlayerToplayEx(channelInfoBean, playStatus, PlayMode);
		}
	}


	/**
	 * 播放停止
	 */
	public void setAirPlayerToStopEx(int status) {
		ChannelInfoBean channelInfoBean = getmChannelInfoBean();

		if (mPlayer != null && channelInfoBean != null) {
			mPlayer.setAirPlayerToplayEx(channelInfoBean, status, 1);
		}
	}


	/**
	 * 实时播放暂停
	 */
	public void onRealPlayPauseView() {
		// Drawing stops before the lock is taken. The stream handle is kept, so the next
		// onRealPlayResumeView takes the resume-existing branch.
		isSetToPlay = false;
		//仅仅是画面等待，非关闭
		isCanDrawFrame = false;
		ChannelInfoBean channelInfoBean = getmChannelInfoBean();
		if (channelInfoBean != null) {
			synchronized (channelInfoBean.getLock()) {
				int ulStreamHandle = channelInfoBean.realPlayUlStreamHandle;
				KLog.iKV(true, "ulStreamHandle", ulStreamHandle);

				if ( mPlayer != null && ulStreamHandle != -1) {
				
					mPlayer.setAirPlayerToplayEx(channelInfoBean, 0, 1);
				}
		
			}
		}
	}


	/****
	 * 回放停止
	 */
	public void onPlayBackStopView() {
	}


	/**
	 * 实时播放停止
	 */
	public void onStopView() {
		isSetToPlay = false;
		ChannelInfoBean channelInfoBean = getmChannelInfoBean();
		if (channelInfoBean != null) {
			synchronized (channelInfoBean.getLock()) {
				if ( mPlayer != null) {

					int recode = mPlayer.stopEx(channelInfoBean);
					channelInfoBean.realPlayUlStreamHandle = -1;
					
					if (mOnPlayViewStateChangeListener != null) {
						if (recode == -1) {
							int errorCode = getErrror();
							KLog.iKV(true, "errorCode", errorCode);

							mOnPlayViewStateChangeListener.onPlayFail(errorCode);
						}
						else {
							isCanDrawFrame = false;

						}
					}

					KLog.iKV(true,"onStopView id",getId());
				}

			}

		}
	}

	/*************************************************** 镜头切换码流 ***********************************/
	/**
	 * 根据码流停止或启动播放
	 * 
	 * @param stream 主码流  次码流  三码流
	 */
	public void setRealPlayStream(int stream) {
		// Asking for the current stream only reposts the stream event. Another stream stops the
		// old one, stores the new number, recomputes memory, posts SWITCH_STREAM and restarts; the
		// nested calls re-enter the same reentrant lock.
		if (mChannelInfoBean != null) {
			KLog.i(true, "setRealPlayStream stream = " + stream + " mChannelInfoBean.getRealPlayStream() " + mChannelInfoBean.getRealPlayStream());
			synchronized (mChannelInfoBean.getLock()) {
				if (stream != mChannelInfoBean.getRealPlayStream()) {
					//之前是正在播放不同码流
					//先停止原来的码流播放，再将现在的码流播放启动
					onStopView();
					mChannelInfoBean.setRealPlayStream(stream);
					// Must run before onRealPlayResumeView, which checks notEnoughMemory before it
					// opens a stream.
					MemoryManager.getInstance().calculateMemory(mChannelInfoBean); //更新码流后需要再次计算内存
					EventBusUtil.getInstance().post(new ViewMessage(SWITCH_STREAM, this));

					onRealPlayResumeView();
				}
				else {
					EventBusUtil.getInstance().post(new ViewMessage(VIEW_POST_EVENT_MALIU_CHANGE_AUTO,
							mChannelInfoBean));
				}
			}

		}
	}


	/**
	 * Read once per focus call and passed to both the start and the stop step of that call.
	 */
	private boolean isSetFocusMode = false;


	public boolean isSetFocusMode() {
		return isSetFocusMode;
	}


	public void setSetFocusMode(boolean isSetFocusMode) {
		this.isSetFocusMode = isSetFocusMode;
	}


	/**
	 * Milliseconds between starting a focus movement and the posted stop.
	 */
	private long delayMillis = 200;
	boolean isSetToPlay = false;

	Runnable setFocusPlusRunnable;
	Runnable setFocusMinusRunnable;
	Runnable setFocusInRunnable;
	Runnable setFocusOutRunnable;


	/*************************************************** 聚焦 ***********************************/
	public void setFocusPlus() {
			synchronized (this) {

				KLog.i(true, "setFocusPlus Start");
				// Captured so the start and stop of one pulse use the same mode even if
				// setSetFocusMode changes in between.
				final boolean focusMode = isSetFocusMode();
				Thread goinThread = new Thread() {
					@Override
					public void run() {
						super.run();
						mYunTaiDetector.mYuntaiGestureListener.setScaleOut(focusMode);
					}
				};
				goinThread.start();

				// Each call makes a new Handler, so stops posted by earlier calls still run.
				controllHandler = new Handler();
				setFocusPlusRunnable = new Runnable() {
					@Override
					public void run() {
						Thread stopThread = new Thread() {
							@Override
							public void run() {
								super.run();
								mYunTaiDetector.mYuntaiGestureListener.stopScaleOut(focusMode);


							}
						};
						stopThread.start();
					}
				};
				controllHandler.postDelayed(setFocusPlusRunnable, delayMillis);


			}
		
	}


	/**
	 * Mirrors setFocusPlus, but starts and stops scale-in.
	 */
	public void setFocusMinus() {
			synchronized (this) {
			
				KLog.i(true, "setFocusMinus Start");
				final boolean focusMode = isSetFocusMode();
				Thread goinThread = new Thread() {
					@Override
					public void run() {
						super.run();
						mYunTaiDetector.mYuntaiGestureListener.setScaleIn(focusMode);
					}
				};
				goinThread.start();

				controllHandler = new Handler();
				setFocusPlusRunnable = new Runnable() {
					@Override
					public void run() {
						Thread go = new Thread() {
							@Override
							public void run() {
								super.run();
								mYunTaiDetector.mYuntaiGestureListener.stopScaleIn(focusMode);

							}
						};
						go.start();
					}
				};
				controllHandler.postDelayed(setFocusPlusRunnable, delayMillis);
			}
		
	}


	/**
	 * Starts the movement on a new thread and schedules no stop; the lock covers only creating
	 * that thread.
	 */
	public void setYuzhiWei(final int mYanzhiDian) {
			synchronized (this) {
				KLog.i(true, "Start");
			
				Thread goThread = new Thread() {
					@Override
					public void run() {
						super.run();
						mYunTaiDetector.mYuntaiGestureListener.startYuZhiWei(mYanzhiDian);
					}
				};
				goThread.start();
			}
		
	}


	Handler controllHandler = null;


	/**
	 * Called by the player through the listener registered in init. Drawing is enabled and
	 * onPlayOk is sent only when a state listener exists.
	 */
	@Override
	public void nativeNotifyDecodeVideoDataSuccess() {
		KLog.i(true, "To receive video data, start scraper");
		if (mOnPlayViewStateChangeListener != null) {
			isCanDrawFrame = true;

			isSetToPlay = true;
			mOnPlayViewStateChangeListener.onPlayOk();
		}

	}


	public void resetScale() {
		if (mShuZiDetector != null) {
			mShuZiDetector.resetScale();
		}
	}


	/**
	 * Returns 1.0 when there is no detector, as with views built without init.
	 */
	public float getScale() {
		if (mShuZiDetector != null) {
			return mShuZiDetector.getScaleEx();
		}
		return 1.0f;
	}


	/* ***************************************** 录制视频 **************************************** */

	public void recordVideo() {
		if (!mChannelInfoBean.isRecoding) {
			
				// 开始录像
				mChannelInfoBean.isRecoding = true;
				String path = MediaFileUtil.getRecordFilePath(true) + ".mp4";
				mChannelInfoBean.mRecordPath = path;
				mChannelInfoBean.mRecordTime = MediaFileUtil.getCurrentTime();
				// A failed start leaves the channel as not recording.
				int result = mPlayer.startRecordEx(0, mChannelInfoBean);
				if (result != 0) {
					mChannelInfoBean.isRecoding = false;
					mChannelInfoBean.mRecordPath = "";
					mChannelInfoBean.mRecordTime = -1;
				}


				KLog.i(true, "startRecordEx = " + result + "playContainView = " + mPlayContainView);
				mPlayContainView.setVideoView(mChannelInfoBean.isRecoding);
				

		}
		else {
			mPlayContainView.setVideoView(true);
		}

		KLog.i(true, KLog.wrapKeyValue("mChannelInfoBean", mChannelInfoBean));
	}


	/**
	 * Clears the flag before stopRecordEx. A recording shorter than 2000 ms, such as one stopped
	 * 1500 ms after mRecordTime, counts as failed: mRecordTime is set to 0 and the path is kept. A
	 * longer one clears the path and resets the time to -1. Toasts appear only when isManual is
	 * true.
	 */
	public void stopRecordVideo(boolean isManual) {
		KLog.i(true, KLog.wrapKeyValue("mChannelInfoBean", mChannelInfoBean));
		if (mChannelInfoBean.isRecoding) {
			mChannelInfoBean.isRecoding = false;
			mPlayer.stopRecordEx();
			// A time of -1 means the last start failed or the last recording already finished, so
			// nothing further is done.
			if (mChannelInfoBean.mRecordTime != -1) {
				String fileName = AbDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyy/MM/dd");
				TimeFormatePresenter.getStrinTimeToLongTimeDay(fileName);
				long timeMillis = System.currentTimeMillis();
				KLog.i(true, KLog.wrapKeyValue("timeMillis", timeMillis));
				if ((timeMillis - mChannelInfoBean.mRecordTime) < 2000) { // 录像不足2秒
					if (isManual) {
						ToastUtil.longShow(mContext, R.string.al_Record_fail);
					}

					mChannelInfoBean.mRecordTime = 0;
					mPlayContainView.setVideoView(false);

				}
				else {
					mPlayContainView.setVideoView(false);
					mChannelInfoBean.mRecordPath = "";
					mChannelInfoBean.mRecordTime = -1;
					if (isManual) {
						ToastUtil.longShow(mContext, R.string.al_Record_end);
					}
				}

			}
		}
		else {
			mPlayContainView.setVideoView(false);
		}
	}


	/**
	 * 停止说话
	 */
	public void stopPlayAudio() {
		// Acts only while a stream is open and the channel is speaking; the flag is cleared before
		// the native and PCM audio are stopped.
		KLog.i(true, "stopPlayAudio Start");
		int realPlayUlStreamHandle = mChannelInfoBean.getRealPlayUlStreamHandle();
		if ( realPlayUlStreamHandle != -1) {
			//通道处于语音视频
			if (mChannelInfoBean.isSpeaking) {
				mChannelInfoBean.isSpeaking = false;
				mPlayer.stopPlayAudioEx(mChannelInfoBean.getRealPlayUlStreamHandle());
				PCMUtil.getInstance().stopPlayAudio();
			}
		}

		KLog.i(true, KLog.wrapKeyValue("mChannelInfoBean", mChannelInfoBean));

	}


	/**
	 * 播放说话
	 */
	public void playAudio() {
		// Needs an open stream handle. isSpeaking is set even when the player is null, so
		// onRealPlayResumeView will still call playAudio later.
		KLog.i(true, "playAudio Start");
		int realPlayUlStreamHandle = mChannelInfoBean.getRealPlayUlStreamHandle();
		if ( realPlayUlStreamHandle != -1) {
			KLog.i(true, "isSpeaking is true, Start");
			mChannelInfoBean.isSpeaking = true;
			if (mPlayer == null) {
				KLog.e(true, "player is null");
			}
			else {
				// Replaces any earlier notify listener; of its callbacks, only decoded audio is
				// handled, and clearView later sets the listener to null.
				mPlayer.setNotifyListener(new PlayerWrapper.OnNotifyListener() {
					@Override
					public void onNotify(DeviceInfoBean mDeviceInfoBean) {
					}


					@Override
					public void nativeNotifyVideoChlDetailInfo(String arg0, int arg1, int arg2, VideoChlDetailInfoBean arg3) {
					}


					@Override
					public void nativeNotifyExceptionCallBack(int arg0, int arg1, int arg2) {

					}


					@Override
					public void nativeNotifyDecodeAudioData(byte[] data, int offset, int frameSize, int pts) {
						// Each frame is played as frameSize bytes of 16-bit PCM at 8000 Hz.
						PCMUtil.getInstance().playAudio(data, frameSize, 8000, AudioFormat.ENCODING_PCM_16BIT, null);
					}
				});
				// Started after the listener is installed, so the first decoded audio frames have
				// somewhere to go.
				mPlayer.startPlayAudioEx(realPlayUlStreamHandle);
				KLog.i(true, "clickPlayAudioBtn, End");
			}
		}

	}


	@Override
	public void onFinishTemporaryDetach() {
		KLog.e(true, "Start");
		super.onFinishTemporaryDetach();
	}


	private boolean isDelete = false;


	public boolean isDelete() {
		return isDelete;
	}


	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}


	@Override
	protected void onDetachedFromWindow() {
		// Clearing running ends the playType 4 render thread; clearView runs before the superclass
		// tears down the GL thread.
		running = false;
		clearView();
		super.onDetachedFromWindow();
	}


	/**
	 * Passed by clearView as the status argument of the background stop.
	 */
	private int realPlayOrPlaybackType = 0; // 0: 实时播放 1: 回放


	/**
	 * Detaches both player listeners first so no callbacks reach this view. The stop runs on a
	 * worker thread, and destroyEx is posted to mHandler, after which mPlayer is set to null. If
	 * the player or channel is null when the worker runs, the callback is skipped and destroyEx is
	 * not called.
	 */
	private void clearView() {
		KLog.i(true, KLog.wrapKeyValue("getId()", getId()));
		if ( mPlayer != null) {
			mPlayer.setNotifyListener(null);
			mPlayer.setmOnNotifyDecodeVideoDataSuccessListener(null);

			setAirPlayerToStopExBg(realPlayOrPlaybackType, new StopCallback() {
				@Override
				public void onStopped() {
					if (mHandler != null) {
						mHandler.post(new Runnable() {
							public void run() {
								KLog.i(true, KLog.wrapKeyValue("destroyEx", mPlayer.destroyEx()));
								mPlayer = null;
							}
						});
					}
				}
			});
		}


	}


	/**
	 * Invoked on the worker thread of setAirPlayerToStopExBg, not on the main thread.
	 */
	interface StopCallback {

		void onStopped();
	}


	/**
	 * Sends Mode as the status, with mode 1, on a new thread; callback runs only if both a player
	 * and a channel are present at that moment.
	 */
	public void setAirPlayerToStopExBg(final int Mode, final StopCallback callback) { // 创建匿名类会和外部类 产生引用
		//将stop SDK接口放到子线程运行，以免阻塞主线程
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();
				ChannelInfoBean channelInfoBean = getmChannelInfoBean();

				if ( mPlayer != null && channelInfoBean != null) {
					mPlayer.setAirPlayerToplayEx(channelInfoBean, Mode, 1);
					callback.onStopped();
				}
			}
		};
		thread.start();
	}


	public void updateStreamDiag(boolean isTrdStream) {
		mPlayContainView.updateStreamDiag(isTrdStream);
	}


	/**
	 * Stops the old channel under its own lock and resets its handle. The new channel's handle is
	 * forced to -1, so onRealPlayResumeView opens a fresh stream with playEx instead of resuming.
	 */
	public void stopOldAndStartNewStream(ChannelInfoBean channelInfoBean) {
		ChannelInfoBean oldChannelInfoBean = getmChannelInfoBean();
		if (oldChannelInfoBean != null) {
			synchronized (oldChannelInfoBean.getLock())
            {
                if ( mPlayer != null ) {
                    int stopEx = mPlayer.stopEx(oldChannelInfoBean);
                    KLog.i(true, "stop old stream result:" + stopEx);
                    oldChannelInfoBean.setRealPlayUlStreamHandle(-1);
                }
            }
		}

		channelInfoBean.setRealPlayUlStreamHandle(-1);
		mChannelInfoBean = channelInfoBean;

		onRealPlayResumeView();
	}


	/**
	 *获取当前是否触发了报警
	 *
	 * @param chlLotId
	 * @return
	 */
	public ArrayList<AlarmOutBean> getAlarmStatus(int chlLotId) {
		// Forwards chlLotId to the player and returns its list unchanged.
		return mPlayer.getAlarmOutTrigger(chlLotId);
	}
}
