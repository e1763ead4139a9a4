/*
 * An activity that lets the user pick a time range inside a local video file and hands the start
 * and length back to the caller. onCreate binds the views, disables the controls and calls
 * readArguments, which validates the extras and starts loading the video. When the player is
 * prepared, or reports an error, initPlayback runs once to work out the durations and the first
 * range and to enable the controls. Later, drags on the range bar and the 300 ms nudge buttons go
 * through applySelection into startPosition and endPosition, which are in milliseconds. The
 * playback bar and progressUpdater show progress relative to startPosition, and the trim button
 * runs adjustRange and then returnResult.
 */
package com.galvolix.videotrimmer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.galvolix.videotrimmer.view.RangeSeekBar;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

import app.main.MainToolbarActivity;
import core.Ids;
import core.Layouts;
import core.Strings;
import app.util3.ScreenScaler;

public class VidTrimmerOld extends MainToolbarActivity
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Created in onCreate before readArguments, so it exists before any prepare or error callback
     * can pause playback or post progressUpdater.
     */
    private Handler uiHandler;

    private String videoPath;
    private Bundle intentExtras;
    /**
     * Makes initPlayback run only once, and the trim button is ignored until it is true.
     */
    private boolean initialized = false;
    /**
     * Set by the first onPrepared; later prepare callbacks return early while the player is still
     * present.
     */
    private boolean prepared = false;

    /**
     * Current selection in milliseconds; the playback bar's progress is counted from
     * startPosition, not from the start of the video.
     */
    private int startPosition = 0;
    private int endPosition = 0;
    private int totalDuration;
    private int minDuration;
    private int maxDuration;

    /**
     * Position to restore on resume: 200 after onCreate, the player position after onPause, and
     * never below 200 after onResume.
     */
    private int savedPosition;

    LinearLayout adjustLayout;
    /* package */ TextView durationText;
    /* package */ VideoView videoView;
    /* package */ RangeSeekBar rangeSeekBar;
    /* package */ SeekBar playbackSeekBar;
    /* package */ SeekBar secondarySeekBar;
    /* package */ TextView currentTimeText;
    /* package */ TextView titleText;
    /* package */ FrameLayout playContainer;
    /* package */ ImageView playIcon;
    /* package */ ImageView thumbnailView;
    /* package */ FrameLayout startDecreaseButton;
    /* package */ FrameLayout startIncreaseButton;
    /* package */ FrameLayout endDecreaseButton;
    /* package */ FrameLayout endIncreaseButton;

    /**
     * Polls every 100 ms while playing. Once the player reaches endPosition it pins the bar to its
     * max and pauses, and the pause removes any further posts. Example: start 2000, position 3500
     * gives progress 1500.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long currentPos = videoView.getCurrentPosition();
            if (currentPos >= endPosition) {
                playbackSeekBar.setProgress(playbackSeekBar.getMax());
                updateTimeLabels();
                pausePlayback();
            } else {
                playbackSeekBar.setProgress((int) (currentPos - startPosition));
                updateTimeLabels();
                uiHandler.postDelayed(this, 100);
            }
        }
    };

    private RangeSeekBar.OnRangeSeekBarChangeListener rangeChangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {

        @Override
        public void onRangeDragStarted(RangeSeekBar bar, RangeSeekBar.Thumb thumb, Number minValue, Number maxValue) {
            beginRangeDrag(bar, thumb, (Integer) minValue, (Integer) maxValue);
        }

        @Override
        public void onRangeDragStopped(RangeSeekBar bar, RangeSeekBar.Thumb thumb, Number minValue, Number maxValue) {
            applyRange(bar, thumb, (Integer) minValue, (Integer) maxValue);
        }

        @Override
        public void onRangeValuesChanged(RangeSeekBar bar, RangeSeekBar.Thumb thumb, Number minValue, Number maxValue) {
            handleRangeChanged(bar, thumb, (Integer) minValue, (Integer) maxValue);
        }

        // Pauses playback and hides the play icon for the whole drag.
        public void beginRangeDrag(RangeSeekBar bar, RangeSeekBar.Thumb thumb, Integer minValue, Integer maxValue) {
            pausePlayback();
            if (videoView != null) {
                playIcon.setVisibility(View.INVISIBLE);
            }
            rangeSeekBar.setShowLabelsAbove(true);
        }

        // On drag stop, the bar max and the seek use the thumb values directly, without the
        // maxDuration cap that applySelection applies to the fields.
        public void applyRange(RangeSeekBar bar, RangeSeekBar.Thumb thumb, Integer minValue, Integer maxValue) {
            if (videoView != null) {
                playIcon.setVisibility(View.VISIBLE);
            }
            rangeSeekBar.setShowLabelsAbove(true);
            playbackSeekBar.setMax(maxValue - minValue);
            if (thumb == RangeSeekBar.Thumb.MAX) {
                if (videoView != null) {
                    videoView.seekTo(maxValue);
                }
                playbackSeekBar.setProgress(playbackSeekBar.getMax());
            } else {
                if (videoView != null) {
                    videoView.seekTo(minValue);
                }
                playbackSeekBar.setProgress(0);
            }
            updateTimeLabels();
        }

        // Because onCreate enables setNotifyWhileDragging, this runs during the drag and keeps
        // startPosition and endPosition in step with the thumbs.
        public void handleRangeChanged(RangeSeekBar bar, RangeSeekBar.Thumb thumb, Integer minValue, Integer maxValue) {
            applySelection(thumb);
        }
    };

    /**
     * Each button moves one thumb by 300 ms. An unknown id leaves thumb null, and applySelection
     * then takes its else branch, as for MAX.
     */
    private View.OnClickListener rangeButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            RangeSeekBar.Thumb thumb = null;
            if (v.getId() == Ids.start_decrease_button) {// start - 300ms
                rangeSeekBar
                        .setSelectedMinValue((Integer) rangeSeekBar.getSelectedMinValue() - 300);
                thumb = RangeSeekBar.Thumb.MIN;
            } else if (v.getId() == Ids.start_increase_button) {// start + 300ms
                rangeSeekBar
                        .setSelectedMinValue((Integer) rangeSeekBar.getSelectedMinValue() + 300);
                thumb = RangeSeekBar.Thumb.MIN;
            } else if (v.getId() == Ids.end_decrease_button) {// end - 300ms
                rangeSeekBar
                        .setSelectedMaxValue((Integer) rangeSeekBar.getSelectedMaxValue() - 300);
                thumb = RangeSeekBar.Thumb.MAX;
            } else if (v.getId() == Ids.end_increase_button) {// end + 300ms
                rangeSeekBar
                        .setSelectedMaxValue((Integer) rangeSeekBar.getSelectedMaxValue() + 300);
                thumb = RangeSeekBar.Thumb.MAX;
            }

            applySelection(thumb);
        }
    };

    /**
     * Splits milliseconds into h:mm:ss, or mm:ss under an hour. Example: 3725000 ms is 3725 s,
     * giving hours 1, minutes 62 % 60 = 2 and seconds 5, so "1:02:05"; 65000 ms gives "01:05".
     */
    private String formatTime(int ms) {
        int seconds = (ms / 1000) % 60;
        int minutes = (ms / 1000 / 60) % 60;
        int hours = (ms / 1000) / 3600;
        Formatter timeFormatter = new Formatter();
        return (hours > 0 ? timeFormatter.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : timeFormatter.format(Locale.US, "%02d:%02d", minutes, seconds)).toString();
    }

    /**
     * Reads only the path, the title and the button text here; the durations and range extras are
     * read later, once the player has reported back.
     */
    private void readArguments() {
        intentExtras = getIntent().getExtras();
        // A missing bundle and a missing key are both treated as an invalid path: a toast is shown
        // and the activity finishes.
        if (intentExtras == null || !intentExtras.containsKey("ARG_VIDEO_PATH")) {
            // no video path supplied
            Toast.makeText(getApplicationContext(), Strings.invalid_video_path, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoPath = intentExtras.getString("ARG_VIDEO_PATH");
        if (videoPath == null) {
            Toast.makeText(getApplicationContext(), Strings.invalid_video_path, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String trimTitle = intentExtras.getString("ARG_TRIM_TITLE");
        if (!TextUtils.isEmpty(trimTitle)) {
            setToolbarTitle(trimTitle);
        }
        String trimButtonText = intentExtras.getString("ARG_BTN_TRIM_TEXT");
        if (!TextUtils.isEmpty(trimButtonText)) {
            TextView trimButtonLabel = (TextView) findViewById(Ids.trim_button_text);
            trimButtonLabel.setText(trimButtonText);
        }
        loadVideo();
    }

    /**
     * setVideoURI starts asynchronous preparation, and the prepare or error listener set in
     * onCreate continues the setup.
     */
    private void loadVideo() {
        thumbnailView.setVisibility(View.INVISIBLE);
        rangeSeekBar.setShowLabelsAbove(true);
        rangeSeekBar.setEnabled(true);
        playbackSeekBar.setEnabled(true);
        videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
    }

    /**
     * Reads both thumbs, then caps the length at maxDuration by moving only the endPosition field;
     * the range bar's max thumb keeps its value. Example: thumbs 5000 and 40000 with maxDuration
     * 30000 give endPosition 35000 and a bar max of 30000. It then seeks to the edge that moved.
     */
    private void applySelection(RangeSeekBar.Thumb thumb) {
        startPosition = Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMinValue()));
        endPosition = Integer.parseInt(String.valueOf(rangeSeekBar.getSelectedMaxValue()));
        if (endPosition - startPosition > maxDuration) {
            endPosition = startPosition + maxDuration;
        }
        playbackSeekBar.setMax(endPosition - startPosition);
        if (thumb == RangeSeekBar.Thumb.MIN) {
            if (this.videoView != null) {
                this.videoView.seekTo(startPosition);
            }
            playbackSeekBar.setProgress(0);
        } else {
            if (this.videoView != null) {
                this.videoView.seekTo(endPosition);
            }
            playbackSeekBar.setProgress(playbackSeekBar.getMax());
        }
        updateTimeLabels();
    }

    /**
     * Runs when the trim button is pressed. A selection covering the whole video becomes 0 to
     * maxDuration. A selection shorter than minDuration is lengthened to the right if there is
     * room, else to the left, else left as is. Example: total 60000, min 5000, range 10000–12000
     * is 3000 short, and 48000 ms remain on the right, so endPosition becomes 15000.
     */
    private void adjustRange() {
        pausePlayback();

        if (startPosition <= 0 && endPosition >= ( totalDuration) ) {
            // default range
            startPosition = 0;
            endPosition = maxDuration;
        }
        if ((endPosition - startPosition) < minDuration) {
            // normalize the selection range
            if ((totalDuration - endPosition) > (minDuration - (endPosition - startPosition))) {
                // select a duration right of the selected range
                endPosition += (minDuration - (endPosition - startPosition));
            } else if (startPosition > (minDuration - (endPosition - startPosition))) {
                // select a duration left of the selected range
                startPosition -= (minDuration - (endPosition - startPosition));
            }
        }

        returnResult();
    }

    /**
     * Reached from onPrepared or onError. The total duration comes from the extra, or from the
     * player when the extra is 0 or less. Out-of-range limits are replaced: maxDuration below 1000
     * or above the total becomes the total, and minDuration below 0 or above max becomes 1000.
     * Example: total 20000 with no max extra gives maxDuration 20000.
     */
    private void initPlayback() {
        if (initialized) {
            return;
        }
        initialized = true;
        totalDuration = intentExtras
                .getInt("ARG_VIDEO_TOTAL_DURATION");
        if (totalDuration <= 0) {
            if (videoView != null) {
                totalDuration = videoView.getDuration() ;
            }
        }

        // The player is only null after onError, so with no usable duration there is nothing left
        // to trim.
        if (videoView == null && totalDuration <= 0) {
            finish();
            return;
        }

        minDuration = intentExtras.getInt("ARG_VIDEO_MIN_DURATION");
        maxDuration = intentExtras.getInt("ARG_VIDEO_MAX_DURATION");
        if (maxDuration < 1000 || maxDuration > totalDuration) {
            maxDuration = totalDuration;
        }
        if (minDuration < 0 || minDuration > maxDuration) {
            minDuration = 1000;
        }
        initRange();
        rangeSeekBar.setRangeValues(0, totalDuration );
        rangeSeekBar.setSelectedMinValue(startPosition);
        rangeSeekBar.setSelectedMaxValue(endPosition);
        playbackSeekBar.setMax(endPosition - startPosition);
        playbackSeekBar.setProgress(0);
        updateTimeLabels();
        rangeSeekBar.setEnabled(true);
        playbackSeekBar.setEnabled(true);
        startDecreaseButton.setEnabled(true);
        startIncreaseButton.setEnabled(true);
        endDecreaseButton.setEnabled(true);
        endIncreaseButton.setEnabled(true);
        playContainer.setEnabled(true);

        // A start past 200 ms is shown directly and becomes the restore point; otherwise the saved
        // position is shown and the restore point is reset to 200.
        if (videoView != null && startPosition > 200) {
            videoView.seekTo(startPosition);
            savedPosition = startPosition;
        } else {
            if (videoView != null) {
                videoView.seekTo(savedPosition);
                savedPosition = 200;
            }
        }

    }

    /**
     * Always cancels the progress polling. With no player, the play icon is removed from the
     * layout instead of shown.
     */
    private void pausePlayback() {
        if (videoView != null) {
            videoView.pause();
            playIcon.setVisibility(View.VISIBLE);
        } else {
            playIcon.setVisibility(View.GONE);
        }
        uiHandler.removeCallbacks(progressUpdater);
    }


    /**
     * Result extras are the path as a Uri, the start in ms and the length in ms. Leaving the
     * screen any other way keeps the RESULT_CANCELED set in onCreate.
     */
    private void returnResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("EXTRA_TRIM_URI", Uri.parse(videoPath));
        returnIntent.putExtra("EXTRA_TRIM_START_POSITION", startPosition);
        returnIntent.putExtra("EXTRA_TRIM_TIME", endPosition - startPosition);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Fits the requested start and end, read with -1 as the default, into the video. Out-of-range
     * values become 0 or the total, and a reversed pair gets end = total. The length is then
     * forced into the range minDuration to maxDuration, restarting at 0 if the window would run
     * past the total. Example: total 60000, min 10000, 55000–60000 is too short and 65000 > 60000,
     * so the range becomes 0–10000.
     */
    private void initRange() {
        Bundle extras = getIntent().getExtras();
        // finish() does not stop this call's caller; initPlayback goes on with the positions
        // unchanged.
        if (extras == null) {
            finish();
            return;
        }
        if (minDuration < 0 || minDuration > totalDuration) {
            minDuration = 0;
        }
        if (maxDuration < minDuration || maxDuration > totalDuration) {
            maxDuration = totalDuration;
        }
        int startGiven =  extras.getInt("ARG_START_POS", -1);
        int endGiven = extras.getInt("ARG_END_POS", -1);

        if ((startGiven < 0) || (startGiven > totalDuration)) {
            startGiven = 0;
        }
        if ((endGiven < 0) || (endGiven > totalDuration)) {
            endGiven = totalDuration;
        }
        if (endGiven < startGiven) {
            endGiven = totalDuration;
        }
        int durationGiven = endGiven - startGiven;

        if (durationGiven > maxDuration) {
            startGiven = startGiven + maxDuration > totalDuration ? 0 : startGiven;
            endGiven = startGiven + maxDuration;
        } else if (durationGiven < minDuration) {
            startGiven = startGiven + minDuration > totalDuration ? 0 : startGiven;
            endGiven = startGiven + minDuration;
        }
        startPosition = startGiven;
        endPosition = endGiven;
        Log.i("TimeRanges::", startPosition + ", " + endPosition);
    }

    /**
     * Besides refreshing both labels, it also caps endPosition at startPosition + maxDuration.
     * Both labels show 00:00 while no path is set.
     */
    private void updateTimeLabels() {
        int currentTime = playbackSeekBar.getProgress();
        if (currentTime > maxDuration) {
            currentTime = maxDuration;
        }
        if (endPosition - startPosition > maxDuration) {
            endPosition = startPosition + maxDuration;
        }
        currentTimeText.setText(formatTime(videoPath != null ? currentTime : 0));
        durationText.setText(formatTime(videoPath != null ? endPosition - startPosition : 0));
    }

    /**
     * If the player sits at or outside either edge, for example after progressUpdater stopped it
     * at the end, playback restarts from startPosition.
     */
    private void startPlayback() {
        if (videoView == null) {
            pausePlayback();
            return;
        }
        thumbnailView.setVisibility(View.INVISIBLE);
        long currentPosition =  videoView.getCurrentPosition() ;
        if (currentPosition >= endPosition
                || currentPosition <= startPosition) {
            playbackSeekBar.setProgress(0);
            videoView.seekTo( startPosition);
        }
        playIcon.setVisibility(View.INVISIBLE);
        videoView.start();
        startProgressUpdates();
    }

    /**
     * Posts at once, so the first progress update does not wait 100 ms.
     */
    public void startProgressUpdates() {
        uiHandler.post(progressUpdater);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Ids.play_container) {// toggle playing on a video click
            if (videoView == null) {
                Toast.makeText(getApplicationContext(), Strings.video_not_playable,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            if (videoView.isPlaying()) {
                pausePlayback();
            } else {
                startPlayback();
            }
        } else if (v.getId() == Ids.trim_button) {
            // Ignored until initPlayback has set the durations and the range.
            if (!initialized) {
                return;
            }
            adjustRange();
        }
    }

    /**
     * Every range and playback control starts disabled, and only initPlayback enables them.
     * readArguments comes last because it uses the bound views, and its loading leads to the
     * listeners registered here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.vid_trimmer_old);
        setResult(RESULT_CANCELED);
        playContainer = (FrameLayout) findViewById(Ids.play_container);
        videoView = (VideoView) findViewById(Ids.video_view);
        adjustLayout = (LinearLayout) findViewById(Ids.trim_button);
        rangeSeekBar = (RangeSeekBar) findViewById(Ids.range_seek_bar);
        playbackSeekBar = (SeekBar) findViewById(Ids.playback_seek_bar);
        secondarySeekBar = (SeekBar) findViewById(Ids.secondary_seek_bar);
        currentTimeText = (TextView) findViewById(Ids.current_time_text);
        titleText = (TextView) findViewById(Ids.title_text);
        durationText = (TextView) findViewById(Ids.duration_text);
        playIcon = (ImageView) findViewById(Ids.play_icon);
        thumbnailView = (ImageView) findViewById(Ids.thumbnail_view);
        startDecreaseButton = (FrameLayout) findViewById(Ids.start_decrease_button);
        startIncreaseButton = (FrameLayout) findViewById(Ids.start_increase_button);
        endDecreaseButton = (FrameLayout) findViewById(Ids.end_decrease_button);
        endIncreaseButton = (FrameLayout) findViewById(Ids.end_increase_button);

        ScreenScaler.attach(this);
        ScreenScaler.scaleView(findViewById(Ids.root_layout));

        savedPosition = 200;


        videoView.setMediaController(null);

        // set listeners
        rangeSeekBar.setNotifyWhileDragging(true);
        adjustLayout.setOnClickListener(this);
        playContainer.setOnClickListener(this);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeChangeListener);
        playbackSeekBar.setOnSeekBarChangeListener(this);
        startDecreaseButton.setOnClickListener(rangeButtonListener);
        startIncreaseButton.setOnClickListener(rangeButtonListener);
        endDecreaseButton.setOnClickListener(rangeButtonListener);
        endIncreaseButton.setOnClickListener(rangeButtonListener);
        // init UI and logic
        uiHandler = new Handler();
        // At this point videoPath is still null, so both labels show 00:00.
        updateTimeLabels();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer playerListener) {
                // After onError the player is null, so this guard no longer blocks.
                if (prepared && videoView != null) return;
                prepared = true;
                playContainer.setVisibility(View.VISIBLE);
                initPlayback();
            }
        });
        // Nulling videoView makes every null check treat the video as unplayable. initPlayback
        // still runs so a range can be chosen from the duration extra, and returning true marks
        // the error as handled.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer playerListener, int what, int extra) {
                videoView = null;
                pausePlayback();
                playIcon.setVisibility(View.GONE);
                playContainer.setOnClickListener(null);
                initPlayback();
                return true;
            }
        });

        rangeSeekBar.setEnabled(false);
        playbackSeekBar.setEnabled(false);
        startDecreaseButton.setEnabled(false);
        startIncreaseButton.setEnabled(false);
        endDecreaseButton.setEnabled(false);
        endIncreaseButton.setEnabled(false);
        playContainer.setEnabled(false);

        readArguments();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        pausePlayback();
    }

    /**
     * Stores the player position for onResume before pausing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            savedPosition =  videoView.getCurrentPosition() ;
        }
        pausePlayback();
    }

    /**
     * Only user drags seek, by adding startPosition back to the bar value. Example: start 2000 and
     * progress 1500 seek to 3500. Without a player or path, the bar is held at 0.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (videoPath == null || videoView == null) {
            playbackSeekBar.setProgress(0);
            return;
        }
        if (fromUser) {
            videoView.seekTo( seekBar.getProgress()
                    + startPosition);
            updateTimeLabels();
        }
    }

    /**
     * Restores the stored position, at least 200 ms in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (savedPosition < 200 ) {
            savedPosition = 200;
        }
        if (this.videoView != null) {
            this.videoView.seekTo(savedPosition);
        }
    }

    /**
     * Stops the polling while the user drags, so the drag and the timer don't both move the bar.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        uiHandler.removeCallbacks(progressUpdater);
    }

    /**
     * Polling resumes only if the video is still playing after the drag.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (videoView != null && videoView.isPlaying()) {
            startProgressUpdates();
        }
    }

}
