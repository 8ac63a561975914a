/*
 * Robolectric test that MainAct_ opens on the live section. It checks that the title reads the
 * live string and is shown, along with the menu button, camera button, screenshot view and main
 * layout, and that the side menu view is a SlideMenuLeftView_.
 */
package com.TelViewCCTV.mobile.phone;

import android.view.View;
import android.widget.TextView;

import com.elladex.ezviewer.controller.activity.MainAct_;
import com.jeremyfeinstein.slidingmenu.lib.sideview.SlideMenuLeftView_;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app starts on the live section, with the side menu in place. */
public class MainScreenTest extends AppTestCase {

    @Test
    public void startShowsLiveSectionWithSideMenu() throws Exception {
        MainAct_ activity = Robolectric.buildActivity(MainAct_.class).setup().get();
        // Checks run only after settle(), so work queued during setup has finished.
        settle();
        TextView title = (TextView) activity.findViewById(R.id.main_title);
        assertEquals(activity.getString(R.string.menu_live), title.getText().toString());
        assertTrue(title.isShown());
        assertTrue(activity.findViewById(R.id.mainMenu).isShown());
        assertTrue(activity.findViewById(R.id.mainCamera).isShown());
        assertTrue(activity.findViewById(R.id.LinearLayout1).isShown());
        assertTrue(activity.findViewById(R.id.act_sreccsshots).isShown());
        View menu = activity.findViewById(R.id.slideMenu);
        assertNotNull(menu);
        // The type check ties the layout's slideMenu id to the sliding menu library's left view.
        assertTrue(menu instanceof SlideMenuLeftView_);
    }
}
