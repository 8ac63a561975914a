/*
 * Robolectric tests of the main screen's menu flow: first-run guide, side menu, the sections it
 * opens, local config and help with feedback. Each test builds a fresh MainAct_ through start()
 * and keeps it in main, then drives it only through view clicks and event-bus posts, calling
 * settle() after each step before asserting. Activities that a click launches are read from the
 * shadow's started-activity queue, which is first-in first-out. Tests that check a later launch
 * first pop the guide intent that the first run queues.
 */
package com.TelViewCCTV.mobile.phone;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.utils.SharedXmlUtil;
import com.elladex.ezviewer.controller.activity.CloudAccountAct_;
import com.elladex.ezviewer.controller.activity.Feedback_;
import com.elladex.ezviewer.controller.activity.GuideActivity;
import com.elladex.ezviewer.controller.activity.MainAct_;
import com.elladex.ezviewer.controller.fragment.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.elladex.base.eventbus.conster.APIEventConster.APIEVENT_MENU_TOGGlE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the guide, the side menu and its sections, local config, help. */
public class MainMenuTest extends AppTestCase {

    /**
     * Replaced by every start() call, so helpers always act on the activity built last.
     */
    private MainAct_ main;

    /**
     * setup() takes the activity through create, start and resume, so views and fragments exist
     * before settle() runs pending work.
     */
    private void start() throws Exception {
        main = Robolectric.buildActivity(MainAct_.class).setup().get();
        settle();
    }

    /**
     * The lookup is limited to the menu panel, so ids that also appear outside it (mainMenu,
     * main_title) resolve to the panel's own copy rather than the first match in the whole window.
     */
    private View menu(int id) {
        return main.findViewById(R.id.menuPanel).findViewById(id);
    }

    /** Opens the side menu (as the sections' menu buttons do) and clicks one of its entries. */
    private void open(int entry) throws Exception {
        EventBusUtil.getInstance().post(new ViewMessage(APIEVENT_MENU_TOGGlE, null));
        menu(entry).performClick();
        settle();
    }

    /**
     * Null here means no "section" fragment is attached, which the entry table below treats as the
     * live section being shown.
     */
    private Fragment section() {
        return main.getSupportFragmentManager().findFragmentByTag("section");
    }

