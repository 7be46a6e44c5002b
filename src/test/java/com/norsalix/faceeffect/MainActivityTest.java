/*
 * Robolectric tests for MainActivity's two phases: lining a photo up on the touch view imgPick,
 * then, after Done, warping it on the view that replaces imgPick in imageHolder and handing meshes
 * on through Next. setUp puts a 100x100 red bitmap in StaticBmp.startBmp before building the
 * activity. Helpers build one- and two-finger MotionEvents, render views into bitmaps, answer
 * confirmation dialogs and read the src and dst float arrays from the Intent that Next starts. The
 * warp tests compare those arrays vertex by vertex as x,y pairs around the touched point.
 */
package com.norsalix.faceeffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The photo's colour; a pixel equal to it shows the photo, while an empty area reads 0.
     */
    private static final int RED = Color.rgb(200, 30, 30);
    private MainActivity activity;
    /**
     * The holder's size after layout, used as the size to draw into and to aim touches at its
     * middle.
     */
    private int w, h;

    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        StaticBmp.startBmp = photo;
        // setup() takes the activity through create, start, resume and visible, so imageHolder has
        // been laid out and its size is known.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        w = activity.imageHolder.getWidth();
        h = activity.imageHolder.getHeight();
    }

    private static void touch(View v, int action, float x, float y) {
        // A single-pointer event at (x, y) with zero times; obtain hands out a pooled event, so it
        // is recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void twoFingers(View v, int action, float x0, float x1, float y) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(),
                new MotionEvent.PointerProperties()};
        // Two pointers in one event need different ids; the first keeps the default 0.
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(),
                new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[1].x = x1;
        coords[0].y = coords[1].y = y;
        // Both pointers sit on one horizontal line, so their span is simply |x1 - x0|; the two 1s
        // are the x and y precision.
        MotionEvent e = MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private Bitmap drawn(View v) {
        // Draws into a fresh bitmap of the holder's size, so any pixel the view leaves untouched
        // stays 0.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private boolean shows(ImageView v, int drawable) {
        // Compares pixels with a freshly decoded resource rather than comparing objects, so the
        // check does not depend on which Bitmap instance the view holds.
        return ((BitmapDrawable) v.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(activity.getResources(), drawable));
    }

    private AlertDialog answer(int viewId, int button) {
        activity.findViewById(viewId).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Drains the main looper's queued tasks, so work queued by the button click has run before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Clicks Next, after Done if it wasn't clicked yet, and returns a copy of the mesh handed on. */
    private float[] next(String mesh) {
        warpView();
        activity.findViewById(R.id.dn).performClick();
        // getNextStartedActivity removes the intent it returns, so each call to next reads the
        // intent from its own Next click.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), intent.getComponent().getClassName());
        // Cloned so the copy a test keeps is its own array.
        return intent.getFloatArrayExtra(mesh).clone();
    }

    @Test
    public void dragLinesPhotoUpAndDoneStartsEditing() {
        // Drags the photo 100 px right with one finger and lets go before Done copies the lined-up
        // result.
        touch(activity.imgPick, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
        touch(activity.imgPick, MotionEvent.ACTION_MOVE, w / 2f + 100, h / 2f);
        touch(activity.imgPick, MotionEvent.ACTION_UP, w / 2f + 100, h / 2f);
        activity.done.performClick();

        // The photo, fitted to the width, moved right: its left strip is empty now.
        assertEquals(0, StaticBmp.endBmp.getPixel(50, h / 2));
        assertEquals(RED, StaticBmp.endBmp.getPixel(w - 10, h / 2));
        // Done swaps the picker for the warp view: after it, the warp view is the holder's only
        // child and the lining-up controls are hidden.
        assertSame(activity.img, activity.imageHolder.getChildAt(0));
        assertEquals(1, activity.imageHolder.getChildCount());
        assertEquals(View.GONE, activity.face.getVisibility());
        assertEquals(View.GONE, activity.done.getVisibility());
        assertEquals(View.VISIBLE, activity.buttonHolder.getVisibility());
        assertEquals(View.VISIBLE, activity.topbtnHolder.getVisibility());
        assertEquals(View.VISIBLE, activity.leftCorner.getVisibility());
        assertEquals(View.VISIBLE, activity.editBtn.getVisibility());
    }

    @Test
    public void pinchScalesPhotoAboutFingers() {
        // The fitted square photo leaves the top of the taller view empty until it is scaled up.
        assertEquals(0, drawn(activity.imgPick).getPixel(w / 2, 5));
        // Span 40 (20 px either side of centre) grows to 160, a scale of 4 about the centre, which
        // stretches the fitted square past the top edge so y = 5 turns red.
        touch(activity.imgPick, MotionEvent.ACTION_DOWN, w / 2f - 20, h / 2f);
        twoFingers(activity.imgPick, MotionEvent.ACTION_POINTER_DOWN
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), w / 2f - 20, w / 2f + 20, h / 2f);
        twoFingers(activity.imgPick, MotionEvent.ACTION_MOVE, w / 2f - 80, w / 2f + 80, h / 2f);
        twoFingers(activity.imgPick, MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), w / 2f - 80, w / 2f + 80, h / 2f);
        touch(activity.imgPick, MotionEvent.ACTION_UP, w / 2f - 80, h / 2f);
        assertEquals(RED, drawn(activity.imgPick).getPixel(w / 2, 5));
    }

    @Test
    public void choosingToolSelectsItsIconAndRestoresTheOld() {
        assertTrue(shows(activity.move, R.drawable.moveselected));
        activity.findViewById(R.id.grow).performClick();
        // MODE is read from the class, so the chosen tool's id is held statically.
        assertEquals(R.id.grow, MainActivity.MODE);
        assertTrue(shows(activity.zoom, R.drawable.zoomselected));
        assertTrue(shows(activity.move, R.drawable.move1));
        // Choosing twirl turns zoom back to its plain icon, as choosing grow did for move.
        activity.findViewById(R.id.twirl).performClick();
        assertTrue(shows(activity.zoom, R.drawable.zoom1));
    }

    @Test
    public void editButtonHidesAndShowsBars() {
        activity.done.performClick();
        // The first click hides both bars with the back animations; the second shows them again
        // with the left and right animations.
        activity.editBtn.performClick();
        assertEquals(View.GONE, activity.buttonHolder.getVisibility());
        assertEquals(View.GONE, activity.topbtnHolder.getVisibility());
        assertSame(activity.moveDownBack, activity.buttonHolder.getAnimation());
        assertSame(activity.moveUpBack, activity.topbtnHolder.getAnimation());
        activity.editBtn.performClick();
        assertEquals(View.VISIBLE, activity.buttonHolder.getVisibility());
        assertEquals(View.VISIBLE, activity.topbtnHolder.getVisibility());
        assertSame(activity.moveLeft, activity.buttonHolder.getAnimation());
        assertSame(activity.moveRight, activity.topbtnHolder.getAnimation());
    }

    @Test
    public void resetAsksThenPutsPickerBack() throws Exception {
        activity.done.performClick();
        // The warp view keeps its thread in a field named t; reading it by reflection lets the
        // test check, at the end, that the thread stops once the view is dropped.
        Field worker = activity.img.getClass().getDeclaredField("t");
        worker.setAccessible(true);
        Thread warping = (Thread) worker.get(activity.img);
        // Answering no keeps the warp view and its bars as they were.
        answer(R.id.setting, DialogInterface.BUTTON_NEGATIVE);
        assertSame(activity.img, activity.imageHolder.getChildAt(0));
        assertEquals(View.VISIBLE, activity.buttonHolder.getVisibility());

        // Answering yes returns to lining up: the picker is again the only child, Done and the
        // face guide show, the editing controls hide and editMode is false.
        answer(R.id.setting, DialogInterface.BUTTON_POSITIVE);
        assertSame(activity.imgPick, activity.imageHolder.getChildAt(0));
        assertEquals(1, activity.imageHolder.getChildCount());
        assertEquals(View.VISIBLE, activity.done.getVisibility());
        assertEquals(View.VISIBLE, activity.face.getVisibility());
        assertEquals(View.GONE, activity.buttonHolder.getVisibility());
        assertEquals(View.GONE, activity.topbtnHolder.getVisibility());
        assertEquals(View.GONE, activity.leftCorner.getVisibility());
        assertEquals(View.GONE, activity.editBtn.getVisibility());
        assertFalse(activity.editMode);
        // The dropped warp view's thread ends with it.
        warping.join(500);
        assertFalse(warping.isAlive());
    }

    @Test
    public void homeAsksThenGoesToStartScreen() {
        activity.done.performClick();
        answer(R.id.home, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        answer(R.id.home, DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        // The flags equal exactly CLEAR_TOP, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
    }

    @Test
    public void backAsksWhileEditingAndLeavesOtherwise() {
        activity.done.performClick();
        // While editing, back opens a dialog: no keeps the activity, yes finishes it.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A fresh activity still lining the photo up (Done never clicked) is finishing straight
        // after back.
        MainActivity lining = Robolectric.buildActivity(MainActivity.class).setup().get();
        lining.onBackPressed();
        assertTrue(lining.isFinishing());
    }

    @Test
    public void nextHandsBothMeshesToSecondActivity() {
        // 22022 floats = 91 x 121 vertices x 2 coordinates, the grid the border test walks.
        assertEquals(22022, next("src").length);
        assertEquals(22022, next("dst").length);
    }

    private View warpView() {
        // Clicks Done only when no warp view exists yet, so repeated calls within one test keep
        // warping the same view.
        if (activity.img == null)
            activity.done.performClick();
        return activity.imageHolder.getChildAt(0);
    }

    // Warp tools: Done, pick a tool, touch the warp view, then read the meshes that Next hands on.

    /** Holds a finger still long enough for SampleView's thread to warp a few times. */
    private float[] hold(int tool, float x, float y) throws InterruptedException {
        activity.findViewById(tool).performClick();
        View v = warpView();
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        // Real sleeps give the warp view's thread time to run while the finger is held and after
        // it lifts.
        Thread.sleep(400);
        touch(v, MotionEvent.ACTION_UP, x, y);
        Thread.sleep(200);
        return next("dst");
    }

    /**
     * Three MOVE steps of (dx, dy) with the move tool: from (80, 150) with dx 10 the finger ends
     * at (110, 150).
     */
    private float[] drag(float x0, float y0, float dx, float dy) {
        activity.findViewById(R.id.move).performClick();
        View v = warpView();
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        for (int step = 1; step <= 3; step++)
            touch(v, MotionEvent.ACTION_MOVE, x0 + dx * step, y0 + dy * step);
        touch(v, MotionEvent.ACTION_UP, x0 + dx * 3, y0 + dy * 3);
        return next("dst");
    }

    /** Sums, over vertices that start within r of (x, y), how much farther from it they went. */
    private static float away(float[] src, float[] dst, float x, float y, float r) {
        float sum = 0;
        for (int i = 0; i < src.length; i += 2) {
            double d = Math.hypot(src[i] - x, src[i + 1] - y);
            if (d < r)
                sum += Math.hypot(dst[i] - x, dst[i + 1] - y) - d;
        }
        return sum;
    }

    /** Sums the cross products of each vertex's offset from (x, y) before and after. */
    private static float turn(float[] src, float[] dst, float x, float y, float r) {
        float sum = 0;
        for (int i = 0; i < src.length; i += 2) {
            float sx = src[i] - x, sy = src[i + 1] - y;
            if (Math.hypot(sx, sy) < r)
                sum += sx * (dst[i + 1] - y) - sy * (dst[i] - x);
        }
        return sum;
    }

    /** Sums how far vertices that start between r0 and r1 from (x, y) moved. */
    private static float moved(float[] src, float[] dst, float x, float y, float r0, float r1) {
        float sum = 0;
        for (int i = 0; i < src.length; i += 2) {
            double d = Math.hypot(src[i] - x, src[i + 1] - y);
            if (d >= r0 && d < r1)
                sum += Math.hypot(dst[i] - src[i], dst[i + 1] - src[i + 1]);
        }
        return sum;
    }

    @Test
    public void growPushesAwayAndShrinkPullsIn() throws InterruptedException {
        float[] src = next("src");
        // Grow must push vertices out around (100, 130) and shrink must pull them in around (220,
        // 330), about 233 px away, each measured against the unwarped src.
        assertTrue(away(src, hold(R.id.grow, 100, 130), 100, 130, 60) > 1);
        assertTrue(away(src, hold(R.id.shrink, 220, 330), 220, 330, 60) < -1);
    }

    @Test
    public void twirlsTurnOppositeWays() throws InterruptedException {
        float[] src = next("src");
        assertTrue(turn(src, hold(R.id.twirl, 100, 130), 100, 130, 60) > 1);
        assertTrue(turn(src, hold(R.id.twirlcw, 220, 330), 220, 330, 60) < -1);
    }

    @Test
    public void removeBringsWarpedVerticesBack() throws InterruptedException {
        float[] src = next("src");
        // Grow, then remove, at the same spot: measured from the original mesh within 200 px,
        // remove must take back more than a quarter of the displacement.
        float grown = moved(src, hold(R.id.grow, 160, 200), 160, 200, 0, 200);
        float removed = moved(src, hold(R.id.remove, 160, 200), 160, 200, 0, 200);
        assertTrue(grown > 1);
        assertTrue(removed < grown * 3 / 4);
    }

    @Test
    public void moveFollowsHorizontalAndVerticalDrags() {
        float[] src = next("src");
        // A drag from (80, 150) to (110, 150): vertices within 40 of (100, 150) must shift right
        // with no vertical movement at all.
        float[] dst = drag(80, 150, 10, 0);
        float sumX = 0, sumY = 0;
        for (int i = 0; i < src.length; i += 2) {
            if (Math.hypot(src[i] - 100, src[i + 1] - 150) < 40) {
                sumX += dst[i] - src[i];
                sumY += Math.abs(dst[i + 1] - src[i + 1]);
            }
        }
        assertTrue(sumX > 1);
        assertEquals(0, sumY, 1e-3);

        // A drag from (240, 300) down to (240, 330): vertices within 40 of (240, 320) must move
        // down.
        dst = drag(240, 300, 0, 10);
        sumY = 0;
        // Starting at 1 walks the y values; i - 1 is the matching x.
        for (int i = 1; i < src.length; i += 2)
            if (Math.hypot(src[i - 1] - 240, src[i] - 320) < 40)
                sumY += dst[i] - src[i];
        assertTrue(sumY > 1);
    }

    @Test
    public void largerRadiusReachesFartherVertices() throws InterruptedException {
        float[] src = next("src");
        // At progress 0 the ring 55 to 85 px from the touch must barely move (under 0.5 in total);
        // at progress 3 it must move more than 5.
        activity.radiusBar.setProgress(0);
        float small = moved(src, hold(R.id.grow, 100, 130), 100, 130, 55, 85);
        activity.radiusBar.setProgress(3);
        float large = moved(src, hold(R.id.grow, 220, 330), 220, 330, 55, 85);
        assertTrue(small < 0.5f);
        assertTrue(large > 5);
    }

    @Test
    public void borderStaysOnTheEdgesNearLowerLeftCorner() throws InterruptedException {
        float[] src = next("src");
        activity.radiusBar.setProgress(3);
        float[] dst = hold(R.id.grow, 5, h - 20);
        // Something near the corner must move, or the border check below would pass without any
        // warp.
        assertNotEquals(0, moved(src, dst, 5, h - 20, 0, 100), 1e-3);
        for (int row = 0; row <= 120; row++) {
            for (int col = 0; col <= 90; col++) {
                if (row == 0 || row == 120 || col == 0 || col == 90) {
                    // Vertices are stored row by row, 91 to a row, as x,y pairs, so (row 1, col 0)
                    // starts at index 182; every vertex on the outer rows and columns must keep
                    // both coordinates exactly.
                    int i = (row * 91 + col) * 2;
                    assertEquals(src[i], dst[i], 0);
                    assertEquals(src[i + 1], dst[i + 1], 0);
                }
            }
        }
    }
}
