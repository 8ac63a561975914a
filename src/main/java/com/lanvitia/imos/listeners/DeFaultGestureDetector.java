/*
 * Wraps the platform GestureDetector so every event still reaches the given listener. Each
 * first-finger press also posts a DEFAULT_GESTURE_ACTION_DOWN message through EventBusUtil.
 */
package com.lanvitia.imos.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.conster.ViewEventConster;
import com.elladex.base.eventbus.utils.EventBusUtil;

public class DeFaultGestureDetector extends GestureDetector implements ViewEventConster {
    public DeFaultGestureDetector(Context context, DeFaultGestureListener defaultGestureListener) {
        super(context, defaultGestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The message goes out before the base detector handles the event, so subscribers
                // hear of the press first.
                ViewMessage viewMessage = new ViewMessage(DEFAULT_GESTURE_ACTION_DOWN, null);
                EventBusUtil.getInstance().post(viewMessage);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
