/*
 * Inflates play_loading_view into the overlay and binds it. Constructors register this view on its
 * own notifier through init_. onFinishInflate inflates once and fires the notifier, which calls
 * onViewChanged to bind the four views, attach listeners and hide the load text. build creates a
 * ready instance from code.
 */
package com.quavelio.jitter.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlayLoadingView_ extends PlayLoadingView implements
		OnViewChangedListener {
	// View.findViewById is final and generic on this SDK, so the notifier gets the view through
	// this HasViews.
	private final HasViews hasViews_ = new HasViews() {
		@Override
		public View findViewById(int id) {
			return PlayLoadingView_.this.findViewById(id);
		}
	};
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private Handler handler_ = new Handler(Looper.getMainLooper());

	/**
	 * A view made in code gets no onFinishInflate from the framework, so build calls it to inflate
	 * the layout and bind the fields.
	 */
	public static PlayLoadingView build(Context context) {
		PlayLoadingView_ instance = new PlayLoadingView_(context);
		instance.onFinishInflate();
		return instance;
	}

	public PlayLoadingView_(Context context) {
		super(context);
		init_();
	}

	public PlayLoadingView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public PlayLoadingView_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init_();
	}

	@Override
	public void onFinishInflate() {
		// Guards against a second inflation if onFinishInflate is called again after build.
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.play_loading_view,
					this);
			onViewChangedNotifier_.notifyViewChanged(hasViews_);
		}
		super.onFinishInflate();
	}

	private void init_() {
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		loadImg = ((ProgressBar) hasViews
				.findViewById(R.id.play_loading_Img));
		refreshButton = ((ImageView) hasViews
				.findViewById(R.id.laoding_refresh));
		errorLayout = hasViews.findViewById(R.id.reload);
		loadText = ((TextView) hasViews.findViewById(R.id.play_loading_text));
		// Listeners are attached only when the button exists in the layout.
		if (refreshButton != null) {
			refreshButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(android.view.View view) {
					PlayLoadingView_.this.checkNetworkAndPlay();
				}
			});
			refreshButton.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					PlayLoadingView_.this.sendPlayContainMessage();
					// Returning true consumes the long press, so a click does not also fire.
					return true;
				}
			});
		}
		if (loadText != null) {
			loadText.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					PlayLoadingView_.this.sendPlayContainMessageFromText();
					return true;
				}
			});
		}
		// Runs last, so the text starts hidden until setErrorString shows it.
		hideLoadText();
	}

}
