/*
 * Guide screen that pages through five full-screen images with a row of dots marking the current
 * page. onCreate inflates the pages into a ViewPager with this activity as page listener, then
 * builds one dot per page; onPageSelected moves the marker through setCurrentDot. The marked
 * page's dot is disabled and the others enabled, and currentIndex holds the marked position.
 */
package com.elladex.ezviewer.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.TelViewCCTV.mobile.phone.R;
import com.elladex.base.eventbus.bean.APIMessage;
import com.elladex.base.mvp.controller.FragActBase;
import com.elladex.base.utils.ImageloadUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.controller.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 */
public class GuideActivity extends FragActBase implements ViewPager.OnPageChangeListener {

    private static final boolean debug = true;

    private ViewPager vp;
    private ViewPagerAdapter vpAdapter;
    private List<View> views;
	private int currentIndex;// 当前页
    private ImageView[] dots; //小圆点表示ViewPager页数
	boolean isFirstIn = SharedXmlUtil.getInstance(this).read("isFirstIn", true);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initViews and initDots because both look up views in this layout.
        setContentView(R.layout.guide);

        // 初始化布局
        initViews();
        initDots();
    }

    @Override
    public void setSubClassContext() {
        // Stores this activity as mContext.
        mContext = this;
    }

	private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);

        views = new ArrayList<View>();
        
        View view1 = inflater.inflate(R.layout.what_new_one, null);
        ImageView imgV1 = (ImageView)view1.findViewById(R.id.wel1);
        ImageloadUtil.showImage("drawable://" + R.drawable.guide_1, imgV1);
        views.add(view1);
        
        View view2 = inflater.inflate(R.layout.what_new_two, null);
        ImageView imgV2 = (ImageView)view2.findViewById(R.id.wel2);
        ImageloadUtil.showImage("drawable://" + R.drawable.guide_2, imgV2);
        views.add(view2);
        
        View view3 = inflater.inflate(R.layout.what_new_three, null);
        ImageView imgV3 = (ImageView)view3.findViewById(R.id.wel3);
        ImageloadUtil.showImage("drawable://" + R.drawable.guide_3, imgV3);
        views.add(view3);

        View view4 = inflater.inflate(R.layout.what_new_four, null);
        ImageView imgV4 = (ImageView)view4.findViewById(R.id.wel4);
        ImageloadUtil.showImage("drawable://" + R.drawable.guide_4, imgV4);
        views.add(view4);

        View view5 = inflater.inflate(R.layout.what_new_five, null);
        ImageView imgV5 = (ImageView)view5.findViewById(R.id.wel5);
        ImageloadUtil.showImage("drawable://" + R.drawable.guide_5, imgV5);
        views.add(view5);

        vpAdapter = new ViewPagerAdapter(views, this);
        vp = (ViewPager) findViewById(R.id.viewpager);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);
    }

    /**
     * 初始化底部小点
     */
    private void initDots() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.linear);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Sizes are dp converted by screen density: on a 2.0 density screen the bar bottom is 400
		// px and each dot is 16 px square with 12 px margins.
		int height = (int)(200 * dm.density);
		ll.setBottom(height - 0);
		ll.getRootView().invalidate();
        // One dot per page, so the array length equals views.size(), five here.
        dots = new ImageView[views.size()];

		// 循环取得小点图片
        for (int i = 0; i < views.size(); i++) {
            // Any child already at position i is removed and the new dot is inserted there, so
            // dots replace existing children index by index instead of stacking after them.
            if (ll.getChildAt(i) != null) ll.removeViewAt(i);

            ImageView imgV = null;
            if (imgV == null) {
                imgV = new ImageView(this);
                // 动态设置小点大小
                int width = (int)(8 * dm.density);
                int margin = (int)(6 * dm.density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                params.setMargins(margin, margin, margin, margin);
                imgV.setLayoutParams(params);
                imgV.setBackgroundResource(R.drawable.dot);
                ll.addView(imgV, i);
            }
            dots[i] = imgV;
            // All dots start enabled; the first one is disabled after the loop to mark page 0.
            dots[i].setEnabled(true);
		}
		currentIndex = 0;
        // 第一页的小点设为不可用，标记当前页
        dots[currentIndex].setEnabled(false);
    }

    // 滑动后标记当前页的小点
    private void setCurrentDot(int position) {
        // Returns early when the page is already marked or the position is negative. Otherwise,
        // moving from page 0 to page 2 disables dots[2], re-enables dots[0] and sets currentIndex
        // to 2.
        if (position < 0 || position > views.size() || currentIndex == position) {
            return;
        }
        dots[position].setEnabled(false);
        dots[currentIndex].setEnabled(true);

        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentDot(position);
	}

    @Override
    public void onEventMainThread(APIMessage apiMsg) {

    }

    @Override
    protected void onActivityResultCallback(int rCode, int rResultCode, Intent data) {

    }

    @Override
    public void iniTheme() {

    }

    @Override
    public void refreshUI() {

    }

}
