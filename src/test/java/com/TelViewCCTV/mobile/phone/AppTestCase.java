/*
 * Before each test resetProcess clears the default EventBus, resets each listed singleton by
 * reflection and starts CloudServer as HttpUrl.SERVER. reset treats a static field of the class's
 * own type as the instance: a non-final one is nulled, and a final one keeps its object but takes
 * every field value of a freshly constructed instance. settle and assertQueuedReloadDiesWith let
 * tests wait for background work and posted main-thread work.
 */
package com.TelViewCCTV.mobile.phone;

import android.app.Dialog;
import android.os.Looper;

import com.elladex.base.eventbus.bean.ViewMessage;
import com.elladex.base.eventbus.utils.EventBusUtil;
import com.elladex.base.http.HttpUrl;
import com.elladex.stub.cloud.CloudServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests. All test classes share one Robolectric sandbox, so the app's
 * process-wide singletons and the event bus are reset before each test, as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final String[] SINGLETONS = {
            "com.elladex.base.mvp.model.LocalDataModel", "com.elladex.ezviewer.model.db.DBHelper",
            "com.elladex.base.mvp.model.HttpDataModel", "com.elladex.ezviewer.presenter.MemoryManager",
            "com.elladex.ezviewer.presenter.CloudUpgradeManager", "com.elladex.ezviewer.presenter.AlarmPushPresenter",
            "com.elladex.ezviewer.presenter.DeviceInfoPresenter", "com.lanvitia.app.manager.DeviceListManager",
            "com.lanvitia.app.manager.DeviceManager", "com.lanvitia.app.manager.DeviceHandleManager",
            "com.lanvitia.app.manager.PlayBackManager", "com.lanvitia.app.manager.ChannelListManager",
            "com.lanvitia.app.manager.RealPlayChannelManager",
            "com.elladex.ezviewer.presenter.FileManagementPresenter"};

    @Before
    public void resetProcess() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field null, EventBus.getDefault() builds a new bus, dropping subscribers
        // registered by earlier tests.
        bus.set(null, null);
        for (String name : SINGLETONS) {
            reset(Class.forName(name));
        }
        // Every test gets its own server and address, so a test that repointed HttpUrl.SERVER is
        // undone here.
        HttpUrl.SERVER = CloudServer.start();
    }

    /** Drops a lazily made instance; a final one gets the state of a new instance. */
    private static void reset(Class<?> cls) throws Exception {
        for (Field field : cls.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Only static fields declared with exactly this class as their type count as the
            // instance.
            if (!Modifier.isStatic(mod) || field.getType() != cls) {
                continue;
            }
            field.setAccessible(true);
            if (!Modifier.isFinal(mod)) {
                field.set(null, null);
                continue;
            }
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Needs a no-argument constructor, private allowed; its side effects run again on
            // every reset.
            Object fresh = constructor.newInstance();
            Object instance = field.get(null);
            for (Field state : cls.getDeclaredFields()) {
                if (!Modifier.isStatic(state.getModifiers())) {
                    state.setAccessible(true);
                    // Copies every instance field, finals included, so holders of the old
                    // reference see new state; the values are shared with the fresh object, not
                    // deep-copied.
                    state.set(instance, state.get(fresh));
                }
            }
        }
    }

    /** Posts event to the screen and closes it: no reload that it queued shows a dialog later. */
    protected static void assertQueuedReloadDiesWith(ActivityController<?> screen, int event) throws InterruptedException {
        EventBusUtil.getInstance().post(new ViewMessage(event, null));
        // The screen is destroyed right after the post, so any reload the event queued runs after
        // destruction.
        screen.pause().stop().destroy();
        // Taken after destroy; after 16 s of looper time and a settle the same dialog must still
        // be the latest, meaning no dialog was shown since.
        Dialog shown = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        settle();
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    /** Runs what the main looper holds, after letting background work finish. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            // About 1 s of real time in 50 ms steps for background threads, each followed by
            // running what they posted to the main looper; longer work is not waited for.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