    /**
     * Pops one intent from the queue; if nothing was started it throws a NullPointerException
     * instead of failing an assert.
     */
    private String nextActivity() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunOpensGuideWhosePagesShowTheirImagesAndDotFollowsThePage() throws Exception {
        // isFirstIn is read with a default of true, so a fresh install starts the guide as well as
        // showing the live screen.
        start();
        assertTrue(main.findViewById(R.id.mainCamera).isShown());
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertFalse(SharedXmlUtil.getInstance(main).read("isFirstIn", true));
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        ViewPager pager = (ViewPager) g.findViewById(R.id.viewpager);
        ViewGroup dots = (ViewGroup) g.findViewById(R.id.linear);
        // images[i] and art[i] pair page i's ImageView with the drawable it should show.
        int[] images = {R.id.wel1, R.id.wel2, R.id.wel3, R.id.wel4, R.id.wel5};
        int[] art = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4, R.drawable.guide_5};
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i);
            settle();
            for (int d = 0; d < 5; d++) {
                // Exactly one dot is disabled, the one for the current page; for example, on page
                // 2 dots 0, 1, 3 and 4 are enabled and dot 2 is not.
                assertEquals(d != i, dots.getChildAt(d).isEnabled());
            }
            Bitmap shown = ((BitmapDrawable) ((ImageView) pager.findViewById(images[i])).getDrawable()).getBitmap();
            Bitmap expected = BitmapFactory.decodeResource(g.getResources(), art[i]);
            // Only one pixel is compared, at the centre column and row 10, so a different image on
            // the page is caught without comparing whole bitmaps.
            assertEquals(expected.getPixel(expected.getWidth() / 2, 10), shown.getPixel(shown.getWidth() / 2, 10));
        }
        // isFirstIn is now false, so a second launch must queue no guide.
        start();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void menuButtonsShowAndHideTheMenu() throws Exception {
        start();
        View panel = main.findViewById(R.id.menuPanel);
        main.findViewById(R.id.mainMenu).performClick();
        assertTrue(menu(R.id.slideMenu).isShown());
        // This is the panel's own menu button, found through menu(), not the one in the title bar
        // clicked above.
        menu(R.id.mainMenu).performClick();
        assertFalse(panel.isShown());
        open(R.id.menu_devicd_management);
        // Inside a section, the section's aelMenu button toggles the panel: the first click shows
        // it and the second hides it.
        main.findViewById(R.id.aelMenu).performClick();
        assertTrue(panel.isShown());
        main.findViewById(R.id.aelMenu).performClick();
        assertFalse(panel.isShown());
    }

    @Test
    public void eachMenuEntryClosesTheMenuAndOpensItsSection() throws Exception {
        start();
        Fragment live = main.getSupportFragmentManager().findFragmentByTag("live");
        // Each row is {menu entry id, expected section fragment class or null for live, expected
        // title string}. Live comes last so the loop ends with no section attached.
        Object[][] entries = {{R.id.menu_play_back, PlayBackActFrag_.class, R.string.menu_play_back},
                {R.id.menu_devicd_management, DeviceListFrag_.class, R.string.menu_devices},
                {R.id.menuFileManagement, FileManagementFrag_.class, R.string.menu_files},
                {R.id.menu_favorites, FavoritesFrag_.class, R.string.menu_favorites},
                {R.id.menu_alarm, AlarmFrag_.class, R.string.menu_alarm},
                {R.id.menu_event_list, EventListFrag_.class, R.string.menu_event_list},
                {R.id.menu_settings, LocalConfigFrag_.class, R.string.menu_local_config},
                {R.id.menuHelp, HelpFrag_.class, R.string.menu_help}, {R.id.menu_live, null, R.string.menu_live}};
        for (Object[] entry : entries) {
            open((Integer) entry[0]);
            assertFalse(main.findViewById(R.id.menuPanel).isShown());
            assertEquals(entry[1], section() == null ? null : section().getClass());
            // With no section attached, the "live" fragment found before the loop must be the
            // visible one.
            assertTrue((section() == null ? live : section()).getView().isShown());
            assertEquals(main.getString((Integer) entry[2]), ((TextView) menu(R.id.main_title)).getText().toString());
        }
        // Pops the guide intent from the first run so that nextActivity() reads the cloud account
        // launch.
        shadowOf(main).getNextStartedActivity();
        open(R.id.menuCloudAccount);
        assertFalse(main.findViewById(R.id.menuPanel).isShown());
        assertEquals(CloudAccountAct_.class.getName(), nextActivity());
    }

    @Test
    public void localConfigShowsAndStoresShotsAndPortraitLock() throws Exception {
        start();
        SharedXmlUtil settings = SharedXmlUtil.getInstance(main);
        open(R.id.menu_settings);
        // The defaults are one shot and a checked portrait lock.
        assertTrue(((RadioButton) main.findViewById(R.id.lcShots1)).isChecked());
        assertTrue(((CheckBox) main.findViewById(R.id.lcPortrait)).isChecked());
        main.findViewById(R.id.lcShots5).performClick();
        main.findViewById(R.id.lcPortrait).performClick();
        // The reads use the defaults 1 and true, so these asserts only pass if the clicks really
        // wrote 5 and false.
        assertEquals(5, settings.read("shots", 1));
        assertFalse(settings.read("isportrait", true));
        // Going to live and back rebuilds the section, so the checks below read the stored values
        // rather than the state left by the clicks.
        open(R.id.menu_live);
        open(R.id.menu_settings);
        assertTrue(((RadioButton) main.findViewById(R.id.lcShots5)).isChecked());
        assertFalse(((CheckBox) main.findViewById(R.id.lcPortrait)).isChecked());
    }

    @Test
    public void helpOpensGuideAndFeedbackWhichCountsAndAnswersSubmit() throws Exception {
        start();
        // Pops the guide intent so the help guide's own launch is the next one read.
        shadowOf(main).getNextStartedActivity();
        open(R.id.menuHelp);
        main.findViewById(R.id.helpGuide).performClick();
        assertEquals(GuideActivity.class.getName(), nextActivity());
        main.findViewById(R.id.helpFeedback).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Feedback_.class.getName(), intent.getComponent().getClassName());
        Feedback_ feedback = Robolectric.buildActivity(Feedback_.class, intent).setup().get();
        TextView count = (TextView) feedback.findViewById(R.id.afTextcount);
        EditText text = (EditText) feedback.findViewById(R.id.affeeback);
        String prefix = feedback.getString(R.string.feeback_count_text), suffix = feedback.getString(R.string.feeback_zi);
        // An empty box shows the full allowance of 150 between the prefix and suffix strings.
        assertEquals(prefix + 150 + suffix, count.getText().toString());
        text.setText("The live view stutters");
        // The text has 22 characters (3+1+4+1+4+1+8), so the counter drops from 150 to 128.
        assertEquals(prefix + 128 + suffix, count.getText().toString());
        feedback.findViewById(R.id.affsubmit).performClick();
        assertEquals(feedback.getString(R.string.feeback_button_submitsuccess), ShadowToast.getTextOfLatestToast());
        // A successful submit clears the box, so the second submit below goes in empty and gets
        // the empty-submit toast.
        assertEquals("", text.getText().toString());
        feedback.findViewById(R.id.affsubmit).performClick();
        assertEquals(feedback.getString(R.string.feeback_button_submitnull), ShadowToast.getTextOfLatestToast());
    }
}
