/*
 * Lets the user capture the composed picture and then distort it by touch. The captured bitmap is
 * drawn through a 91 by 121 vertex mesh, and each touch pushes, pulls, twirls, drags or restores
 * the vertices near the finger, within a radius set by a seek bar. The done button snapshots the
 * image holder into a bitmap and swaps in a mesh view built from it. The edit, home, reset and
 * back controls then show or hide the tool panels, confirm navigation, or put the first view back.
 * The chosen tool lives in the static MODE, which the mesh view reads on every warp step.
 */
package com.norsalix.faceeffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class MainActivity extends Activity {

    LinearLayout buttonHolder, topbtnHolder;
    /**
     * Holds the view id of the selected tool button, and warp compares it against the tool ids, so
     * the id itself is the mode code.
     */
    static int MODE;
    /**
     * Effect radius in pixels. onCreate scales it by density, and the seek bar maps progress p to
     * (33p + 33) × density; for example, p = 2 on a 1.5 density screen gives 148.
     */
    static int radius = 66;
    float density = 1.5f;
    Animation moveLeft, moveRight, moveUpBack, moveDownBack;
    View img;
    Button done;
    ImageView leftCorner, editBtn, move, erase, rotcw, rotccw, zoom, zoomout;
    private static final int WIDTH = 90;
    private static final int HEIGHT = 120;
    /**
     * WIDTH × HEIGHT cells need (90 + 1) × (120 + 1) = 11011 vertices.
     */
    private static final int COUNT = (WIDTH + 1) * (HEIGHT + 1);
    /**
     * Current vertex positions as interleaved x, y pairs in row-major order, so vertex (col, row)
     * sits at 2 × (row × 91 + col); static, and rewritten by every new SampleView.
     */
    private static final float[] mVerts = new float[COUNT * 2];
    /**
     * Rest positions of the same vertices; erasing and border pinning copy from here.
     */
    private static final float[] mOrig = new float[COUNT * 2];
    FrameLayout imageHolder;
    SandboxView imgPick;
    ImageView face;
    SeekBar radiusBar;
    /**
     * Draws a bitmap through the shared mesh and deforms the mesh under the finger; the
     * constructor starts a repeat thread and fills both arrays with an even grid spanning the
     * bitmap.
     */
    private class SampleView extends View {
        Paint paint = new Paint();

        public SampleView(Context context, Bitmap bmp) {
            super(context);

            setFocusable(true);

            setBackgroundColor(Color.TRANSPARENT);
            mBitmap = bmp;
            paint.setColor(Color.RED);


            // While a finger is down in non-move modes, this loop re-applies warp at the last
            // touch point every 80 ms, about 12.5 times a second. Holding still therefore keeps
            // deepening the effect. It runs off the UI thread, hence postInvalidate rather than
            // invalidate. It ends when the view is taken off the window.
            r = new Runnable() {

                @Override
                public void run() {
                    while (true) {
                        try {
                            if (fxActive) {
                                warp(x, y);
                                postInvalidate();
                            }
                            Thread.sleep(80);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }

            };
            // The thread starts before the mesh is built, but it only sleeps until a touch sets
            // fxActive.
            t = new Thread(r);
            t.start();
            final float w = mBitmap.getWidth();
            final float h = mBitmap.getHeight();

            // construct our mesh

            int index = 0;
            for (int y = 0; y <= HEIGHT; y++) {
                // Row y maps to h × y / HEIGHT, so the last row lands on the bottom edge; with h =
                // 600, row 60 gives 300.
                float fy = h * y / HEIGHT;
                for (int x = 0; x <= WIDTH; x++) {
                    float fx = w * x / WIDTH;
                    // Writing both arrays here discards any earlier warp, since they are shared
                    // static state.
                    setXY(mVerts, index, fx, fy);
                    setXY(mOrig, index, fx, fy);
                    index += 1;
                }
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // The interrupt breaks the current or next sleep, so run returns and the repeat thread
            // ends.
            t.interrupt();
        }

        private void setXY(float[] array, int index, float x, float y) {
            array[index * 2 + 0] = x;
            array[index * 2 + 1] = y;
        }

        @Override
        protected synchronized void onDraw(Canvas canvas) {
            // Each part of the bitmap follows its cell's four vertices, so moving vertices
            // stretches the image.
            canvas.drawBitmapMesh(mBitmap, WIDTH, HEIGHT, mVerts, 0, null, 0, null);

        }

        /**
         * Last finger position for the move tool, set on ACTION_DOWN and after each move step.
         */
        private float mLastWarpX = -9999;
        private float mLastWarpY;

        /**
         * Deforms every vertex around (cx, cy) according to MODE, with a strength that falls off
         * with distance, then pins the border. It runs on both the repeat thread and the UI
         * thread, hence synchronized.
         */
        private synchronized void warp(float cx, float cy) {
            // Touches beyond the bitmap's right or bottom edge leave the mesh unchanged.
            if (cx > mBitmap.getWidth() || cy > mBitmap.getHeight())
                return;
            float[] src = mOrig;
            float[] dst = mVerts;
            for (int i = 0; i < COUNT * 2; i += 2) {
                // Distances are measured from each vertex's current, already warped position, so
                // repeated calls compound.
                float x = dst[i + 0];
                float y = dst[i + 1];
                float dx = cx - x;
                float dy = cy - y;
                float dd = dx * dx + dy * dy;
                float d = (float) Math.sqrt(dd);
                float pull;
                if (MODE == R.id.twirl || MODE == R.id.twirlcw) {
                    // Twirl strength is (radius − d) / √radius / 72: at the centre with radius 99
                    // that is about 0.138 radians, falling linearly to 0 at the rim.
                    if (d < radius) {
                        pull = (float) (Math.sqrt(radius) - d / Math.sqrt(radius)) / 72;
                        if (pull < 0)
                            pull = 0;
                    } else {
                        pull = 0;
                    }
                } else {
                    // Other tools use a Gaussian peaking at 0.1: with radius 99, a vertex 20 px
                    // away gets e^(−0.163) / 10 ≈ 0.085, and one at 99 px about 0.0018.
                    pull = (float) Math
                            .pow(Math.E, -Math.pow((2.0 * d / radius), 2)) / 10;

                }

                // A pull of 1 or more snaps the vertex onto the touch point, or back to its rest
                // place when erasing.
                if (pull >= 1) {
                    dst[i + 0] = cx;
                    dst[i + 1] = cy;
                    if (MODE == R.id.remove) {
                        dst[i + 0] = src[i + 0];
                        dst[i + 1] = src[i + 1];
                    }
                } else {
                    // Grow pushes the vertex away from the touch by a fraction of its offset: with
                    // pull 0.085, a vertex 20 px away moves about 1.7 px outward, which magnifies
                    // the image there.
                    if (MODE == R.id.grow) {
                        dst[i + 0] = x - dx * pull;
                        dst[i + 1] = y - dy * pull;
                    } else if (MODE == R.id.twirl) {
                        // atan2 of the vertex-minus-touch offset gives the vertex's angle about
                        // the touch; placing it back at distance d with the angle shifted by pull
                        // rotates it, and twirlcw shifts the other way.
                        float angle = (float) Math.atan2(-dy, -dx);
                        dst[i + 0] = (float) (cx + d * Math.cos(angle + pull));
                        dst[i + 1] = (float) (cy + d * Math.sin(angle + pull));
                    } else if (MODE == R.id.twirlcw) {
                        float angle = (float) Math.atan2(-dy, -dx);
                        dst[i + 0] = (float) (cx + d * Math.cos(angle - pull));
                        dst[i + 1] = (float) (cy + d * Math.sin(angle - pull));
                    } else if (MODE == R.id.remove) {
                        float diffX = src[i + 0] - dst[i + 0];
                        float diffY = src[i + 1] - dst[i + 1];
                        // The factor 10 turns the peak pull of 0.1 into a step of the whole (original
                        // − current) at the centre. The step decays with distance like the Gaussian.
                        dst[i + 0] += diffX * pull * 10;
                        dst[i + 1] += diffY * pull * 10;
                    } else if (MODE == R.id.move) {
                        // Move drags vertices along the finger's travel since the last step
                        // instead of toward the touch.
                        float disX = cx - mLastWarpX;
                        float disY = cy - mLastWarpY;

                        // A step with no travel at all has nothing to move.
                        if (disY == 0 && disX == 0)
                            continue;
                        float angle = (float) Math.atan2(disY, disX);
                        float dis = (float) Math.sqrt(disX * disX + disY * disY);
                        // dis × cos(angle) equals disX, so the shift is the travel times pull × 5,
                        // which is half the travel at the centre where pull is 0.1.
                        dst[i + 0] = (float) (x + dis * Math.cos(angle) * pull * 5);
                        dst[i + 1] = (float) (y + dis * Math.sin(angle) * pull * 5);
                    } else {

                        // Shrink, and any id matching no other branch, pulls the vertex toward the
                        // touch by the same fraction, squeezing the image there.
                        dst[i + 0] = x + dx * pull;
                        dst[i + 1] = y + dy * pull;
                    }
                }
            }
            // Pinning the border after every pass keeps the image edges fixed.
            dstFix();

        }


        /**
         * Written on the UI thread and read by the repeat thread, hence volatile.
         */
        private volatile boolean fxActive;
        private volatile float x, y;
        private Thread t;
        private final Bitmap mBitmap;
        Runnable r;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Coordinates are stored on every event, so during ACTION_MOVE the repeat thread
            // follows the finger.
            x = event.getX();
            y = event.getY();
            // Non-move tools only switch the repeat loop on and off; the loop itself does the
            // warping.
            if (MODE != R.id.move) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        fxActive = true;
                        break;
                    case MotionEvent.ACTION_UP:

                        fxActive = false;
                        break;
                }
            } else {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Recording the down point makes the first move step measure travel from
                        // where the finger landed.
                        mLastWarpX = x;
                        mLastWarpY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // If the release point equals the last move point, the zero travel skips
                        // every vertex.
                        warp(x, y);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        warp(x, y);
                        mLastWarpX = x;
                        mLastWarpY = y;
                        break;
                }
                // Move mode warps on the UI thread, so a plain invalidate is enough here.
                invalidate();
            }

            // Returning true keeps the rest of the gesture coming to this view.
            return true;
        }

        // Resets the border vertices of the mesh to their original positions.
        public void dstFix() {
            // The top row is vertices 0 to WIDTH, and the bottom row starts at vertex COUNT −
            // WIDTH − 1 = 11011 − 91 = 10920.
            for (int i = 0; i <= WIDTH; i++) {
                mVerts[i * 2] = mOrig[i * 2];
                mVerts[i * 2 + 1] = mOrig[i * 2 + 1];
                mVerts[(COUNT - WIDTH - 1) * 2 + i * 2] = mOrig[(COUNT - WIDTH - 1) * 2 + i * 2];
                mVerts[(COUNT - WIDTH - 1) * 2 + i * 2 + 1] = mOrig[(COUNT - WIDTH - 1) * 2 + i * 2
                        + 1];
            }
            // The left and right columns run over all HEIGHT + 1 rows.
            for (int i = 0; i <= HEIGHT; i++) {
                // Row i's first vertex is at i × (WIDTH + 1) and its last sits just before (i + 1)
                // × (WIDTH + 1), hence the −2 and −1 offsets for x and y.
                mVerts[i * (WIDTH + 1) * 2] = mOrig[i * (WIDTH + 1) * 2];
                mVerts[i * (WIDTH + 1) * 2
                        + 1] = mOrig[i * (WIDTH + 1) * 2 + 1];
                mVerts[(i + 1) * (WIDTH + 1) * 2 - 2] = mOrig[(i + 1)
                        * (WIDTH + 1) * 2 - 2];
                mVerts[(i + 1) * (WIDTH + 1) * 2 - 1] = mOrig[(i + 1)
                        * (WIDTH + 1) * 2 - 1];
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        imageHolder = (FrameLayout) findViewById(R.id.imageHolder);
        face = (ImageView) findViewById(R.id.face);
        done = (Button) findViewById(R.id.doneBtn);
        // Kept in a field so reset can put this first view back.
        imgPick = new SandboxView(MainActivity.this, StaticBmp.startBmp);
        imageHolder.addView(imgPick, 0);
        buttonHolder = (LinearLayout) findViewById(R.id.btnHolder);
        topbtnHolder = (LinearLayout) findViewById(R.id.topbtnHolder);
        radiusBar = (SeekBar) findViewById(R.id.radiusBar);
        // Set before the listener is attached, so radius keeps the density × 66 set below, which
        // matches what progress 1 yields: (33 + 33) × density.
        radiusBar.setProgress(1);
        density = getResources().getDisplayMetrics().density;
        radius = (int) (density * 66);
        move = (ImageView) findViewById(R.id.move);
        erase = (ImageView) findViewById(R.id.remove);
        rotcw = (ImageView) findViewById(R.id.twirl);
        rotccw = (ImageView) findViewById(R.id.twirlcw);
        zoom = (ImageView) findViewById(R.id.grow);
        zoomout = (ImageView) findViewById(R.id.shrink);
        leftCorner = (ImageView) findViewById(R.id.leftcorner);
        editBtn = (ImageView) findViewById(R.id.editBtn);
        MODE = R.id.move;
        moveLeft = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.moveleft);
        moveRight = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.moveright);
        moveUpBack = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.moveupback);
        moveDownBack = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.movedownback);
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hiding the done button and face first keeps them out of the snapshot.
                setImageVisibilities();
                imageHolder.setDrawingCacheEnabled(true);
                // The copy outlives the drawing cache, which is switched off right after.
                Bitmap b = Bitmap.createBitmap(imageHolder.getDrawingCache());
                img = new SampleView(getApplicationContext(), b);
                imageHolder.setDrawingCacheEnabled(false);
                StaticBmp.endBmp = b;
                // Removing a previous SampleView detaches it, which stops its repeat thread.
                imageHolder.removeAllViews();
                imageHolder.addView(img, 0);
                buttonHolder.setVisibility(View.VISIBLE);
                topbtnHolder.setVisibility(View.VISIBLE);
                buttonHolder.startAnimation(moveLeft);
                topbtnHolder.startAnimation(moveRight);
                editMode = true;
            }
        });
        Log.v("radius=", radius + "");
        radiusBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        radius = (int) ((progress * 33 + 33) * density);
                        Log.v("radius=", radius + "");
                    }
                });

    }


    private void setImageVisibilities() {
        done.setVisibility(View.GONE);
        leftCorner.setVisibility(View.VISIBLE);
        editBtn.setVisibility(View.VISIBLE);
        face.setVisibility(View.GONE);
    }

    private void resetImageVisibilities() {
        done.setVisibility(View.VISIBLE);
        buttonHolder.setVisibility(View.GONE);
        topbtnHolder.setVisibility(View.GONE);
        leftCorner.setVisibility(View.GONE);
        editBtn.setVisibility(View.GONE);
        face.setVisibility(View.VISIBLE);
    }

    /**
     * The first switch uses the old MODE to pick which icon to revert before MODE is replaced;
     * doing it after would leave the previous tool highlighted.
     */
    public void setMode(View view) {
        switch (MODE) {
            case R.id.remove:
                erase.setImageResource(R.drawable.eraser1);
                break;
            case R.id.grow:
                zoom.setImageResource(R.drawable.zoom1);
                break;
            case R.id.shrink:
                zoomout.setImageResource(R.drawable.zoomout1);
                break;
            case R.id.twirl:
                rotcw.setImageResource(R.drawable.rotatecw1);
                break;
            case R.id.twirlcw:
                rotccw.setImageResource(R.drawable.rotateccw1);
                break;
            case R.id.move:
                move.setImageResource(R.drawable.move1);
                break;
        }
        switch (view.getId()) {
            case R.id.remove:
                erase.setImageResource(R.drawable.eraserselected);
                break;
            case R.id.grow:
                zoom.setImageResource(R.drawable.zoomselected);
                break;
            case R.id.shrink:
                zoomout.setImageResource(R.drawable.zoomoutselected);
                break;
            case R.id.twirl:
                rotcw.setImageResource(R.drawable.rotatecwselected);
                break;
            case R.id.twirlcw:
                rotccw.setImageResource(R.drawable.rotateccwselected);
                break;
            case R.id.move:
                move.setImageResource(R.drawable.moveselected);
                break;
        }
        MODE = view.getId();

    }

    boolean editMode;

    public void utilMode(View view) {
        switch (view.getId()) {
            case R.id.dn:
                Intent intent = new Intent(MainActivity.this,
                        SecondActivity.class);
                // The current and rest meshes go to SecondActivity as float-array extras.
                intent.putExtra("src", mOrig);
                intent.putExtra("dst", mVerts);
                startActivity(intent);
                break;
            case R.id.editBtn:
                // editMode records whether the tool panels are shown; each tap flips it and plays
                // the matching slide animation.
                if (editMode) {
                    buttonHolder.startAnimation(moveDownBack);
                    topbtnHolder.startAnimation(moveUpBack);
                    buttonHolder.setVisibility(View.GONE);
                    topbtnHolder.setVisibility(View.GONE);
                    editMode = false;
                } else {
                    buttonHolder.setVisibility(View.VISIBLE);
                    topbtnHolder.setVisibility(View.VISIBLE);
                    buttonHolder.startAnimation(moveLeft);
                    topbtnHolder.startAnimation(moveRight);
                    editMode = true;
                }
                break;
            case R.id.home:
                new AlertDialog.Builder(this)
                        .setMessage("Are you sure you want to go to Home Screen?")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent i = new Intent(
                                                getApplicationContext(),
                                                StartActivity.class);
                                        // CLEAR_TOP closes activities above an existing
                                        // StartActivity in the task instead of stacking a new
                                        // copy.
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {


                                    }
                                }).setCancelable(true).create().show();
                break;
            case R.id.setting:
                new AlertDialog.Builder(this)
                        .setMessage("Are you sure you want to reset?")
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Restores the layout from before capture and the first
                                        // view; the warped view is detached, which ends its repeat
                                        // thread.
                                        resetImageVisibilities();
                                        editMode = false;
                                        imageHolder.removeAllViews();
                                        imageHolder.addView(imgPick, 0);
                                    }
                                })
                        .setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).setCancelable(true).create().show();

                break;

        }
    }

    @Override
    public void onBackPressed() {

        // Confirmation is asked only while the tool panels are shown; otherwise back acts at once.
        if (editMode) {
            new AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to go back?")
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // MainActivity.super reaches Activity's handler from inside
                                    // the listener, skipping this override and its dialog.
                                    MainActivity.super.onBackPressed();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                }
                            }).setCancelable(true).create().show();
        } else {
            super.onBackPressed();
        }
    }
}
