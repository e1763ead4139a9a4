package com.lannoza.audiovideoeditor.activity;

import android.os.Bundle;

import com.lannoza.audiovideoeditor.R;

import app.main.MainToolbarActivity;

/**
 * The start screen. The tools and the conversion queue name it as the screen to go back to once
 * a job is handed over.
 */
public class MainActivity extends MainToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
