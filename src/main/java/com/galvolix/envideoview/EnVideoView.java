package com.galvolix.envideoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import res.DrawableResIds;
import app.res.IdResIds;
import res.LayoutResIds;
import res.StringResIds;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Video player with an overlay, a control bar and a seek bar confined to a trim range. Seek-bar
 * progress counts milliseconds from startPosition, so its max is endPosition - startPosition.
 */
public class EnVideoView extends FrameLayout {

    public EnVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    LinearLayout controlBar, overlayLayout;
    private ObjectAnimator overlayAnimator, controlBarAnimator;
    TextView currentTimeText, totalTimeText;
    SeekBar seekBar;
    ImageView playButton, trimButton;

    private int duration, lowerBound, startPosition, endPosition, totalDuration;
    private boolean durationSet;

    // Message 2 refreshes the seek bar from the current playback position.
    private final ProgressHandler progressHandler = new ProgressHandler(this);
    /**
     * Carries only the auto-hide runnable. It is bound to the looper of the thread that builds the
     * view.
     */
    private Handler uiHandler = new Handler();
    VideoView videoView;

    /**
     * Width / height ratio used by onMeasure. A value of 0 turns the sizing off.
     */
    private double aspectRatio = 16.0f / 9.0f;
    /**
     * firstStart true means the next startPlayback seeks to startPosition first. It is set on
     * load, on completion and on reaching endPosition.
     */
    private boolean prepared = false, firstStart = true, controlsVisible = true;
    private Uri videoUri;
    private List preparedListeners = new ArrayList(), errorListeners = new ArrayList();

    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // Auto-hide fades over 1000 ms, slower than the 500 ms tap toggle.
            hideControls(1000);
        }
    };

    private MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            handlePrepared(mediaPlayer);
        }
    };

    private MediaPlayer.OnErrorListener internalErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
            // A null videoView marks the player as released after an error. onPlayClicked,
            // reloadVideo and getDuration branch on it.
            if (videoView != null) videoView.setVisibility(View.INVISIBLE);
            videoView = null;
            // Ends the polling loop for this player.
            progressHandler.removeMessages(2);
            seekBar.setEnabled(false);
            seekBar.setProgress(0);
            updateTimeText();
            // Controls appear with no fade so the play button can be reached at once.
            showControls(0);
            return true;
        }
    };


    /**
     * <summary>
     * Updates the displayed time from the seek bar.
     * </summary>
     */
    private void updateTimeText() {
        // Current time comes from the relative progress and total time from the trim span, so both
        // count from startPosition.
        currentTimeText.setText(formatTime(seekBar.getProgress()));
        totalTimeText.setText(formatTime(endPosition - startPosition));
    }

    private boolean isControlsVisible() {
        return controlsVisible;
    }

    /**
     * <summary>
     * Starts or resumes playback. If playback had previously been paused,
     * playback will continue from where it was paused. If playback had
     * been stopped, or never started before, playback will start at the
     * beginning.
     * </summary>
     */
    private void startPlayback() {
        if (videoView == null) return;

        // Playback after a load, a completion or reaching the end begins at the trim start.
        if (firstStart) {
            firstStart = false;
            seekTo(startPosition);
        }

        // The message is queued, so it is handled after start() below has run and isPlaying can
        // keep the 10 ms polling going.
        progressHandler.sendEmptyMessage(2);

        /* Hide the controls two seconds after playback starts. */
        uiHandler.postDelayed(hideControlsRunnable, 2000);

        videoView.start();
        playButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), DrawableResIds.pauseIcon));
    }


    /**
     * Hides the control bars. The control bars are not hidden instantly,
     * an animation from 100% to 0% opacity is played to hide them
     * gradually.
     */
    private void hideControls(int duration) {
        // A pending auto-hide is dropped first so only one fade runs.
        uiHandler.removeCallbacks(hideControlsRunnable);

        // While not playing the controls must stay up, so a hidden bar is shown again instead.
        if (videoView == null || !videoView.isPlaying()) {
            if (!isControlsVisible()) showControls(0);
            return;
        }

        if (!isControlsVisible()) return;

        // Cancel any running fade so the two animations never fight.
        if (overlayAnimator != null) overlayAnimator.cancel();
        if (controlBarAnimator != null) controlBarAnimator.cancel();
        // The flag flips before the fade ends, so a toggle during the fade starts the reverse
        // fade.
        controlsVisible = false;

        overlayAnimator = ObjectAnimator.ofFloat(overlayLayout, "alpha", 1.0f, 0.0f)
                .setDuration(duration);
        overlayAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel is followed by end. Both keep the view VISIBLE if playback stopped during
                // the fade, so a paused player keeps its controls.
                if (videoView == null || !videoView.isPlaying()) return;
                overlayLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (videoView == null || !videoView.isPlaying()) return;
                overlayLayout.setVisibility(View.INVISIBLE);
            }
        });

        controlBarAnimator = ObjectAnimator.ofFloat(controlBar, "alpha", 1.0f, 0.0f)
                .setDuration(duration);
        controlBarAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (videoView == null || !videoView.isPlaying()) return;
                controlBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (videoView == null || !videoView.isPlaying()) return;
                controlBar.setVisibility(View.INVISIBLE);
            }
        });

        overlayAnimator.start();
        controlBarAnimator.start();
    }

    /**
     * <summary>
     * Handler that handles the click event of the play button.
     * <para/>
     * If the video player was released after an error, a dialog (or a
     * toast, if no dialog can be shown) is displayed. Otherwise playback
     * is toggled between playing and paused.
     * </summary>
     */
    private void onPlayClicked() {
        // A null view means the player was released after an error.
        if (videoView == null) {
            Context context = getContext();
            try {
                // This cast throws when the context is not an Activity. The catch then falls back
                // to a toast on the application context.
                Activity activity = (Activity) context;
                Dialog dialog = new androidx.appcompat.app.AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth)
                        .setTitle(StringResIds.videoErrorTitle)
                        .setMessage(StringResIds.videoErrorMessage)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setCancelable(true).create();
                // No dialog is shown for a finishing activity.
                if (!activity.isFinishing()) dialog.show();
            } catch (Exception exception) {
                Toast toast = Toast.makeText(context.getApplicationContext(), StringResIds.videoErrorToast, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        } else {
            if (videoView.isPlaying()) pausePlayback();
            else startPlayback();
        }
    }


    /**
     * Returns early when the view has been released. Without a prior initTrim the media
     * duration seeds the range, e.g. 90000 ms gives 0..90000.
     */
    private void handlePrepared(MediaPlayer mp) {
        if (videoView == null) return;
        prepared = true;

        if (!durationSet) {
            int duration = mp.getDuration();
            initTrim(duration, 0, duration);
        }
        setTrimRange(startPosition, endPosition);
        updateTimeText();
    }


    private void initViews() {
        // The layout is inflated into this view, so its children become this FrameLayout's
        // children.
        View view = LayoutInflater.from(getContext()).inflate(LayoutResIds.enVideoView, this);

        controlBar = (LinearLayout) view.findViewById(IdResIds.controlBar);
        playButton = (ImageView) view.findViewById(IdResIds.playButton);
        trimButton = (ImageView) view.findViewById(IdResIds.trimButton);
        overlayLayout = (LinearLayout) view.findViewById(IdResIds.overlay);
        currentTimeText = (TextView) view.findViewById(IdResIds.currentTime);
        seekBar = (SeekBar) view.findViewById(IdResIds.seekBar);
        totalTimeText = (TextView) view.findViewById(IdResIds.totalTime);

        // This also looks up videoView and installs the dispatching listeners.
        setupVideoListeners();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onSeekProgressChanged(progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Keep the controls in view until the seek bar is released.
                uiHandler.removeCallbacks(hideControlsRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Polling and auto-hide resume only while playing. A paused player keeps the
                // dragged position.
                if (videoView != null && videoView.isPlaying()) {

                    progressHandler.sendEmptyMessage(2);
                    uiHandler.postDelayed(hideControlsRunnable, 2000);
                }
            }
        });

        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                toggleControls();
                return true;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Consuming every event lets the detector receive ACTION_DOWN and so report the
                // single tap.
                return true;
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayClicked();
            }
        });
        // Hidden until setOnTrimClickListener supplies a listener.
        trimButton.setVisibility(View.GONE);
    }


    /**
     * <summary>
     * Toggles the visibility of the control bars. If they are visible, they
     * will be hidden. If they are hidden, they will be made visible.
     * </summary>
     */
    private void toggleControls() {
        if (isControlsVisible()) hideControls(500);
        else showControls(500);
    }

    /**
     * <summary>
     * Handler that handles the event of the user changing the video position
     * using the seek bar.
     * </summary>
     * <param name="progress">The new progress.</param>
     * <param name="fromUser">Whether or not this event was instigated from a user action.</param>
     */
    private void onSeekProgressChanged(int progress, boolean fromUser) {
        // Programmatic changes are ignored, so setProgress from updateProgress never feeds back
        // into a seek. Nothing happens before preparation.
        if (!prepared || !fromUser) return;

        // Progress is relative: with start 10000, a progress of 2500 seeks to 12500.
        int newPos = startPosition + progress;
        // Polling stops during the drag so it does not overwrite the thumb. onStopTrackingTouch
        // restarts it.
        progressHandler.removeMessages(2);
        if (newPos <= startPosition) {
            updateProgress(startPosition);
            newPos = startPosition;
            // Clearing firstStart keeps the next play from jumping back to startPosition.
            firstStart = false;
        } else if (newPos >= endPosition) {
            // Dragging to the end pauses through updateProgress, which also sets firstStart.
            updateProgress(endPosition);
            newPos = endPosition;
        } else {
            firstStart = false;
            updateTimeText();
        }

        seekTo(newPos);
    }

    /**
     * <summary>
     * Pauses the playback of the video.
     * </summary>
     */
    private void pausePlayback() {
        // No-op unless playing, so icon and controls are untouched when already paused.
        if (videoView == null || !videoView.isPlaying()) return;

        progressHandler.removeMessages(2);
        showControls(0);

        videoView.pause();
        playButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), DrawableResIds.playIcon));
    }


    /**
     * Shows the control bars. The control bars are not displayed instantly,
     * an animation from 0% to 100% opacity is played to reveal them
     * gradually.
     */
    private void showControls(int duration) {
        // The icon and the auto-hide timer are refreshed even when the controls are already
        // visible. Only the fade is skipped.
        uiHandler.removeCallbacks(hideControlsRunnable);
        if (videoView != null && videoView.isPlaying()) {
            uiHandler.postDelayed(hideControlsRunnable, 2000);
            playButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), DrawableResIds.pauseIcon));
        } else {
            playButton.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), DrawableResIds.playIcon));
        }

        if (isControlsVisible()) return;

        // Cancel before the setVisibility calls below. Cancelling a running fade-out fires its
        // listener, which sets the views INVISIBLE while playing.
        if (overlayAnimator != null) overlayAnimator.cancel();
        if (controlBarAnimator != null) controlBarAnimator.cancel();
        controlsVisible = true;

        overlayLayout.setVisibility(View.VISIBLE);
        overlayAnimator = ObjectAnimator.ofFloat(overlayLayout, "alpha", 0.0f, 1.0f)
                .setDuration(duration);
        overlayAnimator.start();

        controlBar.setVisibility(View.VISIBLE);
        controlBarAnimator = ObjectAnimator.ofFloat(controlBar, "alpha", 0.0f, 1.0f)
                .setDuration(duration);
        controlBarAnimator.start();
    }


    private void onPlaybackCompleted() {
        showControls(500);
        // The next play seeks back to startPosition.
        firstStart = true;
    }

    private void setupVideoListeners() {
        // This runs again on each load and after an error, so the listener lists must stay free of
        // duplicates.
        firstStart = true;
        videoView = (VideoView) findViewById(IdResIds.videoView);
        // Removing and then adding keeps a single internal listener and places it after those
        // already registered.
        errorListeners.remove(internalErrorListener);
        errorListeners.add(internalErrorListener);
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                for (Object entry : errorListeners) {
                    MediaPlayer.OnErrorListener listener = (MediaPlayer.OnErrorListener) entry;
                    if (listener != null) listener.onError(mediaPlayer, what, extra);
                }
                // Consumed, so VideoView shows no error dialog of its own.
                return true;
            }
        });

        preparedListeners.remove(internalPreparedListener);
        preparedListeners.add(internalPreparedListener);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Log.i("TotalDuration::", "" + mp.getDuration());
                // Dispatch happens once per load. prepared is set before the listeners run, and
                // setVideoURI clears it for the next source.
                if (prepared) return;
                prepared = true;
                for (Object entry : preparedListeners) {
                    MediaPlayer.OnPreparedListener listener = (MediaPlayer.OnPreparedListener) entry;
                    if (listener != null) listener.onPrepared(mp);
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onPlaybackCompleted();
            }
        });
    }

    /**
     * <summary>
     * Updates the progress bar, syncing up with the video position.
     * <para/>
     * If the position has exceeded the end trim range, EnVideoView will
     * pause the playback. A Handler message is means that the progress is
     * updated ~100 times per second, so there will still be a lag between
     * the end of the trim rang and the displayed progress.
     * </summary>
     *
     * @param position The current position of the view.
     */
    private void updateProgress(int position) {
        // Reaching the end pauses, pins progress to the end and makes the next play restart at
        // startPosition.
        if (position >= endPosition) {
            pausePlayback();
            position = endPosition;
            firstStart = true;
        }
        // Skipped while the seek bar is disabled after an error, which keeps it at 0.
        if (seekBar.isEnabled()) seekBar.setProgress(position - startPosition);
        updateTimeText();
    }


    /**
     * Formats the specified time in milliseconds into a more readable string.
     *
     * @param milliseconds The total number of milliseconds to format.
     *
     * @return A string of form "h:mm:ss", or "mm:ss" below one hour.
     */
    private String formatTime(int milliseconds) {
        // Example: 3725000 ms gives "1:02:05" and 65000 ms gives "01:05".
        int seconds = (milliseconds / 1000) % 60;
        int minutes = ((milliseconds / 1000) / 60) % 60;
        int hours = (((milliseconds / 1000) / 60) / 60);
        Formatter formatter = new Formatter();

        return (hours > 0 ?
                formatter.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds) :
                formatter.format(Locale.US, "%02d:%02d", minutes, seconds)
        ).toString();
    }


    /**
     * <summary>
     * Applies the new TrimStart and TrimEnd positions.
     * <para/>
     * If the video player was released after an error, it is set up
     * again and the last video URI is loaded into it.
     * </summary>
     */
    public void reloadVideo(int trimStart, int trimEnd) {
        // Nothing happens until initTrim has set the duration.
        if (!durationSet) return;
        setTrimRange(trimStart, trimEnd);

        // The player is rebuilt only after an error release. A live player just takes the new
        // range.
        if (prepared && videoView == null) {
            seekBar.setEnabled(true);

            setupVideoListeners();
            videoView.setVisibility(View.VISIBLE);
            setVideoURI(videoUri);
        }
    }

    public void initTrim(int trimLowerBound, int trimStart, int trimEnd) {
        // trimLowerBound acts as the total duration here. Zero or negative values leave the state
        // untouched.
        if (trimLowerBound <= 0) {
            return;
        } else if (trimEnd - trimStart > trimLowerBound) {
            trimStart = 0;
            trimEnd = trimLowerBound;
        }

        durationSet = true;

        // lowerBound is always 0, so trimStart must be at least 0.
        lowerBound = 0;
        duration = trimLowerBound;
        totalDuration = duration;

        setTrimRange(trimStart, trimEnd);
    }

    public void setTrimRange(int trimStart, int trimEnd) {
        if (!durationSet) return;
        // Out-of-range input is repaired, not rejected. With duration 60000, (70000, 80000)
        // becomes 0..60000 and (40000, 30000) becomes 40000..60000.
        if (trimStart < lowerBound || trimStart > duration || trimStart > trimEnd
                || trimEnd > duration) {

            if (trimStart < 0 || trimStart > duration) trimStart = 0;
            if (trimStart > trimEnd || trimEnd > duration) trimEnd = duration;
        }

        // endPosition is set before seekTo, whose bounds check reads it. The repaired start never
        // exceeds the end, so the seek passes.
        endPosition = trimEnd;
        // The playhead moves only when the start changes. Changing only the end leaves it where it
        // is.
        if (startPosition != trimStart) {
            startPosition = trimStart;
            seekTo(trimStart);
        }
        // Make sure progress can never go over the trim range.
        seekBar.setMax(endPosition - startPosition);
        // Resets progress to 0. A zero-length range also pauses playback here.
        updateProgress(startPosition);
    }

    /**
     * <summary>
     * Pauses the EnVideoView video playback.
     * </summary>
     */
    public void pause() {
        pausePlayback();
    }

    /**
     * <summary>
     * Stops the EnVideoView video playback.
     * </summary>
     */
    public void stopPlayback() {
        if (videoView != null) videoView.stopPlayback();
    }


    /**
     * <summary>
     * Sets the callback to be invoked when the media source is ready for playback.
     * <para/>
     * You can add as many OnPreparedListeners using this method.
     * </summary>
     */
    public void addOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        // Null and repeated listeners are ignored. Each listener fires once per load.
        if (listener != null && !preparedListeners.contains(listener))
            preparedListeners.add(listener);
    }


    public void addOnErrorListener(MediaPlayer.OnErrorListener listener) {
        if (listener != null && !errorListeners.contains(listener)) errorListeners.add(listener);
    }


    /**
     * <summary>
     * Seeks the position of the video to within the trim range
     * (only the trimmed video duration range).
     * <para/>
     * Positions outside the trim range are ignored, as is any call made
     * before the video is prepared.
     * </summary>
     *
     * @param position The position.
     */
    public void seekTo(int position) {
        // The call is silently ignored outside startPosition..endPosition, before preparation and
        // after an error release.
        if (position < startPosition || position > endPosition) return;
        if (videoView == null || !prepared) return;
        videoView.seekTo(position);
    }


    /**
     * <summary>
     * Invokes the trim button click event.
     * <para/>
     * This requires the trim button click listener to registered like so:
     * videoView.setOnTrimClickListener()
     * </summary>
     */
    public void performTrimClick() {
        // Returns without effect while no listener is set.
        trimButton.callOnClick();
    }


    /**
     * <summary>
     * Sets the EnVideoView source video URI to the one specified.
     * </summary>
     */
    private void setVideoURI(Uri uri) {
        if (uri == null) return;
        // Cleared so the prepared dispatch runs again for the new source.
        prepared = false;

        seekBar.setEnabled(true);
        setupVideoListeners();
        videoView.setVisibility(View.VISIBLE);

        videoView.setVideoURI(uri);
        // Kept so reloadVideo can load it again after an error.
        videoUri = uri;
        if (videoView != null) {
            // Goes straight to VideoView, bypassing the trim and prepared checks of seekTo.
            videoView.seekTo(200);
            videoView.requestFocus();
        }
    }

    public int getCurrentPosition() {
        // Returns 0 until prepared or after an error release.
        if (videoView != null && prepared) return videoView.getCurrentPosition();
        return 0;
    }

    public int getDuration() {
        if (videoView != null) return videoView.getDuration();
        // Returns -1 after an error release.
        return -1;
    }


    public int getEndPosition() {
        return endPosition;
    }


    public int getStartPosition() {
        return startPosition;
    }


    public int getTotalDuration() {
        return totalDuration;
    }


    public int getTrimDuration() {
        return endPosition - startPosition;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ratio of 0 disables this sizing.
        if (aspectRatio > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            // Avoids dividing by zero when the height spec carries no size.
            if (heightSize <= 0) heightSize = 1;
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();
            widthSize -= horizontalPadding;
            heightSize -= verticalPadding;
            double viewAspectRatio = (double) widthSize / heightSize;
            // True when the requested ratio is wider than the space left after padding, so the
            // height is cut. Otherwise the width is cut.
            boolean shouldBeWiderThanTall = aspectRatio / viewAspectRatio - 1 > 0;
            final double AR_ERR_ALLOWANCE = 0.01;
            // Within 1% the incoming specs are kept unchanged.
            if (Math.abs(aspectRatio / viewAspectRatio - 1) < AR_ERR_ALLOWANCE) {
                // Already close enough to the requested ratio.
            } else {
                if (shouldBeWiderThanTall) {
                    // Example: 16/9 in a 1080 x 1080 box gives a height of 607. Padding is added
                    // back and both specs become EXACTLY.
                    heightSize = (int) (widthSize / aspectRatio);
                } else {
                    widthSize = (int) (heightSize * aspectRatio);
                }
                widthSize += horizontalPadding;
                heightSize += verticalPadding;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }


    /**
     * <summary>
     * Sets the video aspect ratio (width / height).
     * </summary>
     *
     * @param ratio The aspect ratio to show the video at.
     */
    public void setAspectRatio(double ratio) {
        // A negative ratio throws. 0 is accepted and turns sizing off. Layout is redone only when
        // the ratio changes.
        if (ratio < 0) {
            throw new IllegalArgumentException();
        } else if (aspectRatio != ratio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    /**
     * Sets the callback to be invoked when the trim button is clicked.
     */
    public void setOnTrimClickListener(View.OnClickListener listener) {
        trimButton.setOnClickListener(listener);
        // A null listener hides the button again.
        trimButton.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }


    /**
     * <summary>
     * Sets the EnVideoView video URI.
     * </summary>
     *
     * @param path the local video file path.
     */
    public void setVideoPath(String path) {
        if (path == null) return;
        // A null path is ignored. The path is wrapped as a file URI.
        setVideoURI(Uri.fromFile(new File(path)));
    }


    /**
     * Holds the view weakly so queued messages do not keep a detached view alive.
     */
    private static class ProgressHandler extends Handler {
        private final WeakReference viewRef;

        ProgressHandler(EnVideoView view) {
            viewRef = new WeakReference(view);
        }

        @Override
        public void handleMessage(Message msg) {
            EnVideoView view = (EnVideoView) viewRef.get();
            // Stops once the view is gone or released after an error.
            if (view == null || view.videoView == null) return;
            view.updateProgress(view.videoView.getCurrentPosition());
            // Re-posts every 10 ms only while playing, so pausing ends the loop.
            if (view.videoView.isPlaying()) {
                sendEmptyMessageDelayed(2, 10);
            }
        }
    }
}
