/*
 * A side-menu layout whose only actions post menu events. Each post method sends a ViewMessage
 * with one APIEventConster menu constant and a null payload to the shared EventBusUtil instance,
 * so the view keeps no record of which item was chosen. SlideMenuLeftView_.onViewChanged fills the
 * TextView and header fields, wires item clicks to the post methods, and then calls refreshMenu.
 * refreshMenu relabels three items for a Chinese locale and applies the theme to the header, so it
 * must run only after those fields are bound.
 */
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

public class SlideMenuLeftView extends RelativeLayout {

	/**
	 * Null until SlideMenuLeftView_ binds it; applyChineseLabels writes to this field and the next
	 * two only when its locale and text checks pass.
	 */
	TextView liveView;//实时视频
	TextView replayView;//回放
	TextView favoriteView;//收藏夹文字

	/**
	 * Header view that applyTheme hands to ThemeUtil.loadResourceToView under the "menu_rentou"
	 * key.
	 */
	View menuRoot;//头部界面
	
	Context context;
	
	void postDeviceManagement(){
		EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_DEVIDE_MANAGEMENT, null));
	}

	void postEventList() {
		EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_EVENT_LIST, null));
	}

	void postLive() {
		EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_LIVE, null));
	}

	void postPlayBack() {
		EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_PLAY_BACK, null));
	}

	void postFileManagement() {
		EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_FILE_MANAGEMENT, null));
	}

	void postFavorites() {
		EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_FAVORITES, null));
	}

	void postAlarm() {
		EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_ALARM, null));
	}

	void postSettings() {
		EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_LOCAL_CONFIG, null));
	}

	void postCloudAccount() {
		EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_CLOUD_ACCOUNT, null));
	}

	void postHelp() {
		EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_HELP, null));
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

	/**
	 * Takes the context as a parameter, and refreshMenu passes the stored field; it logs "Start"
	 * before loading the theme resource into menuRoot.
	 */
	void applyTheme(Context context) {
		KLog.i(true, "Start");
		ThemeUtil.loadResourceToView(context, "menu_rentou", menuRoot, 0);
	}

	/**
	 * Labels are set first, then the theme; both read views that SlideMenuLeftView_ binds before
	 * calling this.
	 */
	void refreshMenu() {
		applyChineseLabels();
		applyTheme(context);
	}

	private void applyChineseLabels() {
		// The app setting flag isContainChinese and a language code equal to "zh", ignoring case,
		// must both hold; otherwise the layout's own text is kept.
		boolean localeZh = CustomApplication.getInstance().mCurrentSetting
				.isContainChinese
				&& LanguageEnvUtils.getLanguage(context).equalsIgnoreCase("zh");
		if (localeZh) {
			CharSequence live = context.getText(R.string.menu_live);
			CharSequence playBack = context.getText(R.string.menu_play_back);
			CharSequence favorites = context.getText(R.string.menu_favorites);
			// The labels are replaced only when all three resources hold exactly these Chinese
			// strings, so any other translation or wording is left untouched. Each replacement
			// puts spacing between the characters.
			if (live.equals("实况") && playBack.equals("回放")
					&& favorites.equals("收藏夹")) {
				liveView.setText("实　　况");
				replayView.setText("回　　放");
				favoriteView.setText("收  藏  夹");
			}
		}
	}
	
}
