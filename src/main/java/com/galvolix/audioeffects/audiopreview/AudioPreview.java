/*
 * Shows a play button, a range seek bar, a read-only progress bar and time labels for previewing a
 * selected stretch of an audio source with a MediaPlayer. Range thumbs are percentages (0–100)
 * that are mapped to milliseconds of totalDuration, giving startSeek and endSeek. An optional
 * FFmpeg command can run on a worker thread to write a cut output file, which is then played
 * instead of the main source. Shared state is guarded by lock. setSource must come first: it posts
 * setPlayUri, which prepares mainUri, and onPrepared then runs setupRange, which sets initialized.
 * loadMedia, reset and setSelectedRange do nothing until that has happened.
 */
package com.galvolix.audioeffects.audiopreview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.equalizer.DebugLog;
import app.media2.VideoThumbnails;

import com.galvolix.audioeffects.audiopreview.rangeseekbar.AudioPreviewRangeSeekBar;

import res.AttrIds;
import res.ColorIds;
import res.DrawableIds;
import res.IdRes;
import res.LayoutIds;
import res.StringRes;

import seekbar.RangeSeekListener;

import java.io.File;
import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

import ffmpeg.FFmpegCommand;
import ffmpeg.FfmpegListener;

import app.util.FileUtils;

public class AudioPreview extends LinearLayout {

    private ImageView playIcon;

    private FrameLayout playButtonContainer;
    private ProgressBar loadingBar;

    private AudioPreviewRangeSeekBar rangeSeekBar;
    private UntouchableSeekBar progressBar;

    private TextView currentTimeText;
    private TextView rangeTimeText;
    private TextView totalTimeText;

    /**
     * Writes into formatBuilder, which formatTime empties before each call so every result holds
     * only one time string.
     */
    private Formatter timeFormatter;
    private StringBuilder formatBuilder;

    private MediaPlayer mediaPlayer;
    private final Object lock = new Object();

    private Handler handler = new Handler();
    /**
     * startSeek and endSeek are milliseconds on the main source's timeline, and totalDuration is
     * its length in milliseconds.
     */
    private int startSeek;
    private int endSeek;
    private int totalDuration;

    /**
     * When true, the next play() first seeks to the start of the range.
     */
    private boolean needsSeek = true;
    /**
     * Set when playback is asked for before the player is prepared, so onPrepared starts it later.
     */
    private boolean pendingPlay = false;
    /**
     * True after the range was moved or a command was stored without starting, so a click on play
     * runs the cut first.
     */
    private boolean rangeSet = false;

    private boolean initialized = false;

    /**
     * currentUri and mainUri are compared by reference; when they differ the player holds the cut
     * output, whose position 0 matches startSeek.
     */
    private Uri currentUri;
    private Uri mainUri;

    private Uri outputUri;
    private FFmpegCommand mediaInfo;

    private Thread workerThread;
    private Process ffmpegProcess;

    /**
     * Holds -1 while no cut job runs; otherwise it holds the nanoTime id of the current job, which
     * callbacks check against their own id.
     */
    private long processStartTime = -1;
    /**
     * Set by pause() and release() to stop onPrepared from starting playback on its own.
     */
    private boolean suspended = false;

    private boolean durationKnown;
    /**
     * States as used below: -1 no player, 0 preparing, 1 prepared or paused, 2 playing, 3 failed.
     */
    private int playState = -1;

