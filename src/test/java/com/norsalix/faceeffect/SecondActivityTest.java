/*
 * Robolectric tests for SecondActivity, started with two meshes under the extras src and dst and
 * with its picture placed in StaticBmp.endBmp. setUp builds a 91x121 grid whose dst is src shifted
 * 20 px right, so every interpolated frame and every saved pixel can be predicted. The tests scrub
 * animBar, play and pause through startBtn while reading the thread t and the shown mesh ani, save
 * and share the drawn picture, and check the store-page intents. tearDown sets isRunning false.
 */
package com.norsalix.faceeffect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecondActivityTest {

    /**
     * One x,y pair for each vertex of a grid 91 wide and 121 tall: 22022 floats.
     */
    private final float[] src = new float[91 * 121 * 2];
    private final float[] dst = new float[src.length];
    private ActivityController<SecondActivity> controller;
    private SecondActivity activity;

    @Before
    public void setUp() {
        Bitmap picture = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        StaticBmp.endBmp = picture;
        // The warped mesh is the plain one moved 20 px to the right.
        for (int i = 0; i < src.length; i += 2) {
            // Vertex k sits at column k % 91 and row k / 91, so k = 92 is (1, 1) in src and (21,
            // 1) in dst.
            src[i] = dst[i] = (i / 2) % 91;
            src[i + 1] = dst[i + 1] = (i / 2) / 91;
            dst[i] += 20;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
                .putExtra("src", src).putExtra("dst", dst);
        controller = Robolectric.buildActivity(SecondActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        activity.isRunning = false;
        // Removes the folder that save and share made, when they left nothing else in it.
        new File("/sdcard/Face Effect").delete();
        new File("/sdcard").delete();
    }

    private void click(String word) {
        ArrayList<View> found = new ArrayList<View>();
        // Finds views by their visible text and clicks the first match; a word with no match makes
        // get(0) throw.
        activity.layout.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private boolean playShows(int drawable) {
        return ((BitmapDrawable) activity.startBtn.getBackground()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(activity.getResources(), drawable));
    }

    @Test
    public void draggingBarWhilePausedScrubsBetweenMeshes() {
        SeekBar bar = activity.animBar;
        // The middle of the track between the paddings, where a tap must give progress 25.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft()
                - bar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        // At progress 25 the shown mesh is src plus half of the 20 px shift: x + 10, y unchanged.
        assertEquals(25, bar.getProgress());
        float[] half = src.clone();
        for (int i = 0; i < half.length; i += 2)
            half[i] += 10;
        assertArrayEquals(half, activity.ani, 1e-4f);
    }

    @Test
    public void playAnimatesAndPauseStops() throws InterruptedException {
        assertTrue(playShows(R.drawable.playselector));
        activity.startBtn.performClick();
        assertTrue(playShows(R.drawable.pauseselector));
        // A real sleep lets the playing thread advance, then idling runs the main looper's queued
        // work; progress must be strictly between 0 and 50.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        int progress = activity.animBar.getProgress();
        assertTrue(progress > 0 && progress < 50);
        assertFalse(Arrays.equals(src, activity.ani));

        activity.startBtn.performClick();
        assertTrue(playShows(R.drawable.playselector));
        // After pausing, a first settle period, then the mesh and the bar must stay exactly the
        // same across a further 300 ms.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        float[] paused = activity.ani.clone();
        progress = activity.animBar.getProgress();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(paused, activity.ani, 0);
        assertEquals(progress, activity.animBar.getProgress());
    }

    @Test
    public void pausingOrClosingEndsThePlayingThread() throws InterruptedException {
        activity.startBtn.performClick();
        Thread.sleep(100);
        Thread first = activity.t;
        // Pause, then play again: the first thread must end within 500 ms, and the thread from the
        // second play must end once the activity is destroyed.
        activity.startBtn.performClick();
        activity.startBtn.performClick();
        first.join(500);
        assertFalse(first.isAlive());

        Thread second = activity.t;
        controller.pause().stop().destroy();
        second.join(500);
        assertFalse(second.isAlive());
    }

    @Test
    public void saveWritesShownPictureAndSaysWhere() {
        click("Save");
        String said = ShadowToast.getTextOfLatestToast();
        // The toast reads "Image saved as " followed by the path, so the path is the rest of the
        // text.
        File saved = new File(said.substring("Image saved as ".length()));
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertTrue(saved.delete());
        assertEquals("/sdcard/Face Effect", saved.getParent());
        Calendar cal = Calendar.getInstance();
        // The name starts with image- and today's year, month and day; Calendar months count from
        // 0, hence the + 1.
        assertTrue(saved.getName().startsWith(String.format("image-%d%02d%02d",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE))));
        // The picture is drawn on the warped mesh, 20 px to the right.
        assertEquals(0, png.getPixel(10, 60));
        assertEquals(Color.RED, png.getPixel(50, 60));
    }

    @Test
    public void shareWritesPngAndOffersIt() {
        click("Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The streamed Uri's path is used directly as a file path for the check and the cleanup.
        File shared = new File(stream.getPath());
        assertEquals(Color.RED, BitmapFactory.decodeFile(shared.getPath()).getPixel(50, 60));
        assertTrue(shared.delete());
    }

    @Test
    public void rateAndMoreOpenStorePages() {
        // Rate and More each open a VIEW intent on a store web page.
        click("Rate");
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.norsalix.faceeffect",
                rate.getDataString());
        click("More");
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                more.getDataString());
    }
}
