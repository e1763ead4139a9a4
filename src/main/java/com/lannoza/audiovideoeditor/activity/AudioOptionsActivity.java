/*
 * Shows the audio tools screen and turns a tap on one of its buttons into a launch. The single
 * button opens the single-file editor. The multiple, merge and mix buttons all open the same
 * multi-file activity, with the mode set to 1, 2 or 3.
 */
package com.lannoza.audiovideoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.audioedit.AbsAudioMultipleActivity;
import com.lannoza.audiovideoeditor.activity.audioedit.AudioSingleActivity;

import app.main.MainToolbarActivity;

public class AudioOptionsActivity extends MainToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_options);
        setTitle(R.string.audio_tools);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Takes the tapped view and switches on its id. Any id outside the four cases leaves intent
     * null, so the tap starts nothing.
     */
    public void onActionClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.single:
                intent = AudioSingleActivity.createIntent(this, null);
                break;
            case R.id.multiple:
                // The integer passed picks the mode of the shared activity: 1 here, 2 for merge
                // and 3 for mix. Changing a number changes which behaviour that button opens.
                intent = AbsAudioMultipleActivity.createLaunchIntent(this, 1);
                break;
            case R.id.merge:
                intent = AbsAudioMultipleActivity.createLaunchIntent(this, 2);
                break;
            case R.id.mix:
                intent = AbsAudioMultipleActivity.createLaunchIntent(this, 3);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