    /**
     * Reposts itself every 100 ms while playing, to move the progress bar and the time text.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int progress = mediaPlayer.getCurrentPosition();
            if (currentUri == mainUri) {
                // On the main source playback is clamped at the range end, e.g. endSeek 30000 and
                // position 30120 give 30000, which equals endSeek and pauses, with needsSeek set
                // so the next play restarts at startSeek.
                if (progress > endSeek)
                    progress = endSeek;
                progressBar.setVisibility(progress > startSeek && progress < endSeek ? VISIBLE : INVISIBLE);
                progressBar.setProgress(progress);
                updateTimeDisplay();
                if (progress == endSeek) {
                    needsSeek = true;
                    pausePlayback();
                } else
                    handler.postDelayed(this, 100);
            } else {
                // The cut output starts at 0, so startSeek is added to keep the bar on the main
                // timeline, e.g. startSeek 12000 and position 500 give 12500.
                progress = startSeek + progress;
                progressBar.setVisibility(progress > startSeek && progress < endSeek ? VISIBLE : INVISIBLE);
                progressBar.setProgress(progress);
                updateTimeDisplay();
                handler.postDelayed(this, 100);
            }
        }
    };

    private MediaInitListener mediaInitListener;
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Handles the natural end of the source; for the cut output this is what stops the
            // updater.
            onPlaybackCompleted();
        }
    };
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Keeps a duration the player reports even on failure, before handleError uses it to
            // set up the range.
            if (currentUri == mainUri && totalDuration <= 0 && mp.getDuration() > 0) {
                totalDuration = mp.getDuration();
            }
            handleError();
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            playState = 1;
            if (currentUri == mainUri) {
                // The player's duration is used only when setSource gave none (0 or less), and
                // only once per source.
                if (!durationKnown) {
                    if (totalDuration <= 0)
                        totalDuration = player.getDuration();
                    durationKnown = true;
                }
                setupRange();
            }

            // The spinner stays up while a cut job is running; the job's own callback restores the
            // play button.
            if (processStartTime == -1) {
                loadingBar.setVisibility(INVISIBLE);
                playButtonContainer.setVisibility(VISIBLE);
            }
            progressBar.setProgress(startSeek);
            updateTimeDisplay();
            // Auto-play only when it was asked for and the view isn't suspended; the request is
            // cleared either way.
            if (pendingPlay && !suspended) {
                play();
            }
            pendingPlay = false;
        }
    };
    private boolean rangeVisible = true;
    private RangeChangeListener rangeChangeListener;

    /**
     * Every thumb value here is a percentage from 0 to 100 of totalDuration.
     */
    private RangeSeekListener rangeListener = new RangeSeekListener() {
        @Override
        public void onStartTouch(AudioPreviewRangeSeekBar seekBar, int thumb, float value) {
            pausePlayback();
        }

        @Override
        public void onStopTouch(AudioPreviewRangeSeekBar seekBar, int thumb, float value) {
            pausePlayback();

            if (rangeChangeListener != null)
                rangeChangeListener.onRangeChanged(seekBar.getThumbValue(0), seekBar.getThumbValue(1));
        }

        @Override
        public void onRangeChanged(AudioPreviewRangeSeekBar seekBar, float minValue, float maxValue) {
            pausePlayback();

            if (rangeChangeListener != null)
                rangeChangeListener.onRangeChanged(minValue, maxValue);
        }

        @Override
        public void onRangeChanging(AudioPreviewRangeSeekBar seekBar, int mThumbIndex, float minThumbValue,
                                   float maxThumbValue) {
            // Dragging cancels a running cut and pauses. Example: thumbs 25 and 40 with
            // totalDuration 120000 give startSeek 30000 and endSeek 48000.
            cancelFfmpeg();
            pausePlayback();
            float percentStart = minThumbValue / (float) 100;
            float percentEnd = maxThumbValue / (float) 100;
            int start = (int) (percentStart * totalDuration);
            int end = (int) (percentEnd * totalDuration);
            startSeek = start;
            endSeek = end;
            progressBar.setVisibility(INVISIBLE);
            updateRangeText(startSeek);
            needsSeek = true;
            // Makes the next click on play cut the new range before playing.
            rangeSet = true;
        }

        @Override
        public void onValueChanged(AudioPreviewRangeSeekBar seekBar, int index, float thumbvalue) {
            cancelFfmpeg();
            pausePlayback();
            float percent = thumbvalue / (float) 100;
            DebugLog.log("onSeek", index + ": " + (totalDuration * percent));
            int pos = (int) (percent * totalDuration);
            if (index == 0)
                startSeek = pos;
            else
                endSeek = pos;

            progressBar.setVisibility(INVISIBLE);
            updateRangeText(pos);
            needsSeek = true;
            rangeSet = true;
        }
    };

