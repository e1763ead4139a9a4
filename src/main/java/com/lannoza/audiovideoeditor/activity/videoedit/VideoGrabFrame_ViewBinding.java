/*
 * ButterKnife binder that looks up the activity's three injected views by id and assigns them to
 * its fields. unbind clears them and may run only once.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.Unbinder;

import com.galvolix.envideoview.EnVideoView;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.widget.VideoFramesGrabber;

import butterknife.internal.Utils;

public class VideoGrabFrame_ViewBinding implements Unbinder {
    private VideoGrabFrame target;

    public VideoGrabFrame_ViewBinding(VideoGrabFrame target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field description if the id is missing or
        // the view has another type.
        target.mEnVideoView = Utils.findRequiredViewAsType(source, R.id.layout_surface_view, "field 'mEnVideoView'", EnVideoView.class);
        target.mFramesGrabber = Utils.findRequiredViewAsType(source, R.id.frames_grabber, "field 'mFramesGrabber'", VideoFramesGrabber.class);
        target.mFramesCountSpinner = Utils.findRequiredViewAsType(source, R.id.frame_count_spinner, "field 'mFramesCountSpinner'", AppCompatSpinner.class);
    }

    @Override
    public void unbind() {
        VideoGrabFrame target = this.target;
        // A second unbind fails fast, because the target was already nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEnVideoView = null;
        target.mFramesGrabber = null;
        target.mFramesCountSpinner = null;
    }
}
