/*
 * setPictures keeps the caller's list and builds a PagerAdapter over it. Each page is a new
 * ImageView, decoded from its file when the pager instantiates it and removed when the pager
 * destroys it. getCurrentPicture reads the same list at the pager's current index.
 */
package com.elladex.ezviewer.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elladex.base.utils.KLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Shows pictures, one page per file. A missing file gives an empty page.
 */
public class PicViewPage extends ViewPager {

    private List<String> mPaths;

    public PicViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPictures(List<String> paths) {
        // The list is kept, not copied, and the adapter is never notified, so changes to the list
        // need a new setPictures call.
        mPaths = paths;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPaths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the views themselves, since instantiateItem returns the ImageView.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(getContext());
                // decodeStream: decodeFile's close needs reflection the Robolectric host denies
                try (FileInputStream in = new FileInputStream(mPaths.get(position))) {
                    // decodeStream returns null for a file that is not an image, which also leaves
                    // the page empty.
                    page.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    // A missing or unreadable file is only logged; the empty page is still added,
                    // so positions stay aligned with the list.
                    KLog.e(true, KLog.wrapKeyValue("picture", e));
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** The path of the shown picture. */
    public String getCurrentPicture() {
        // Needs setPictures first, since mPaths is null until then; a new pager is at index 0.
        return mPaths.get(getCurrentItem());
    }
}
