package com.jeremyfeinstein.slidingmenu.lib.sideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.KLog;
import com.elladex.base.utils.LanguageEnvUtils;
import com.elladex.ezviewer.application.CustomApplication;
import com.elladex.ezviewer.utils.ThemeUtil;

public class SlideMenuLeftView extends RelativeLayout {

	TextView liveView;//实时视频
	TextView replayView;//回放
	TextView favoriteView;//收藏夹文字

	View menuRoot;//头部界面
	
	Context context;
	
	/**
	 * Each menu entry posts its own fixed code with no payload, so receivers tell entries apart
	 * only by the code.
	 */
	void postDeviceManagement(){
		EventBusUtil.getInstance().post(new ViewMessage(40965, null));
	}

	void postEventList() {
		EventBusUtil.getInstance().post(new ViewMessage(40969, null));
	}

	void postLive() {
		EventBusUtil.getInstance().post(new ViewMessage(40962, null));
	}

	void postPlayBack() {
		EventBusUtil.getInstance().post(new ViewMessage(40964, null));
	}

	void postFileManagement() {
		EventBusUtil.getInstance().post(new ViewMessage(40966, null));
	}

	void postFavorites() {
		EventBusUtil.getInstance().post(new ViewMessage(40967, null));
	}

	void postAlarm() {
		EventBusUtil.getInstance().post(new ViewMessage(40968, null));
	}

	void postSettings() {
		EventBusUtil.getInstance().post(new ViewMessage(40970, null));
	}

	void postCloudAccount() {
		EventBusUtil.getInstance().post(new ViewMessage(40971, null));
	}

	void postHelp() {
		EventBusUtil.getInstance().post(new ViewMessage(40972, null));
	}

	public SlideMenuLeftView(Context context) {
		super(context);
		this.context = context;
	}

	public SlideMenuLeftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each constructor stores context, which refreshMenu and applyChineseLabels read.
		this.context = context;
	}

	public SlideMenuLeftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	void applyTheme(Context context) {
		KLog.i(true, "Start");
		ThemeUtil.loadResourceToView(context, "menu_rentou", menuRoot, 0);
	}

	/**
	 * Needs the views bound, so it runs at the end of onViewChanged.
	 */
	void refreshMenu() {
		applyChineseLabels();
		applyTheme(context);
	}

	/**
	 * Needs both the setting and a "zh" language. All three resources must also equal the expected
	 * text exactly; any other wording leaves the labels as laid out.
	 */
	private void applyChineseLabels() {
		boolean localeZh = CustomApplication.getInstance().mCurrentSetting
				.isContainChinese
				&& LanguageEnvUtils.getLanguage(context).equalsIgnoreCase("zh");
		if (localeZh) {
			CharSequence live = context.getText(R.string.menu_live);
			CharSequence playBack = context.getText(R.string.menu_play_back);
			CharSequence favorites = context.getText(R.string.menu_favorites);
			if (live.equals("实况") && playBack.equals("回放")
					&& favorites.equals("收藏夹")) {
				// Two-character labels are padded with ideographic spaces, the third with plain
				// spaces.
				liveView.setText("实　　况");
				replayView.setText("回　　放");
				favoriteView.setText("收  藏  夹");
			}
		}
	}
	
}
