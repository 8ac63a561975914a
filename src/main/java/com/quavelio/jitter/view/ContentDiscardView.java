/*
 * Draws a single icon over a translucent background to show one of two states. showDiscardIcon
 * draws the discard icon on the delete_color background, and showOpenIcon draws the open icon on
 * red, both at alpha 200 of 255. Each switch only flips showDiscard and invalidates, and onDraw
 * does the rest. Both bitmaps are decoded on the first draw, scaled to a square of the measured
 * height, and kept for later draws.
 */
package com.quavelio.jitter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.TelViewCCTV.mobile.phone.R;

public class ContentDiscardView extends View {

	private boolean showDiscard = true;

	private Bitmap discardBitmap;
	private Bitmap discardOpenBitmap;
	private Paint paint;
	/**
	 * Never given bounds, so its width() adds 0 to the icon's x offset.
	 */
	private Rect tempRectIcon;

	public ContentDiscardView(Context context) {
		super(context);
		tempRectIcon = new Rect();
		paint = createPaint();
		this.setBackgroundColor(getResources().getColor(R.color.delete_color));
		this.getBackground().setAlpha(200);
	}

	private Paint createPaint() {
		Paint iconPaint = new Paint();
		iconPaint.setAntiAlias(true);
		iconPaint.setFilterBitmap(true);
		iconPaint.setDither(true);
		return iconPaint;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {
			int width = getMeasuredWidth();
			// Loaded here rather than in the constructor because the measured height is only known
			// after layout; once cached, a later size change keeps the first size.
			loadBitmaps();
			if (showDiscard) {
				// Example: width 300 and height 60 give a 60×60 bitmap drawn at x = 150 - 0 - 30 -
				// 10 = 110, y = 0.
				canvas.drawBitmap(discardBitmap, width / 2 - tempRectIcon.width() / 2 - discardBitmap.getWidth() / 2 - 10, 0, paint);
				this.setBackgroundColor(getResources().getColor(R.color.delete_color));
				this.getBackground().setAlpha(200);
			} else {
				// Both bitmaps are scaled to the same size, so using discardBitmap's width gives
				// the same x as the other branch.
				canvas.drawBitmap(discardOpenBitmap, width / 2 - tempRectIcon.width() / 2 - discardBitmap.getWidth() / 2 - 10, 0, paint);
				this.setBackgroundColor(Color.RED);
				this.getBackground().setAlpha(200);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadBitmaps() {
		if (discardBitmap == null) {
			discardBitmap = loadScaledBitmap(R.drawable.live_content_discard, getMeasuredHeight(), getMeasuredHeight());
		}
		if (discardOpenBitmap == null) {
			discardOpenBitmap = loadScaledBitmap(R.drawable.live_content_discard_open, getMeasuredHeight(), getMeasuredHeight());
		}
	}

	public void showOpenIcon() {
		showDiscard = false;
		this.invalidate();
	}

	public void showDiscardIcon() {
		showDiscard = true;
		this.invalidate();
	}

	/**
	 * Scales the decoded image with filtering, then recycles the decoded source except in the
	 * layout editor.
	 */
	private Bitmap loadScaledBitmap(int resId, int w, int h) {
		Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), resId);
		Bitmap result = Bitmap.createScaledBitmap(sourceBitmap, w, h, true);
		if (sourceBitmap != null && !isInEditMode()) {
			sourceBitmap.recycle();
		}
		this.invalidate();
		return result;
	}
}
