/*
 * Video tools screen that maps each tapped button to one editor activity class. It hands that
 * class to the media picker's launch intent and starts the picker. Every id not listed in the
 * switch maps to the trimmer.
 */
package com.lannoza.audiovideoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.videoedit.AudioExtractor;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoAudioChanger;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoCompressor;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoConverter;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoCropper;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoGifConverter;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoGrabFrame;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoMerger;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoRotateAndFlip;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoSpeed;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoTranscoder;
import com.lannoza.audiovideoeditor.activity.videoedit.VideoTrimmer;

import app.main.MainToolbarActivity;

public class VideoOptionsActivity extends MainToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_options);
        setTitle(R.string.video_tools);
    }

    /**
     * Forwards the tapped view's id to launchTool.
     */
    public void onActionClicked(View view) {
        launchTool(view.getId());
    }

    private void launchTool(int id) {
        Class<?> cls;
        // The default branch comes first, but it applies only to ids that match no case below. Any
        // unlisted id, including an unknown one, opens VideoTrimmer.
        switch (id) {
            default:
                cls = VideoTrimmer.class;
                break;
            case R.id.compressor:
                cls = VideoCompressor.class;
                break;
            case R.id.converter:
                cls = VideoConverter.class;
                break;
            case R.id.transcode:
                cls = VideoTranscoder.class;
                break;
            case R.id.convert_to_gif:
                cls = VideoGifConverter.class;
                break;
            case R.id.merger:
                cls = VideoMerger.class;
                break;
            case R.id.audio_changer:
                cls = VideoAudioChanger.class;
                break;
            case R.id.rotate:
                cls = VideoRotateAndFlip.class;
                break;
            case R.id.crop:
                cls = VideoCropper.class;
                break;
            case R.id.slow_motion:
                cls = VideoSpeed.class;
                break;
            case R.id.extract_audio:
                cls = AudioExtractor.class;
                break;
            case R.id.grab_frame:
                cls = VideoGrabFrame.class;
                break;
        }

        // The boolean argument is true only for the merger id; every other tool passes false. The
        // chosen class goes to the picker as its target.
        Intent intent = MediaPickActivity.buildIntent(this, 0, 0, cls, null, id == R.id.merger, null);
        startActivity(intent);
    }

}
