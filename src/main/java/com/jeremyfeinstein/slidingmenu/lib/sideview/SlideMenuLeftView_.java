/*
 * Builds the side menu's contents and wires them to the post methods in SlideMenuLeftView. Each
 * constructor calls init_, which registers this view as a listener on its own
 * OnViewChangedNotifier. When inflation finishes, onFinishInflate inflates ui_menu_layout_left
 * into this layout once and fires that notifier, which calls onViewChanged with hasViews_.
 * onViewChanged binds the four view fields, gives each of ten menu items a click listener that
 * calls one post method, and ends with refreshMenu.
 */
package com.jeremyfeinstein.slidingmenu.lib.sideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SlideMenuLeftView_ extends SlideMenuLeftView implements
		OnViewChangedListener {
	// View.findViewById is final and generic on this SDK, so the notifier gets the view through
	// this HasViews.
	private final HasViews hasViews_ = new HasViews() {
		@Override
		public View findViewById(int id) {
			return SlideMenuLeftView_.this.findViewById(id);
		}
	};
	/**
	 * Set on the first onFinishInflate so a repeated call does not inflate the layout again, which
	 * would add duplicate children and rebind every listener.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public SlideMenuLeftView_(Context context) {
		super(context);
		init_();
	}

	public SlideMenuLeftView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public SlideMenuLeftView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			// Passing this as the root attaches the layout's children directly to this
			// RelativeLayout.
			inflate(getContext(), R.layout.ui_menu_layout_left,
					this);
			onViewChangedNotifier_.notifyViewChanged(hasViews_);
		}
		// Runs on every call, after the views are bound on the first one.
		super.onFinishInflate();
	}

	private void init_() {
		// replaceNotifier makes this view's notifier the current one and returns the one it
		// replaced. Registering while ours is current puts the listener on ours. Restoring the
		// previous notifier leaves any other view's notifier as it was.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// These four lookups have no null check, so a missing id leaves the field null.
		liveView = ((TextView) hasViews.findViewById(R.id.tvLiveView));
		favoriteView = ((TextView) hasViews.findViewById(R.id.tvFavorite));
		menuRoot = hasViews.findViewById(R.id.menu_rentou);
		replayView = ((TextView) hasViews.findViewById(R.id.tvReplay));
		{
			// Each block looks up one menu item and skips it when the layout lacks that id, so the
			// layout may omit items without failing.
			View view = hasViews.findViewById(R.id.menuCloudAccount);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						SlideMenuLeftView_.this.postCloudAccount();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.menu_play_back);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						SlideMenuLeftView_.this.postPlayBack();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.menu_event_list);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						SlideMenuLeftView_.this.postEventList();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.menu_devicd_management);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						SlideMenuLeftView_.this.postDeviceManagement();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.menu_settings);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						SlideMenuLeftView_.this.postSettings();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.menuFileManagement);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						SlideMenuLeftView_.this.postFileManagement();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.menu_alarm);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						SlideMenuLeftView_.this.postAlarm();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.menu_live);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						SlideMenuLeftView_.this.postLive();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.menuHelp);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						SlideMenuLeftView_.this.postHelp();
					}
				});
			}
		}
		{
			View view = hasViews.findViewById(R.id.menu_favorites);
			if (view != null) {
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(android.view.View view) {
						SlideMenuLeftView_.this.postFavorites();
					}
				});
			}
		}
		// Called last because applyChineseLabels and applyTheme use liveView, replayView,
		// favoriteView and menuRoot, which are set above.
		refreshMenu();
	}

}