    private void handleError() {
        // On the main source the range is still set up, so the controls work even when the file
        // can't be played.
        if (mainUri == currentUri) {
            setupRange();
        }

        releasePlayer();
        // Must follow releasePlayer, which sets the state to -1; state 3 makes play() show the
        // message instead of preparing again.
        playState = 3;
        if (processStartTime == -1) {
            loadingBar.setVisibility(INVISIBLE);
            playButtonContainer.setVisibility(VISIBLE);
        }
        // The message is shown only when the user had asked to play.
        if (pendingPlay) {
            Toast.makeText(getContext().getApplicationContext(), StringRes.NOT_PLAYABLE, Toast.LENGTH_SHORT).show();
            pendingPlay = false;
        }
    }

    private void setupRange() {
        synchronized (lock) {
            // Runs once per source; setSource clears initialized so the next prepare or error sets
            // the range again.
            if (initialized)
                return;
            initialized = true;
            progressBar.setMax(totalDuration);
            progressBar.setProgress(0);
            currentTimeText.setText(formatTime(0));
            totalTimeText.setText(formatTime(totalDuration));
            // The initial selection covers at most 30 seconds
            int firstEnd = totalDuration;
            if (30000 <= firstEnd)
                firstEnd = 30000;
            if (rangeVisible) {
                rangeSeekBar.setThumbValue(0, 0);
                rangeSeekBar.setThumbValue(1, (firstEnd / (float) totalDuration) * 100);

                rangeSeekBar.updateMaxWidth();
                DebugLog.log("MaxWidth:", "" + ((firstEnd / (float) totalDuration) * 100));
                startSeek = 0;
                endSeek = firstEnd;
            } else {
                startSeek = 0;
                endSeek = totalDuration;
            }
            updateRangeText(startSeek);

            // Receives whether the duration came from a successful prepare, since on the error
            // path durationKnown stays false.
            if (mediaInitListener != null)
                mediaInitListener.onInitialized(durationKnown);
        }
    }

    private void updateRangeText(int position) {
        // Shows the given position followed by the range length endSeek − startSeek.
        String startTime = formatTime(position);
        String durationTime = formatTime(endSeek - startSeek);
        String totalTime = String.format(Locale.US, "%s - %s", startTime, durationTime);
        rangeTimeText.setText(totalTime);
    }

    private void updateTimeDisplay() {
        // The player is only asked for its position in states 1 and 2, when a prepared player
        // exists; otherwise 00:00 is shown.
        String currentTime = formatTime(playState != 1 && playState != 2 ? 0 : mediaPlayer.getCurrentPosition());
        String durationTime = formatTime(endSeek - startSeek);
        rangeTimeText.setText(String.format(Locale.US, "%s - %s", currentTime, durationTime));
    }

