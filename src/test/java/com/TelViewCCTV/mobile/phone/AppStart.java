/*
 * Launches MainAct_ through Robolectric after AppTestCase has reset the process and started
 * CloudServer, renders the decor view into a bitmap and gathers texts depth first. Only two things
 * are asserted: the PNG has bytes and at least one text exists. The printed list is there to be
 * read.
 */
package com.TelViewCCTV.mobile.phone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elladex.ezviewer.controller.activity.MainAct_;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: the cloud stand-in comes up, MainAct_ is launched in Robolectric, the screen
 * is written to target/start.png and its texts are printed.
 * Run alone with: mvn -B -q test -Dtest=AppStart
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        MainAct_ activity = Robolectric.buildActivity(MainAct_.class).setup().get();
        // Runs the main-thread tasks queued during launch so the drawn screen shows their results.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Uses the laid-out decor size; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("Screen of MainAct_ (" + png.getPath() + "):");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertTrue(png.length() > 0);
        assertTrue(texts.size() > 0);
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden view prunes its whole subtree, even children whose own visibility is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
