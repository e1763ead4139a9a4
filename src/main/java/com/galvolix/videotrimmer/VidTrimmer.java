/*
 * Lets the user pick a start and end inside a video and returns them, in milliseconds, as the
 * activity result. onCreate binds the views, keeps the controls disabled, wires the listeners and
 * loads the video from the intent's path. When the player is prepared, or fails, initTrimRange
 * reads the duration and length limits once, clamps them, and places the range bar's thumbs
 * through restoreTrimRange. After that, thumb callbacks turn percentages into trimStart and
 * trimEnd, and a 10 ms handler loop feeds the playback position to listeners that pause at
 * trimEnd. The reset control finishes with the URI, start and length, and the menu can hand the
 * current range to VidTrimmerOld and forward its result.
 */
package com.galvolix.videotrimmer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import app.rangeseek.RangeSeekListener;
import app.rangeseek.ValueListener;
import app.util3.TaskScheduler;
import org.androidannotations.api.BackgroundExecutor;
import rangebar.Thumb;

import com.galvolix.envideoview.SaveThumbSeekBar;
import com.galvolix.videotrimmer.view.RangeSeekBarView;
import com.galvolix.videotrimmer.view.TimeLineView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.main.MainToolbarActivity;
import base.ConnectionRequest;
import base.Ids;
import base.Layouts;
import base.Strings;

public class VidTrimmer extends MainToolbarActivity {
    private static final String TAG = "VidTrimmer";

    SaveThumbSeekBar videoSeekBar;

    RangeSeekBarView rangeSeekBar;

    RelativeLayout playArea;
    RelativeLayout controlsLayout;
    VideoView videoView;
    ImageView playIcon;

    TextView timeText;
    TextView startTimeText;
    TextView endTimeText;
    TextView positionText;

    TimeLineView timeLine;

    LinearLayout resetLayout;

    FrameLayout startMinusButton;
    FrameLayout startPlusButton;
    FrameLayout endMinusButton;
    FrameLayout endPlusButton;

    private Bundle extras;
    /**
     * Drives the progress loop; message 2 is both posted here and removed in pausePlayback and the
     * error listener.
     */
    private final ProgressHandler handler = new ProgressHandler(this);
    /**
     * Video length in ms. It stays 0 until initTrimRange, and notifyProgress does nothing while it
     * is 0.
     */
    private int duration = 0;
    /**
     * All values are ms. minDuration and maxDuration are clamped in initTrimRange, and trimStart
     * and trimEnd form the selection that is reported back.
     */
    private int minDuration, maxDuration, trimStart = 0, trimEnd = 0;
    /**
     * When true, the next startPlayback seeks to trimStart first. It is set on completion, on
     * reaching trimEnd, after dragging the end thumb, and after the seek bar is pushed past
     * trimEnd.
     */
    private boolean restartFromStart = true;
    private androidx.appcompat.app.AlertDialog progressDialog;
    /**
     * Only one ValueListener is added, in setupListeners; notifyProgress(false) addresses the last
     * entry.
     */
    private List progressListeners;
    /**
     * Saved in onPause and sought back to in onResume; initTrimRange also sets it to the first
     * seek target.
     */
    private int lastPosition = 0;
    private String videoPath;
    /**
     * Set on the first prepare callback; seek-bar drags are ignored until then.
     */
    private boolean prepared;

    // Moves the start thumb (0) or the end thumb (1) by 300 ms
    private View.OnClickListener nudgeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The four buttons are enabled only by initTrimRange, so duration has been read by the
            // time a click arrives here.
            int id = view.getId();
            int direction = 0;
            float percent = 0.0f;

            // Percent of the whole video. Example: trimStart 5000 and duration 20000 give (5300 *
            // 100) / 20000 = 26.5 for startPlus.
            if (id == Ids.startMinusButton) {
                percent = ((trimStart - 300) * 100f) / duration;
            } else if (id == Ids.startPlusButton) {
                percent = ((trimStart + 300) * 100f) / duration;
            } else if (id == Ids.endMinusButton) {
                percent = ((trimEnd - 300) * 100f) / duration;
                direction = 1;
            } else if (id == Ids.endPlusButton) {
                percent = ((trimEnd + 300) * 100f) / duration;
                direction = 1;
            } else {
                // Any other view id passes -1 with a zero percent to moveThumb.
                direction = -1;
            }

