/*
 * Plays a local video file, named by the launching intent's data URI, in an activity whose toolbar
 * and bottom playback controls slide in and out. Each onStart, and each new intent while started,
 * resolves the URI to a file path and checks that it is a video; if it is, it wires prepare, error
 * and playback callbacks into the video view and keeps the screen on. onStop, onDestroy and
 * onNewIntent save the current position and stop playback. A shared handler runs one hide runnable
 * that slides the controls away three seconds after playback starts or the user stops touching
 * them, and single taps toggle them. Failures open a dialog that offers an external viewer and
 * finishes the activity when dismissed.
 */
package com.galvolix.videoplayer.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.main.MainToolbarActivity;

import res.DimenRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;
import res.StyleRes;

import media.MediaInfoReader;
import media.VideoFileChecker;

import app.util.FileUtils;

import java.io.File;

public class VideoPlayer extends MainToolbarActivity {
  /**
   * Set to true only when a hide animation ends and to false only when a show animation ends, so a
   * tap during an animation still sees the previous state.
   */
  private boolean controlsHidden;

  /**
   * Elapsed-realtime stamp of the last back press that showed the exit hint; starts at zero.
   */
  private long lastBackPressTime;

  private String videoPath;

  /**
   * Lets the very first prepare skip the seek, so the first video starts from its beginning; every
   * later prepare seeks to seekPosition.
   */
  private boolean firstPrepare = true;


  /**
   * Set to true when the video was not playing at onStop. loadIntentVideo negates it into
   * autoPlay, so a paused video stays paused after returning, and the initial false makes the
   * first load play at once.
   */
  private boolean wasPlayingOnStop;

  /**
   * True between onStart and onStop; onNewIntent loads the new video at once only while this is
   * true, otherwise the next onStart loads it.
   */
  private boolean started;

  /**
   * Position saved by savePlaybackState and sought to in onPrepared; onNewIntent zeroes it so a
   * new video does not inherit the old one's offset.
   */
  private int seekPosition;

  /**
   * The single dialog kept by showAlertDialog; showing another dismisses it, and onStop dismisses
   * it too.
   */
  private androidx.appcompat.app.AlertDialog alertDialog;

  private Toolbar toolbar;

  private ViewGroup controlsContainer;

  private PlaybackControls playbackControls;

  private GestureDetector gestureDetector;

  private ProgressBar progressBar;

