/*
 * Tells single taps from double taps by counting ACTION_DOWN events in pairs. The first down of a
 * pair always calls OnSingleClickCallback. The second calls OnDoubleClickCallback only if it came
 * within DOUBLE_TIME ms and DISTANCE pixels of the first.
 */
package com.lanvitia.imos.listeners;

import android.view.MotionEvent;
import android.view.View;

public abstract class OnDoubleClickListenner implements View.OnTouchListener {


    private static final int DOUBLE_TIME=500;		//两次点击的最大间隔，单位ms
    private static final int DISTANCE = 80;		/**两次点击的最大距离**/
    private int count;
    private long firClick;
    private long secClick;

    float x1=-1,y1=-1,x2=-1,y2=-1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            count++;
            if (count==1) {			/**第一次点击**/
                x1=event.getX();
                y1=event.getY();
                firClick=System.currentTimeMillis();	//记录第一次点击的时间
                OnSingleClickCallback(event);
            }else if (count==2) {		/** 第二次点击**/
                x2=event.getX();
                y2=event.getY();
                // Straight-line distance between the two downs; for example, (0,0) and (30,40)
                // give 50, which is under the 80 limit.
                float distance=(float) Math.sqrt(Math.pow(x2-x1, 2.0) + Math.pow(y2-y1, 2.0));
                secClick=System.currentTimeMillis();	//记录第二次点击的时间
                //计算两次差
                if (secClick-firClick<DOUBLE_TIME&&distance<DISTANCE) {
                    OnDoubleClickCallback(event);

                }
                // The pair resets whether or not it qualified, so a slow or distant second tap
                // triggers neither callback.
                count = 0;        /**清空  用于计步**/
                firClick = 0;
                secClick = 0;
                x1=-1;y1=-1;x2=-1;y2=-1;
            }
        }

        // Returning false leaves the touch unconsumed for the view's own handling.
        return false;
    }

    public abstract void OnDoubleClickCallback(MotionEvent event);		/**双击触发事件的抽象方法**/

    public abstract void OnSingleClickCallback(MotionEvent event);			/**单击触发事件的抽象方法**/

}
