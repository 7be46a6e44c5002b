/*
 * Drives StartActivity through one gallery pick that succeeds and one that is cancelled. The test
 * registers a 40x30 blue PNG with the shadow content resolver under a content Uri, clicks the
 * gallery button and answers the GET_CONTENT request it started. An OK result must decode the
 * photo into StaticBmp.startBmp and start MainActivity; a cancel must start nothing after the
 * picker.
 */
package com.norsalix.faceeffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void pickedPhotoOpensEditingScreenAndCancelStays() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG keeps every pixel exactly, so the decoded colour can be compared for equality.
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The activity gets these bytes when it opens this Uri, as if a gallery provider supplied
        // them.
        shadowOf(activity.getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        activity.findViewById(R.id.buttongallery).performClick();
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());
        // Returns RESULT_OK with the Uri as data for the request the activity started, which
        // reaches its onActivityResult.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));

        assertEquals(MainActivity.class.getName(),
                shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(40, StaticBmp.startBmp.getWidth());
        assertEquals(30, StaticBmp.startBmp.getHeight());
        // The pixel at (20, 15), near the middle, shows the colour survived decoding.
        assertEquals(Color.BLUE, StaticBmp.startBmp.getPixel(20, 15));

        activity.findViewById(R.id.buttongallery).performClick();
        request = shadow.getNextStartedActivityForResult();
        // A cancelled pick with null data.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // The newest start is still the picker: nothing was started after it.
        assertEquals(Intent.ACTION_GET_CONTENT, shadow.getNextStartedActivity().getAction());
    }
}
