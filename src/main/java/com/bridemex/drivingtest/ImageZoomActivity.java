package com.bridemex.drivingtest;

import android.os.Bundle;
import android.widget.ImageView;

import com.iterationmobile.ifahrschuleatfree.R;

import app.quiz.QuizRepository;

/**
 * Shows a question's image full size; a tap on it closes the screen.
 */
public class ImageZoomActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_zoom);

        ImageView image = (ImageView) findViewById(R.id.zoomImage);
        // The "Image_Zoom" extra is the path given to QuizRepository.getBitmap; a missing extra
        // passes null.
        image.setImageBitmap(QuizRepository.getBitmap(getIntent().getStringExtra("Image_Zoom")));
        image.setOnClickListener(v -> finish());
    }
}
