package com.lannoza.audiovideoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvolix.easypermissionsrequest.PermissionsRequestActivity;
import com.lannoza.audiovideoeditor.R;

import app.main.MainToolbarActivity;

/**
 * The start screen. The tools and the conversion queue name it as the screen to go back to once
 * a job is handed over.
 */
public class MainActivity extends MainToolbarActivity {

    private static final int REQUEST_MEDIA_PERMISSIONS = 1;
    private static final int REQUEST_POST_NOTIFICATION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The media lists load only with the media permission, so it is asked for at the start;
        // the request screen finishes at once when it is granted already.
        if (savedInstanceState == null) {
            PermissionsRequestActivity.requestFromActivity(this, new String[]{getString(R.string.permission_message),
                    getString(R.string.permission_settings_message)}, REQUEST_MEDIA_PERMISSIONS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Then the notification permission for the queue's progress notification; that screen
        // finishes at once where it isn't needed or is granted.
        if (requestCode == REQUEST_MEDIA_PERMISSIONS) {
            startActivityForResult(new Intent(this, PostNotificationGrantPermissionActivity.class), REQUEST_POST_NOTIFICATION);
        }
    }

    /**
     * The two entries of the layout: the audio tools and the video tools.
     */
    public void onActionClicked(View view) {
        switch (view.getId()) {
            case R.id.audio_tools:
                startActivity(new Intent(this, AudioOptionsActivity.class));
                break;
            case R.id.video_tools:
                startActivity(new Intent(this, VideoOptionsActivity.class));
                break;
        }
    }
}
