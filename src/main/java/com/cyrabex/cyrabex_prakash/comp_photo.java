/*
 * Does all of its work once in onCreate, after the layout is set, with no placeholder image and no
 * retry.
 */
package com.cyrabex.cyrabex_prakash;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

// Shows the complaint photo that Main3Activity hands on as Base64 in extra "comp_photo"
public class comp_photo extends AppCompatActivity {

    public ImageView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comp_photo);
        photoView = findViewById(R.id.imgcompphoto);

        // Unlike MediaGalleryAdapter, this has no catch: a missing extra or malformed Base64
        // throws out of onCreate.
        byte[] photoBytes = Base64.decode(getIntent().getStringExtra("comp_photo"), Base64.DEFAULT);
        // For bytes that are not an image, decodeByteArray returns null and the view stays empty.
        Bitmap photo = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
        photoView.setImageBitmap(photo);
    }
}
