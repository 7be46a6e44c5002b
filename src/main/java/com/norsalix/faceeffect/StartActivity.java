package com.norsalix.faceeffect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * The start screen: the user picks a photo from the gallery, which is kept in StaticBmp.startBmp
 * for MainActivity to line up and warp.
 */
public class StartActivity extends Activity {

    /**
     * Results with any other request code are ignored.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);
        findViewById(R.id.buttongallery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any app that offers images can answer this request.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                startActivityForResult(i, PICK_IMAGE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the start screen as it was.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null
                || data.getData() == null)
            return;
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            // MainActivity reads the photo from this static field, and a new pick replaces the old
            // one.
            StaticBmp.startBmp = BitmapFactory.decodeStream(in);
            in.close();
            // This runs only after the stream was read and closed. An IOException skips it, so the
            // start screen stays.
            startActivity(new Intent(StartActivity.this, MainActivity.class));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