    /**
     * Turns milliseconds into mm:ss, or h:mm:ss from one hour up, e.g. 65000 gives 01:05 and
     * 3725000 gives 1:02:05.
     */
    private String formatTime(int position) {
        int totalSeconds = position / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to formatBuilder, so clearing it here keeps earlier results out of the
        // returned string.
        formatBuilder.setLength(0);
        return hours > 0 ? timeFormatter.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds).toString() :
                timeFormatter.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }

    /**
     * The end of playback leaves the player in state 1 with needsSeek set, so play() restarts from
     * the range start without preparing again.
     */
    private void onPlaybackCompleted() {
        synchronized (lock) {
            playIcon.setImageResource(DrawableIds.PLAY);
            handler.removeCallbacks(progressUpdater);
            progressBar.setVisibility(INVISIBLE);
            if (mainUri == currentUri) {
                String startTime = formatTime(endSeek);
                String durationTime = formatTime(endSeek - startSeek);
                String totalTime = String.format(Locale.US, "%s - %s", startTime, durationTime);
                rangeTimeText.setText(totalTime);
            }
            needsSeek = true;
            playState = 1;
        }
    }

    private void releasePlayer() {
        synchronized (lock) {
            // Pausing first removes the progress updater before the player it reads is released.
            pausePlayback();
            if (mediaPlayer != null)
                mediaPlayer.release();
            mediaPlayer = null;
            progressBar.setProgress(startSeek);
            progressBar.setVisibility(INVISIBLE);
            if (processStartTime == -1) {
                loadingBar.setVisibility(INVISIBLE);
                playButtonContainer.setVisibility(VISIBLE);
            }
            // State -1 makes the next play() prepare currentUri again.
            playState = -1;
        }
    }

    private void preparePlayer(Uri uri) {
        synchronized (lock) {
            releasePlayer();
            if (uri == null) {
                return;
            }
            try {
                playState = 0;
                // currentUri is set before preparing so the listeners can tell the main source
                // from the cut output.
                currentUri = uri;
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnErrorListener(errorListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setDataSource(getContext(), uri);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setNextMediaPlayer(null);
                mediaPlayer.setLooping(false);
                mediaPlayer.setScreenOnWhilePlaying(true);
                // prepare() is synchronous and runs on the calling thread.
                mediaPlayer.prepare();
            } catch (IOException | IllegalArgumentException | SecurityException e) {
                // Failures while setting the source or preparing go to handleError, which leaves
                // state 3.
                handleError();
            }
        }
    }

    private void cancelFfmpeg() {
        synchronized (lock) {
            // Resetting the id makes callbacks from the cancelled job fail their id check, so they
            // neither keep the process nor switch the source.
            processStartTime = -1;
            if (ffmpegProcess != null)
                ffmpegProcess.destroy();
            if (workerThread != null)
                workerThread.interrupt();
            workerThread = null;
            ffmpegProcess = null;
        }
    }

    private void startCutting() {
        synchronized (lock) {
            pausePlayback();
            cancelFfmpeg();
            // The job id is nanoTime at start; FfmpegCallback keeps it to match its callbacks
            // against the current job.
            processStartTime = System.nanoTime();
            // The spinner hides the play button until onFinished posts its result.
            loadingBar.setVisibility(VISIBLE);
            playButtonContainer.setVisibility(INVISIBLE);
            String outputDir = FileUtils.getParentPath(FileUtils.getFilePath(getContext(), outputUri));
            File file = new File(outputDir);
            file.mkdirs();
            // Any earlier file at the output path is removed before the command writes a new one.
            FileUtils.deleteFile(FileUtils.getFilePath(getContext(), outputUri));

            final long jobId = processStartTime;
            workerThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The callback's id is taken when the job starts, so it stays tied to this job.
                    VideoThumbnails.processMedia(getContext(), mediaInfo, new FfmpegCallback(jobId));
                }
            });
            workerThread.start();
        }
    }

    private void setPlayUri(Uri uri) {
        synchronized (lock) {
            // Does nothing before setSource; a null uri means the main source.
            if (mainUri == null)
                return;
            if (uri == null) {
                uri = mainUri;
            }
            loadingBar.setVisibility(INVISIBLE);
            playIcon.setVisibility(VISIBLE);

            preparePlayer(uri);
        }
    }

    /**
     * Reads styled attributes with defaults, inflates the layout into this view, tints the parts
     * and wires the click and range listeners.
     */
    private void initViews(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, AttrIds.AUDIO_PREVIEW);
        int color = ta.getColor(AttrIds.TEXT_COLOR, ContextCompat.getColor(getContext(), ColorIds.DEFAULT_TEXT));
        int seekColor = ta.getColor(AttrIds.SEEK_COLOR, ContextCompat.getColor(getContext(), ColorIds.DEFAULT_SEEK));
        int iconColor = ta.getColor(AttrIds.ICON_COLOR, ContextCompat.getColor(getContext(), ColorIds.DEFAULT_ICON));
        int progressColor = ta.getColor(AttrIds.PROGRESS_COLOR,
                ContextCompat.getColor(getContext(), ColorIds.DEFAULT_PROGRESS));
        int thumbColor = ta.getColor(AttrIds.ICON_COLOR, ContextCompat.getColor(getContext(), ColorIds.DEFAULT_THUMB));
        int borderColor = ta.getColor(AttrIds.BORDER_COLOR,
                ContextCompat.getColor(getContext(), ColorIds.DEFAULT_BORDER));
        int inTrackColor = ta.getColor(AttrIds.IN_TRACK_COLOR,
                ContextCompat.getColor(getContext(), ColorIds.DEFAULT_IN_TRACK));
        int outTrackColor = ta.getColor(AttrIds.OUT_TRACK_COLOR,
                ContextCompat.getColor(getContext(), ColorIds.DEFAULT_OUT_TRACK));
        // When false the range bar is hidden and setupRange uses the whole source as the range.
        rangeVisible = ta.getBoolean(AttrIds.SHOW_RANGE, true);
        ta.recycle();
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(LayoutIds.AUDIO_PREVIEW, this);
        playIcon = (ImageView) findViewById(IdRes.PLAY_BUTTON);
        playButtonContainer = (FrameLayout) findViewById(IdRes.PLAY_CONTAINER);
        loadingBar = (ProgressBar) findViewById(IdRes.LOADING_BAR);
        rangeSeekBar = (AudioPreviewRangeSeekBar) findViewById(IdRes.RANGE_SEEK_BAR);
        progressBar = (UntouchableSeekBar) findViewById(IdRes.PROGRESS_BAR);

        currentTimeText = (TextView) findViewById(IdRes.CURRENT_TIME);
        rangeTimeText = (TextView) findViewById(IdRes.RANGE_TIME);
        totalTimeText = (TextView) findViewById(IdRes.TOTAL_TIME);

        TextView cutText = (TextView) findViewById(IdRes.CUT_TEXT);

        rangeSeekBar.setBorderColor(borderColor);
        rangeSeekBar.setInTrackColor(inTrackColor);
        rangeSeekBar.setOutTrackColor(outTrackColor);
        rangeSeekBar.setThumbColor(thumbColor);

        rangeTimeText.setTextColor(color);
        totalTimeText.setTextColor(color);
        cutText.setTextColor(color);
        currentTimeText.setTextColor(color);

        String cut = getContext().getString(StringRes.CUT_PREFIX);
        // The label shows the same 30-second limit that setupRange and setSelectedRange apply.
        String cutPrevious = getContext().getString(StringRes.CUT_FORMAT, cut, 30);
        Spannable cutBold = new SpannableString(cutPrevious);
        // Bold covers the first cut.length() characters of the formatted label.
        cutBold.setSpan(new StyleSpan(Typeface.BOLD), 0, cut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        cutText.setText(cutBold);

        // The spinner is tinted only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            loadingBar.getIndeterminateDrawable().setColorFilter(progressColor, PorterDuff.Mode.SRC_IN);
        }
        playIcon.setColorFilter(iconColor);
        progressBar.getThumb().setColorFilter(seekColor, PorterDuff.Mode.SRC_IN);

        formatBuilder = new StringBuilder();
        timeFormatter = new Formatter(formatBuilder, Locale.US);
        playButtonContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click pauses while playing; otherwise, with a changed range and a stored
                // command whose output differs from the source, it reloads with auto-start so the
                // cut runs; else it plays.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pausePlayback();
                } else {
                    if (rangeSet && mediaInfo != null && outputUri != null && outputUri != mainUri) {
                        loadMedia(mediaInfo, FileUtils.getFilePath(getContext(), outputUri), true);
                    } else {
                        play();
                    }
                }
            }
        });
        rangeSeekBar.addListener(rangeListener);
        progressBar.setVisibility(INVISIBLE);
        progressBar.setProgress(0);
        currentTimeText.setText(formatTime(0));
        totalTimeText.setText(formatTime(0));
        // Both values are 0 here, since no source has been set yet.
        rangeTimeText.setText(String.format(Locale.US, "%s - %s", formatTime(startSeek), formatTime(endSeek)));
        if (rangeVisible) {
            rangeSeekBar.setVisibility(VISIBLE);
        } else
            rangeSeekBar.setVisibility(INVISIBLE);
    }

    public AudioPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    public void release() {
        // Cancels any cut, drops the player and suspends auto-play until resume().
        synchronized (lock) {
            cancelFfmpeg();
            stopPlayback();
            suspended = true;
        }
    }

    public void pause() {
        synchronized (lock) {
            // Unlike pausePlayback, this also stops a later onPrepared from starting playback.
            suspended = true;
            pausePlayback();
        }
    }

    public void resume() {
        synchronized (lock) {
            suspended = false;
        }
    }

    /**
     * Works with no player too: it then only resets the icon and removes the progress updater.
     */
    public void pausePlayback() {
        synchronized (lock) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playState = 1;
            }
            playIcon.setImageResource(DrawableIds.PLAY);
            handler.removeCallbacks(progressUpdater);
        }
    }

    public void play() {
        synchronized (lock) {
            // No player: record the request and prepare currentUri; onPrepared then calls play()
            // again.
            if (playState == -1) {
                pendingPlay = true;
                loadingBar.setVisibility(VISIBLE);
                playButtonContainer.setVisibility(INVISIBLE);
                preparePlayer(currentUri);
                return;
            } else if (playState == 0) {
                pendingPlay = true;
                loadingBar.setVisibility(VISIBLE);
                playButtonContainer.setVisibility(INVISIBLE);
                return;
            }
            if (playState == 3) {
                Toast.makeText(getContext().getApplicationContext(), StringRes.NOT_PLAYABLE, Toast.LENGTH_SHORT).show();
                return;
            }
            if (needsSeek) {
                // The main source seeks to the range start; the cut output seeks to 0 because it
                // already begins there.
                mediaPlayer.seekTo(currentUri == mainUri ? startSeek : 0);
                progressBar.setProgress(startSeek);
            }
            mediaPlayer.start();
            playState = 2;
            handler.post(progressUpdater);
            playIcon.setImageResource(DrawableIds.PAUSE);
            progressBar.setVisibility(VISIBLE);
            needsSeek = false;
        }
    }

    /**
     * Drops the stored command and output and, if the cut output is playing, returns to the main
     * source.
     */
    public void reset() {
        synchronized (lock) {
            if (!initialized)
                return;
            cancelFfmpeg();
            pausePlayback();
            mediaInfo = null;
            outputUri = null;
            if (currentUri != mainUri) {
                needsSeek = true;
                setPlayUri(mainUri);
            }
        }
    }

    /**
     * Takes milliseconds: rejects negative or inverted input, clamps the end to the duration,
     * moves a start past the duration to 0, and caps the length at 30000.
     */
    public void setSelectedRange(long mStartValue, long mEndValue) {
        synchronized (lock) {
            if (!initialized)
                return;
            if (totalDuration <= 0)
                return;
            if (mStartValue < 0 || mEndValue < mStartValue)
                return;
            int duration = totalDuration;
            if (mEndValue > duration)
                mEndValue = duration;
            if (mStartValue > duration)
                mStartValue = 0;

            long maxRange = 30000L;
            // Example: duration 120000 with 10000 to 70000 becomes 10000 to 40000, so the thumbs
            // go to about 8.33 and 33.33.
            if ((mEndValue - mStartValue) > maxRange) {
                mEndValue = mStartValue + maxRange;
            }
            float startVal = (float) mStartValue / (float) duration * 100;
            float endVal = (float) mEndValue / (float) duration * 100;
            rangeSeekBar.moveThumb(0, startVal);
            rangeSeekBar.moveThumb(1, endVal);
        }
    }

    /**
     * Stores the command and output path; auto-start runs the cut now, otherwise rangeSet makes
     * the next click run it. A null path clears the output, so nothing is cut.
     */
    public void loadMedia(final FFmpegCommand info, String filePath, boolean startAutomatically) {
        synchronized (lock) {
            if (!initialized)
                return;
            cancelFfmpeg();
            pausePlayback();
            loadingBar.setVisibility(INVISIBLE);
            playButtonContainer.setVisibility(VISIBLE);
            progressBar.setProgress(startSeek);
            progressBar.setVisibility(INVISIBLE);
            this.mediaInfo = info;
            if (filePath != null)
                outputUri = Uri.fromFile(new File(filePath));
            else
                outputUri = null;

            if (startAutomatically && mediaInfo != null && outputUri != null) {
                startCutting();
            } else if (mediaInfo != null && outputUri != null) {
                rangeSet = true;
            }
            // Returns to the main source if the cut output is loaded, without auto-play.
            if (currentUri != mainUri) {
                pendingPlay = false;
                needsSeek = true;
                setPlayUri(mainUri);
            }
        }
    }

    /**
     * Resets all per-source state, using thumbDuration as the provisional length in milliseconds;
     * with 0 or less the bar gets max 100 and the length comes from the player.
     */
    public void setSource(Uri uri, int thumbDuration) {
        synchronized (lock) {
            releasePlayer();

            mainUri = uri;

            cancelFfmpeg();
            pendingPlay = false;
            initialized = false;
            durationKnown = false;

            rangeSet = false;

            startSeek = 0;
            endSeek = thumbDuration;
            totalDuration = thumbDuration;
            needsSeek = true;
            if (thumbDuration > 0)
                progressBar.setMax(thumbDuration);
            else
                progressBar.setMax(100);
            progressBar.setProgress(0);
            currentUri = null;
            outputUri = null;
            mediaInfo = null;
            ffmpegProcess = null;

            currentTimeText.setText(formatTime(0));
            totalTimeText.setText(formatTime(progressBar.getMax()));
            // Preparation is posted, so it runs in a later pass of the message loop after this
            // call returns.
            post(new Runnable() {
                @Override
                public void run() {
                    setPlayUri(mainUri);
                }
            });
        }
    }

    /**
     * Reports one cut job; every callback compares startId with processStartTime so results from a
     * cancelled or replaced job are ignored.
     */
    private class FfmpegCallback extends FfmpegListener {
        long startId;

        FfmpegCallback(long startId) {
            this.startId = startId;
        }

        @Override
        public void onOutput(String message) {
            DebugLog.log("audioPreviewFfmpeg::", "" + message);
        }

        @Override
        public void onProcessStarted(Process process) {
            synchronized (lock) {
                // A process from a stale job is destroyed at once rather than kept.
                if (this.startId == processStartTime)
                    ffmpegProcess = process;
                else
                    process.destroy();
            }
        }

        @Override
        public void onFinished(int result) {
            synchronized (lock) {
            if (this.startId == processStartTime) {
                processStartTime = -1;
                // Playback starts once the result is prepared, and clearing rangeSet stops the
                // next click from cutting again.
                pendingPlay = true;
                rangeSet = false;
                final Uri resultUri;
                // On success the output is played; on failure a partial output is deleted, unless
                // it is the main source, and the main source is played again.
                if (result == 0) {
                    resultUri = outputUri;
                } else {
                    if (mainUri != outputUri)
                        FileUtils.deleteFile(FileUtils.getFilePath(getContext(), outputUri));
                    resultUri = mainUri;
                }
                // View work is posted to handler instead of running on the worker thread that
                // delivers this callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingBar.setVisibility(INVISIBLE);
                        playButtonContainer.setVisibility(VISIBLE);
                        needsSeek = true;
                        setPlayUri(resultUri);
                    }
                });
            }
            }
        }
    }

    public void stopPlayback() {
        releasePlayer();
    }

    public interface MediaInitListener {
        /**
         * Receives true only when the player reported the duration on a successful prepare.
         */
        void onInitialized(boolean totalDurationAvailable);
    }

    public void setOnMediaPlayerInitiated(MediaInitListener mediaInitListener) {
        this.mediaInitListener = mediaInitListener;
    }

    public void setOnRangeSeekChangeListner(RangeChangeListener rangeChangeListener) {
        this.rangeChangeListener = rangeChangeListener;
    }

    public interface RangeChangeListener {
        /**
         * Receives thumb percentages from 0 to 100, not milliseconds.
         */
        void onRangeChanged(float start, float end);
    }

    /**
     * Range end in milliseconds of the main source.
     */
    public int getEndSeek() {
        return endSeek;
    }

    public Uri getMainUri() {
        return mainUri;
    }

    public int getMainUriTotalDuration() {
        return totalDuration;
    }

    /**
     * Range start in milliseconds of the main source.
     */
    public int getStartSeek() {
        return startSeek;
    }
}