            rangeSeekBar.moveThumb(direction, percent);
        }
    };

    /**
     * Holds the activity through a WeakReference so queued messages do not keep it reachable. Each
     * message pushes the position to all listeners and reposts itself after 10 ms while the video
     * plays; removing message 2 ends the loop.
     */
    private static class ProgressHandler extends Handler {
        private final WeakReference trimmerRef;

        ProgressHandler(VidTrimmer trimmer) {
            this.trimmerRef = new WeakReference(trimmer);
        }

        @Override
        public void handleMessage(Message msg) {
            VidTrimmer trimmer = (VidTrimmer) this.trimmerRef.get();
            if (trimmer != null && trimmer.videoView != null) {
                trimmer.notifyProgress(true);
                if (trimmer.videoView.isPlaying()) {
                    sendEmptyMessageDelayed(2, 10);
                }
            }
        }
    }

    /**
     * Called from onDestroy; stops pending background work, scheduled tasks and the timeline's own
     * loading.
     */
    private void releaseResources() {
        BackgroundExecutor.cancelAll("", true);
        TaskScheduler.cancel("");
        timeLine.cancel();
    }

    /**
     * With no path nothing is loaded and no prepare or error callback follows.
     */
    private void openVideo() {
        if (this.videoPath != null) {
            setVideoPath(this.videoPath);
            return;
     }
    }

    /**
     * Durations and positions are ms. The keys are read back by readArguments, initTrimRange and
     * restoreTrimRange. An empty or null path throws IllegalArgumentException before any intent is
     * built.
     */
    public static Intent createIntent(Activity mActivity, String videoPath, int totalDuration, int minDuration, int maxDuration, int startPoint, int endPoint, String trimBTNText, String trimTitleText) {
        if (TextUtils.isEmpty(videoPath)) {
            throw new IllegalArgumentException(TAG + ": path = null");
        }
        Intent intent = new Intent(mActivity, VidTrimmer.class);
        intent.putExtra("ARG_VIDEO_PATH", videoPath);
        intent.putExtra("ARG_VIDEO_TOTAL_DURATION", totalDuration);
        intent.putExtra("ARG_VIDEO_MIN_DURATION", minDuration);
        intent.putExtra("ARG_VIDEO_MAX_DURATION", maxDuration);
        intent.putExtra("ARG_START_POS", startPoint);
        intent.putExtra("ARG_END_POS", endPoint);
        intent.putExtra("ARG_BTN_TRIM_TEXT", trimBTNText);
        intent.putExtra("ARG_TRIM_TITLE", trimTitleText);
        return intent;
    }

    /**
     * onCreate runs this after setupListeners, so the prepared and error listeners are attached
     * before openVideo starts loading.
     */
    private void readArguments() {
        String trimTitle;
        String trimBTN;
        this.extras = getIntent().getExtras();
        if (this.extras != null && this.extras.containsKey("ARG_VIDEO_PATH")) {
            this.videoPath = this.extras.getString("ARG_VIDEO_PATH");
            trimTitle = this.extras.getString("ARG_TRIM_TITLE");
            if (!TextUtils.isEmpty(trimTitle)) {
                setToolbarTitle(trimTitle);
            }
            trimBTN = this.extras.getString("ARG_BTN_TRIM_TEXT");
            if (!TextUtils.isEmpty(trimBTN)) {
                ((TextView) findViewById(Ids.trimButtonText)).setText(trimBTN);
            }
            openVideo();
            return;
        }
        // Without a path the screen shows a short toast and closes.
        Toast.makeText(getApplicationContext(), Strings.missingVideoMessage, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Both bars stay invisible until restoreTrimRange shows them, and the seek bar shows only
     * while a video view exists.
     */
    private void bindViews() {
        this.videoSeekBar = (SaveThumbSeekBar) findViewById(Ids.videoSeekBar);
        this.rangeSeekBar = (RangeSeekBarView) findViewById(Ids.rangeSeekBar);

        this.playArea    = (RelativeLayout) findViewById(Ids.playArea);
        this.controlsLayout    = (RelativeLayout) findViewById(Ids.controlsLayout);
        this.videoView   = (VideoView) findViewById(Ids.videoView);
        this.playIcon    = (ImageView) findViewById(Ids.playIcon);

        this.timeText    = (TextView) findViewById(Ids.timeText);
        this.startTimeText = (TextView) findViewById(Ids.startTimeText);
        this.endTimeText = (TextView) findViewById(Ids.endTimeText);
        this.positionText = (TextView) findViewById(Ids.positionText);
        this.timeLine    = (TimeLineView) findViewById(Ids.timeLine);

        this.resetLayout       = (LinearLayout) findViewById(Ids.resetLayout);

        this.startMinusButton = (FrameLayout) findViewById(Ids.startMinusButton);
        this.startPlusButton  = (FrameLayout) findViewById(Ids.startPlusButton);
        this.endMinusButton   = (FrameLayout) findViewById(Ids.endMinusButton);
        this.endPlusButton    = (FrameLayout) findViewById(Ids.endPlusButton);

        this.rangeSeekBar.setVisibility(View.INVISIBLE);
        this.videoSeekBar.setVisibility(View.INVISIBLE);
    }

    /**
     * With all true, every listener gets the position; otherwise only the last one does. The third
     * value is an integer percent, for example 7500 * 100 / 30000 = 25.
     */
    private void notifyProgress(boolean all) {
        if (this.duration != 0) {
            if (this.videoView != null) {
                int position = this.videoView.getCurrentPosition();
                if (all) {
                    Iterator iterator = this.progressListeners.iterator();
                    while (iterator.hasNext()) {
                        ((ValueListener) iterator.next()).onValue(position, this.duration, (position * 100) / this.duration);
                    }
                    return;
                }
                List list = this.progressListeners;
                ((ValueListener) list.get(list.size() - 1)).onValue(position, this.duration, (position * 100) / this.duration);
            }
        }
    }

    private void stopVideo() {
        if (this.videoView != null) {
            this.videoView.stopPlayback();
        }
    }

    /**
     * Bound to clicks on playArea; after a player error the click listener is removed and
     * videoView is null, so this does nothing.
     */
    private void togglePlayback() {
        if (this.videoView != null) {
            if (this.videoView.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }
    }

    /**
     * Only user drags count, because updateTimeDisplay's setProgress calls arrive with fromUser
     * false. The drag is clamped to [trimStart, trimEnd]. Example: with range 2000 to 8000, a drag
     * to 9000 seeks to 8000 and sets restartFromStart, so the next play starts again at 2000.
     */
    private void onSeekProgress(int progress, boolean fromUser) {
        if (prepared) {
            if (fromUser) {
                if (progress <= trimStart) {
                    progress = trimStart;
                    updateTimeDisplay(progress);
                    restartFromStart = false;
                } else if (progress >= trimEnd) {
                    progress = trimEnd;
                    updateTimeDisplay(progress);
                    restartFromStart = true;
                } else {
                    restartFromStart = false;
                }
                if (videoView != null) {
                    videoView.seekTo(progress);
                }
                notifyProgress(false);
            }
        }
    }

    /**
     * Bound to resetLayout. Before initTrimRange it does nothing; otherwise it adjusts the range
     * and finishes with the result.
     */
    private void resetRange() {
        if (!initialized) {
            return;
        }
        pausePlayback();

        // A selection spanning the whole video is cut to the first maxDuration ms.
        if (trimStart <= 0 && trimEnd >= duration){
            trimStart = 0;
            trimEnd = maxDuration;
        }

        // A selection shorter than minDuration is widened by the shortfall, at the end if there is
        // room after it, else at the start. Example: duration 10000, min 3000, 6000 to 7000 needs
        // 2000, and 3000 remains after the end, giving 6000 to 9000. From 8000 to 9000 only 1000
        // remains, so the start moves to 6000.
        if(trimEnd - trimStart < minDuration){

            if(duration - trimEnd > minDuration - (trimEnd - trimStart)){
                trimEnd = trimEnd + (minDuration - (trimEnd - trimStart));
            }else{

                if(trimStart > minDuration - (trimEnd - trimStart)){
                    trimStart = trimStart - (minDuration - (trimEnd - trimStart));
                }
            }
        }

        finishWithResult(null);
    }

    /**
     * Called while the whole range is dragged. Example: duration 60000 with 10 and 50 percent
     * gives 6000 to 30000; with maxDuration 15000 the end is cut to 21000.
     */
    private void onRangeChanged(int index, float minValue, float maxValue) {
        pausePlayback();
        Log.i("Scale::", minValue + ", " + maxValue + ", " + duration);
        trimStart = (int) (((float) duration) * (minValue / 100f));
        trimEnd = (int) (((float) duration) * (maxValue / 100f));

        if (trimEnd - trimStart > maxDuration) {
            trimEnd = trimStart + maxDuration;
        }
        if (videoView != null) {
            videoView.seekTo(trimStart);
            updateTimeDisplay(trimStart);
            restartFromStart = false;
        }

        timeText.setText(String.format(Locale.US, "%s - %s", formatTime(trimStart), formatTime(trimEnd)));
        startTimeText.setText(String.format(Locale.US, "%s", formatTime(trimStart)));
        endTimeText.setText(String.format(Locale.US, "%s", formatTime(trimEnd)));
    }

    /**
     * Recomputes both ends from the dragged thumb and the other thumb's percent. When the span
     * exceeds maxDuration, the dragged edge gives way. Example: end at 30000, max 15000, start
     * dragged to 10000 makes trimStart 15000. The video seeks to the moved edge, and after an
     * end-thumb move the next play restarts at trimStart.
     */
    private void onThumbMoved(int index, float value) {
        pausePlayback();
        Thumb t;
        switch (index) {
            case 0:
                trimStart = (int) (((float) duration) * (value / 100f));
                t = (Thumb) rangeSeekBar.getThumbs().get(1);
                trimEnd = (int) (((float) duration) * (t.getPercent() / 100f));

                if (trimEnd - trimStart > maxDuration) {
                    trimStart = trimEnd - maxDuration;
                }
                if (videoView != null) {
                    videoView.seekTo(trimStart);
                }
                updateTimeDisplay(trimStart);
                restartFromStart = false;
                break;
            case 1:
                trimEnd = (int) (((float) duration) * (value / 100f));
                t = (Thumb) rangeSeekBar.getThumbs().get(0);
                trimStart = (int) (((float) duration) * (t.getPercent() / 100f));

                if (trimEnd - trimStart > maxDuration) {
                    trimEnd = trimStart + maxDuration;
                }
                if (videoView != null) {
                    videoView.seekTo(trimEnd);
                }
                updateTimeDisplay(trimEnd);
                restartFromStart = true;
                break;
        }

        Log.i("Times::", trimStart + ", " + trimEnd+ ", " + ((double)duration * 0.006750000000000001));

        timeText.setText(String.format(Locale.US, "%s - %s", formatTime(trimStart), formatTime(trimEnd)));
        startTimeText.setText(String.format(Locale.US, "%s", formatTime(trimStart)));
        endTimeText.setText(String.format(Locale.US, "%s", formatTime(trimEnd)));
    }

    /**
     * Called when a thumb drag ends.
     */
    private void onThumbPressed() {
        pausePlayback();
    }

    private void onPlaybackCompleted() {
        playIcon.setVisibility(View.VISIBLE);
        restartFromStart = true;
    }

    /**
     * The first prepare callback starts initTrimRange; initialized keeps it from running a second
     * time.
     */
    private void onVideoPrepared(MediaPlayer mp) {
        if (!prepared || videoView == null) {
            prepared = true;
            playIcon.setVisibility(View.VISIBLE);
            initTrimRange();
        }
    }

    /**
     * Set once by initTrimRange; it also gates resetRange and the visibility of the old-trimmer
     * menu item.
     */
    private boolean initialized = false;
    /**
     * Runs once, from the prepare or the error callback. The duration comes from the extras, or
     * from the player when that value is not positive.
     */
    private void initTrimRange() {
        if(initialized) return;
        initialized = true;
        duration = this.extras.getInt("ARG_VIDEO_TOTAL_DURATION");

        if (duration <= 0) {
            if (videoView != null) {
                duration = videoView.getDuration();
            }
        }

        // After a player error videoView is null, so the screen continues only when the extras
        // give a positive duration; otherwise it closes.
        if (videoView != null || duration > 0) {
            videoSeekBar.setMax(duration);

            minDuration = extras.getInt("ARG_VIDEO_MIN_DURATION");
            maxDuration = extras.getInt("ARG_VIDEO_MAX_DURATION");

            // Example: duration 20000 with max 500, or with max 0, gives a max of 20000. A min of
            // -1, or one above the max, becomes 1000.
            if(maxDuration < 1000 || maxDuration > duration){
                maxDuration = duration;
            }

            if(minDuration < 0 || minDuration > maxDuration){
                minDuration = 1000;
            }


            restoreTrimRange();

            // Seeks to trimStart when it is past 200 ms, otherwise to 200 ms, and records the
            // target for onResume.
            if (videoView != null && trimStart > 200) {
                videoView.seekTo(trimStart);
                lastPosition = trimStart;
            } else if (videoView != null) {
                videoView.seekTo(200);
                lastPosition = 200;
            }

            timeText.setText(String.format(Locale.US, "%s - %s", formatTime(trimStart), formatTime(trimEnd)));
            startTimeText.setText(String.format(Locale.US, "%s", formatTime(trimStart)));
            endTimeText.setText(String.format(Locale.US, "%s", formatTime(trimEnd)));

            playArea.setEnabled(true);
            startMinusButton.setEnabled(true);
            startPlusButton.setEnabled(true);
            endMinusButton.setEnabled(true);
            endPlusButton.setEnabled(true);
            controlsLayout.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * Works only while playing; dropping message 2 stops the progress loop and shows the play icon
     * again.
     */
    private void pausePlayback() {
        if (videoView != null && videoView.isPlaying()) {
            playIcon.setVisibility(View.VISIBLE);
            handler.removeMessages(2);
            videoView.pause();
        }
    }

    private void startPlayback() {
        if (videoView == null) return;

        playIcon.setVisibility(View.GONE);
        if (restartFromStart) {
            restartFromStart = false;
            videoView.seekTo(trimStart);
        }
        // The message is queued and handled after this method returns, by which time start() has
        // run, so the handler's isPlaying check keeps the loop going.
        handler.sendEmptyMessage(2);
        videoView.start();
    }

    /**
     * A null bundle builds the result from the current selection. Example: 4000 to 10000 reports
     * start 4000 and EXTRA_TRIM_TIME 6000. A non-null bundle forwards extras returned by
     * VidTrimmerOld.
     */
    private void finishWithResult(Bundle bundle) {
        Intent intent = new Intent();
        if (bundle == null) {
            intent.putExtra("EXTRA_TRIM_URI", Uri.parse(videoPath));
            intent.putExtra("EXTRA_TRIM_START_POSITION", trimStart);
            intent.putExtra("EXTRA_TRIM_TIME", trimEnd - trimStart);
        } else {
            intent.putExtras(bundle);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the position relative to trimStart, floored at 0, and the trim length. Example: range
     * 5000 to 20000 at value 8000 shows "00:03 - 00:15". The seek bar moves only when the value
     * lies inside the range.
     */
    private void updateTimeDisplay(int value) {
        int startTime = value - trimStart;
        int trimDuration = trimEnd - trimStart;
        if (startTime < 0) {
            startTime = 0;
        }
        if (duration > 0) {
            if (value >= trimStart && value <= trimEnd) {
                videoSeekBar.setProgress(value);
            }
            positionText.setText(String.format(Locale.US, "%s - %s", formatTime(startTime), formatTime(trimDuration)));
        }
    }

    /**
     * Builds the initial selection from ARG_START_POS and ARG_END_POS, where -1 means absent.
     */
    private void restoreTrimRange() {
        int start = this.extras.getInt("ARG_START_POS", -1);
        int end = this.extras.getInt("ARG_END_POS", -1);

        // A start out of range becomes 0; an end out of range, or before the start, becomes
        // duration.
        if (start < 0 || start > duration) {
            start = 0;
        }
        if (end < 0 || end > duration) {
            end = duration;
        }
        if (end < start) {
            end = duration;
        }

        // Example: duration 30000, max 3000, start 25000 and end 30000 are 5000 apart, so the end
        // becomes 28000. Had start + max passed 30000, the start would first reset to 0.
        if ((end - start) > maxDuration) {
            if ((start + maxDuration) > duration) {
                start = 0;
            }
            end = start + maxDuration;
        }else if(end - start < minDuration){
            if ((start + minDuration) > duration) {
                start = 0;
            }
            end = start + minDuration;
        }

        trimStart = start;
        trimEnd = end;
        updateTimeDisplay(trimStart);
        if (videoView != null) {
            videoView.seekTo(trimStart);
        }
        // The thumbs are placed at 0 and at the maxDuration percent, then refreshed, before taking
        // the real trim positions as percentages of duration.
        rangeSeekBar.setThumbValue(0, 0.0f);
        rangeSeekBar.setThumbValue(1, (((float) maxDuration) * 100.0f) / ((float) duration));
        rangeSeekBar.refresh();
        rangeSeekBar.setThumbValue(0, (((float) trimStart) * 100.0f) / ((float) duration));
        rangeSeekBar.setThumbValue(1, (((float) trimEnd) * 100.0f) / ((float) duration));

        rangeSeekBar.setVisibility(View.VISIBLE);
        if (videoView != null) {
            videoSeekBar.setVisibility(View.VISIBLE);
        }
        // Re-runs onPrepareOptionsMenu now that initialized is true.
        invalidateOptionsMenu();
    }

    private void setupListeners() {
        (this.progressListeners = new ArrayList()).add(new ValueListener() {

            @Override
            public void onValue(int time, int duration, float scale) {
                VidTrimmer.this.onPlaybackProgress(time);
            }
        });


        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetRange();
            }
        });

        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                togglePlayback();
                return true;
            }
        });

        // On a player error, videoView becomes null, so later playback calls skip. The seek bar is
        // hidden and disabled, and initTrimRange still runs, so a range can be chosen from the
        // extras' duration.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (videoView != null) {
                    videoView.setVisibility(View.INVISIBLE);
                }
                videoView = null;
                handler.removeMessages(2);
                videoSeekBar.setVisibility(View.INVISIBLE);
                videoSeekBar.setEnabled(false);
                playIcon.setVisibility(View.INVISIBLE);
                playArea.setOnClickListener(null);
                initTrimRange();
                return true;
            }
        });

        playArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });

        // Drag start updates one edge, a move updates both edges, and the end of a drag pauses.
        // The seek bar is hidden during changes and shown again only while it is enabled.
        rangeSeekBar.setRangeSeekListener(new RangeSeekListener() {

            @Override
            public void onSeekStart(RangeSeekBarView view, int index, float value) {
                onThumbMoved(index, value);
            }

            @Override
            public void onSeekChanged(RangeSeekBarView view, int index, float value) {
                pausePlayback();
                videoSeekBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onSeekRange(RangeSeekBarView view, float start, float end) {
                if(videoSeekBar.isEnabled()){
                    videoSeekBar.setVisibility(View.VISIBLE);
                }
                pausePlayback();
            }

            @Override
            public void onSeekMoved(RangeSeekBarView view, int index, float minValue, float maxValue) {
                onRangeChanged(index, minValue, maxValue);
            }

            @Override
            public void onSeekEnd(RangeSeekBarView view, int index, float value) {
                onThumbPressed();
                if(videoSeekBar.isEnabled()){
                    videoSeekBar.setVisibility(View.VISIBLE);
                }
            }
        });

        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onSeekProgress(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared(mp);
            }
        });


        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlaybackCompleted();
            }
        });

        startMinusButton.setOnClickListener(nudgeListener);
        startPlusButton.setOnClickListener(nudgeListener);
        endMinusButton.setOnClickListener(nudgeListener);
        endPlusButton.setOnClickListener(nudgeListener);
    }

    /**
     * Aligns the seek bar with the range bar's first thumb. margin is the thumb offset minus half
     * the seek-bar thumb width, and the timeline is inset by the full offset. Example: offset 40
     * and a width of 30 give 25 for the seek bar and 40 for the timeline.
     */
    private void adjustSeekBarMargins() {
        int margin = ((Thumb) this.rangeSeekBar.getThumbs().get(0)).getOffset() - (this.videoSeekBar.getThumb().getMinimumWidth() / 2);

        RelativeLayout.LayoutParams videoSeekBarParams = (RelativeLayout.LayoutParams) this.videoSeekBar.getLayoutParams();
        videoSeekBarParams.setMargins(margin, 0, margin, 0);
        this.videoSeekBar.setLayoutParams(videoSeekBarParams);

        RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams) this.timeLine.getLayoutParams();
        timeParams.setMargins(margin + (this.videoSeekBar.getThumb().getMinimumWidth() / 2), 0, margin + (this.videoSeekBar.getThumb().getMinimumWidth() / 2), 0);
        this.timeLine.setLayoutParams(timeParams);
    }

    private void setVideoPath(String path) {
        // The player gets a file URI built from the path, while the timeline gets the path parsed
        // as a URI.
        this.videoView.setVideoURI(Uri.fromFile(new File(path)));
        if (this.videoView != null) {
            this.videoView.requestFocus();
        }
        this.timeLine.setVideo(Uri.parse(path));
    }

    /**
     * Example: 3725000 ms is 3725 s and shows "1:02:05"; 65000 ms shows "01:05". Hours are not
     * wrapped.
     */
    private String formatTime(int time) {
        int totalSec = time / 1000;
        int sec = totalSec % 60;
        int min = (totalSec / 60) % 60;
        int hour = totalSec / 3600;
        Formatter formatter = new Formatter();
        if (hour > 0) {
            return formatter.format(Locale.US, "%d:%02d:%02d", new Object[]{Integer.valueOf(hour), Integer.valueOf(min), Integer.valueOf(sec)}).toString();
        }
        return formatter.format(Locale.US, "%02d:%02d", new Object[]{Integer.valueOf(min), Integer.valueOf(sec)}).toString();
    }

    /**
     * Reaching or passing trimEnd pauses playback and makes the next play restart at trimStart.
     */
    private void onPlaybackProgress(int value) {
        if (this.videoView != null) {
            if (value >= this.trimEnd) {
                pausePlayback();
                this.restartFromStart = true;
            } else if (this.videoSeekBar != null) {
                updateTimeDisplay(value);
            }
        }
    }

    @Override
    public boolean shouldCreateMenu(Menu menu) {
        getMenuInflater().inflate(ConnectionRequest.trimmerMenu, menu);
        return true;
    }

    /**
     * Request 1001 comes from the old-trimmer menu item. Success forwards its extras as this
     * screen's result; anything else closes with the RESULT_CANCELED set in onCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (RESULT_OK == resultCode && data != null && data.getExtras() != null) {
                finishWithResult(data.getExtras());
                return;
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The controls stay disabled and hidden until initTrimRange. Margins are set before
     * readArguments starts loading the video.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.trimmerLayout);

        // Leaving without trimming reports a cancel.
        setResult(RESULT_CANCELED);

        bindViews();
        this.playArea.setEnabled(false);
        this.startMinusButton.setEnabled(false);
        this.startPlusButton.setEnabled(false);
        this.endMinusButton.setEnabled(false);
        this.endPlusButton.setEnabled(false);
        this.controlsLayout.setVisibility(View.INVISIBLE);
        setupListeners();
        adjustSeekBarMargins();
        readArguments();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pausePlayback();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        stopVideo();
        releaseResources();
    }

    /**
     * Passes the original extras with the current selection, so the other screen opens at the same
     * positions.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Ids.oldTrimmerItem) {
            Bundle bundle = new Bundle();
            bundle.putAll(this.extras);
            bundle.putInt("ARG_START_POS", this.trimStart);
            bundle.putInt("ARG_END_POS", this.trimEnd);
            Intent oldTrimmerIntent = new Intent(this, VidTrimmerOld.class);
            oldTrimmerIntent.putExtras(bundle);
            startActivityForResult(oldTrimmerIntent, 1001);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Remembers the position so onResume can seek back to it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pausePlayback();
        if (this.videoView != null) {
            this.lastPosition = this.videoView.getCurrentPosition();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // maxDuration never exceeds duration after clamping, so the item shows only after
        // initialization and when there is no length cap below the full video.
        if(!initialized || this.maxDuration < this.duration) {
            menu.findItem(Ids.oldTrimmerItem).setVisible(false);
        }else{
            menu.findItem(Ids.oldTrimmerItem).setVisible(true);

        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.videoView != null) {
            this.videoView.seekTo(this.lastPosition);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