  EnhancedVideoView videoView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutRes.videoPlayerLayout);
    toolbar = getToolbar();
    if (toolbar != null) {
      // Make the toolbar background partly transparent
      toolbar.getBackground().setAlpha(170);
    }
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    View anchor = findViewById(IdRes.playbackAnchor);

    // Uses only confirmed single taps, so the first tap of a double tap does not toggle the
    // controls.
    gestureDetector =
        new GestureDetector(
            new GestureDetector.SimpleOnGestureListener() {
              @Override
              public boolean onSingleTapConfirmed(MotionEvent e) {
                toggleControls();
                return true;
              }
            });

    videoView = (EnhancedVideoView) findViewById(IdRes.videoViewId);
    playbackControls = new PlaybackControls(this);
    playbackControls.setAnchor(anchor);
    // While the seek bar is dragged, the controls stay shown and the auto-hide is cancelled; on
    // release the three-second hide is rescheduled only if the video is playing, so a paused video
    // keeps its controls.
    playbackControls.setSeekListener(
        new PlaybackControls.SeekListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
            showControls(0);
            handler.removeCallbacks(hideControlsRunnable);
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            if (videoView != null && videoView.isPlaying()) {
              handler.postDelayed(hideControlsRunnable, 3000L);
            }
          }
        });

    // Every touch on the controls is consumed and shows them instantly; the pending hide is
    // cancelled and, while playing, showControls queues a fresh three-second one, so they don't
    // slide away under the finger.
    playbackControls.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            handler.removeCallbacks(hideControlsRunnable);
            showControls(0);
            return true;
          }
        });
    controlsContainer = (ViewGroup) findViewById(IdRes.controlsContainerId);
    controlsContainer.addView(playbackControls);

    videoView.setMediaController(playbackControls);
    progressBar = (ProgressBar) findViewById(IdRes.progressBarId);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    savePlaybackState();
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // A back press more than two seconds after the last hint only shows the hint and is consumed;
    // a second press within two seconds goes to the default handling. Example: presses at 10.0 s
    // and 11.5 s, where the first shows the toast and the second, 1500 ms later, passes on.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      long now = SystemClock.elapsedRealtime();
      if ((now - lastBackPressTime) > 2000L) {
        lastBackPressTime = now;
        Toast.makeText(getApplicationContext(), StringRes.pressBackAgain, Toast.LENGTH_SHORT).show();
        return true;
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Saves and stops the old video before the intent is swapped.
    savePlaybackState();
    seekPosition = 0;
    setIntent(intent);
    if (started) {
      loadIntentVideo();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      default: return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
    started = true;
    loadIntentVideo();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Cleared first, so an intent arriving while stopped waits for onStart.
    started = false;
    hideControls(700L);
    if (alertDialog != null) {
      alertDialog.dismiss();
    }
    wasPlayingOnStop = !videoView.isPlaying();
    // Must follow the isPlaying read above, because it stops the view.
    savePlaybackState();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }

  private boolean screenOnActive;

  /**
   * The flag guard makes repeated calls add the window flag once; releaseScreenOn clears it the
   * same way.
   */
  private void keepScreenOn() {
    if (!screenOnActive) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      screenOnActive = true;
    }
  }

  /**
   * Create view intent for external players
   *
   * @param path Path.
   * @param context Context.
   * @return Intent with correct data and type set.
   */
  private static Intent createViewIntent(Context context, String path) {
    Intent viewIntent = new Intent();
    viewIntent.setAction(Intent.ACTION_VIEW);
    Uri uri = FileUtils.getFileUri(new File(path), context);
    viewIntent.setDataAndType(uri, "video/*");
    if (viewIntent.resolveActivity(context.getPackageManager()) == null) {
      viewIntent.setDataAndType(uri, "*/*");
    }
    // NEW_DOCUMENT is used from Lollipop on and NEW_TASK below it, so the viewer opens as a task
    // of its own.
    viewIntent.addFlags(
        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ? Intent.FLAG_ACTIVITY_NEW_DOCUMENT
            : Intent.FLAG_ACTIVITY_NEW_TASK);
    // Lets the receiving app read the URI built by FileUtils.getFileUri.
    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    return viewIntent;
  }

  /**
   * Create video player intent passing video path and title
   *
   * @param path Path.
   * @param context Context.
   * @param title Video title.
   * @return Intent with correct player data.
   */
  private static Intent createVideoIntent(Context context, String path, String title) {
    return buildVideoIntent(context, path, title, -1);
  }

  private static Intent buildVideoIntent(Context context, String path, String title, int flags) {
    // Targets this activity with a file URI and carries the title as EXTRA_TITLE, which
    // loadIntentVideo reads back.
    Intent videoIntent =
        new Intent(context, VideoPlayer.class)
            .setData(Uri.fromFile(new File(path)))
            .putExtra(Intent.EXTRA_TITLE, title);
    return videoIntent;
  }

  /**
   * One shared instance, so handler.removeCallbacks can cancel any pending auto-hide before
   * another is queued.
   */
  Runnable hideControlsRunnable =
      new Runnable() {
        @Override
        public void run() {
          hideControls(700L);
        }
      };

  private void hideControls(long duration) {
    final int offsetPx =
        getResources().getDimensionPixelOffset(DimenRes.controlsOffset);
    final int navigationOffsetPx =
        getResources().getDimensionPixelOffset(DimenRes.controlsOffset);

    // Cancels a pending auto-hide so it cannot fire again after this explicit hide.
    handler.removeCallbacks(hideControlsRunnable);
    // The toolbar slides up by the offset and the controls container slides down; a duration of
    // zero makes the move instant, as used when loading and on errors.
    toolbar
        .animate()
        .translationY(-offsetPx)
        .setDuration(duration)
        .setListener(
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                controlsHidden = true;
              }
            })
        .start();
    controlsContainer.animate().translationY(navigationOffsetPx).setDuration(duration).start();
  }

  private void loadIntentVideo() {
    // Controls start hidden and reappear when the video view reports the video ready.
    hideControls(0);
    Intent intent = getIntent();
    Uri uri = intent.getData();
    // With no data there is nothing to play; the dialog finishes the activity when dismissed.
    if (uri == null) {
      showAlertDialog(
          this,
          StringRes.noVideoError,
          android.R.string.ok,
          null,
          -1,
          null,
          new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              finish();
            }
          });
      return;
    }
    videoPath = FileUtils.getFilePath(this, uri);
    // A path that is empty, missing or not a video shows the error dialog and prepares no player.
    if (!isPlayable(videoPath)) {
      showErrorDialog(videoPath);
      return;
    }

    String title = intent.getStringExtra(Intent.EXTRA_TITLE);
    // A missing or empty title falls back to the default string.
    setToolbarTitle(TextUtils.isEmpty(title) ? getString(StringRes.defaultTitle) : title);
    preparePlayer(!wasPlayingOnStop);
  }



  public static void openVideo(
      Context context, String videoPath, String videoTitle, boolean favoriteVideo) {
    // Tries an external app through a chooser first. If no activity is found, it falls back to
    // this player. A context that is not an activity starts either in a new task.
    int newTask = context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
    if (favoriteVideo) {
      Intent playIntent = createViewIntent(context, videoPath);
      try {
        context.startActivity(
            Intent.createChooser(playIntent, context.getString(StringRes.chooseApp)).addFlags(newTask));
        return;
      } catch (ActivityNotFoundException ignore) {
      }
    }
    context.startActivity(createVideoIntent(context, videoPath, videoTitle).addFlags(newTask));
  }

  private void preparePlayer(final boolean autoPlay) {
    // Listeners are set before setVideoURI so callbacks from opening the new source reach them.
    if (isPlayable(videoPath)) {
      videoView.setVideoViewCallback(videoViewListener);
      videoView.setOnErrorListener(
          new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
              // Returning true marks the error handled; the screen flag is dropped and the
              // controls hidden before the dialog appears.
              releaseScreenOn();
              hideControls(0);
              showErrorDialog(videoPath);
              return true;
            }
          });

      videoView.setOnPreparedListener(
          new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
              if (!firstPrepare) {
                videoView.seekTo(seekPosition);
              }
              firstPrepare = false;
              if (autoPlay) {
                videoView.start();
              }
            }
          });
      videoView.requestFocus();
      videoView.setVideoURI(Uri.fromFile(new File(videoPath)));
      // The screen stays on from here until an error, onStop, onDestroy or a new intent releases
      // it.
      keepScreenOn();
    } else {
      releaseScreenOn();
      hideControls(0);
      showErrorDialog(videoPath);
    }
  }

  private void savePlaybackState() {
    // The position is read before the view is stopped and released.
    seekPosition = videoView.getCurrentPosition();
    videoView.stopPlaybackAndRelease();
    releaseScreenOn();
  }

  private void releaseScreenOn() {
    if (screenOnActive) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      screenOnActive = false;
    }
  }

  Handler handler = new Handler();

  private void showControls(long duration) {
    // While playing, the controls auto-hide after three seconds; when paused, any pending hide is
    // cancelled so they stay until tapped.
    if (videoView.isPlaying()) {
      handler.postDelayed(hideControlsRunnable, 3000L);
    } else {
      handler.removeCallbacks(hideControlsRunnable);
    }
    toolbar
        .animate()
        .translationY(0)
        .setDuration(duration)
        .setListener(
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                controlsHidden = false;
              }
            })
        .start();
    controlsContainer.animate().translationY(0).setDuration(duration).start();
  }

  private void showErrorDialog(final String path) {
    // The positive button opens a chooser of external viewers for the same file when one resolves;
    // dismissing the dialog in any way finishes the activity.
    showAlertDialog(
        this,
        StringRes.cannotPlay,
        android.R.string.ok,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            PackageManager packageManager = getPackageManager();
            Intent alternativeIntent = createViewIntent(VideoPlayer.this, path);
            if (alternativeIntent != null && alternativeIntent.resolveActivity(packageManager) != null) {
              startActivity(
                  Intent.createChooser(alternativeIntent, getString(StringRes.chooseApp)));
            }
          }
        },
        android.R.string.no,
        null,
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            finish();
          }
        });
    // Hides the loading spinner so it does not keep spinning behind the dialog.
    progressBar.setVisibility(View.INVISIBLE);
  }

  private void toggleControls() {
    if (controlsHidden) {
      showControls(700L);
    } else {
      hideControls(700L);
    }
  }

  private boolean isPlayable(String path) {
    if (!TextUtils.isEmpty(path)) {
      File file = new File(path);
      if (file.exists()) {
        return VideoFileChecker.isVideoFile(MediaInfoReader.readMediaInfo(file));
      }
    }
    return false;
  }

  public void showAlertDialog(
      Activity activity,
      int message,
      int ok,
      final DialogInterface.OnClickListener onOkClickListener,
      int cancel,
      final DialogInterface.OnClickListener onCancelClickListener,
      final DialogInterface.OnDismissListener onDismissListener) {
    // Shows nothing for a null or finishing activity or a zero message id; a zero button id leaves
    // that button out.
    if (activity == null || activity.isFinishing() || message == 0) {
      return;
    }
    if (alertDialog != null) {
      alertDialog.dismiss();
    }
    androidx.appcompat.app.AlertDialog.Builder builder =
        new androidx.appcompat.app.AlertDialog.Builder(activity, StyleRes.alertDialogTheme)
            .setMessage(message);
    if (ok != 0) {
      builder.setPositiveButton(ok, onOkClickListener);
    }
    if (cancel != 0) {
      builder.setNegativeButton(cancel, onCancelClickListener);
    }
    alertDialog = builder.create();
    alertDialog.setOnDismissListener(onDismissListener);
    // If this activity is already finishing, the dismiss listener is called directly so the
    // caller's follow-up, such as finish, still runs.
    if (!isFinishing()) {
      alertDialog.show();
    } else if (onDismissListener != null) {
      onDismissListener.onDismiss(alertDialog);
    }
  }

  /**
   * Keeps the progress bar in step with buffering, schedules the auto-hide, and finishes the
   * activity when playback completes.
   */
  private EnhancedVideoView.VideoViewListener videoViewListener =
      new EnhancedVideoView.VideoViewListener() {
        @Override
        public void onPlaybackStarted(MediaPlayer mediaPlayer) {
          progressBar.setVisibility(View.INVISIBLE);
          // Restarts the timer so that only one three-second hide is pending once playback starts.
          handler.removeCallbacks(hideControlsRunnable);
          handler.postDelayed(hideControlsRunnable, 3000L);
        }

        @Override
        public void onPlaybackStateChanged(boolean playing) {}

        @Override
        public void onBufferingEnd(MediaPlayer mediaPlayer) {
          progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onBufferingStart(MediaPlayer mediaPlayer) {
          progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onVideoReady(MediaPlayer mediaPlayer) {
          progressBar.setVisibility(View.INVISIBLE);
          // Slides the controls in; showControls also queues the auto-hide if the video is already
          // playing.
          showControls(700L);
        }

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
          finish();
        }
      };
}
