/*
 * Builds a popup whose content is a LinearLayout of text entries, one per addActionItem call, each
 * with its icon on the left. An entry's position is fixed when it is added and reported with its
 * actionId on click. setOnActionItemClickListener must be called before any entry can be clicked,
 * because the click handler calls the listener directly.
 */
package com.elladex.base.mvp.view.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TelViewCCTV.mobile.phone.R;

/**
 * A popup menu of ActionItems shown under an anchor view. A click on an item reports
 * (this, position, actionId) and closes the popup unless the item is sticky.
 */
public class QuickAction extends PopupWindow {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    private final LinearLayout mTrack;

    private OnActionItemClickListener mListener;

    /** orientation: LinearLayout.VERTICAL (1) or HORIZONTAL (0). */
    public QuickAction(Context context, int orientation) {
        super(context);
        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation);
        setContentView(mTrack);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.global_color)));
        // The window is focusable and outside-touchable, and it has a background drawable, so a
        // touch outside it or the back key dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void addActionItem(final ActionItem item) {
        // Positions are 0-based in add order, because they are captured before the view is
        // appended.
        final int pos = mTrack.getChildCount();
        Context context = mTrack.getContext();
        // The padding is 12 dp in pixels: 24 at density 2.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView view = new TextView(context);
        view.setText(item.title);
        view.setTextColor(context.getResources().getColor(R.color.global_text_color));
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(QuickAction.this, pos, item.actionId);
                if (!item.sticky) {
                    dismiss();
                }
            }
        });
        mTrack.addView(view);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        // Places the popup below the anchor's bottom-left corner.
        showAsDropDown(anchor);
    }
}
