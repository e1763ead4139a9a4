/*
 * Shows and drives a MediaPlayerControl through a bottom-aligned bar with a play/pause button,
 * position text, seek bar and duration text. setAnchor builds the views and must come first, or
 * update does nothing; setMediaPlayer supplies the player. update redraws everything from the
 * player and reschedules itself every 500 ms while playing. It is suspended while the seek bar
 * thumb is dragged, so the player's position does not fight the finger. Seek bar events are
 * applied to the player first and then forwarded to the optional SeekListener.
 */
package com.galvolix.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import app.util.FileUtils;

/**
 * Play/pause button, position, seek bar and duration for a player, as a view that lives in the
 * layout. The controls are built when they are anchored and follow the anchor's width.
 */
public class PlaybackControls extends FrameLayout {

   /**
    * Told about the seek bar's changes and drags, after the controls have handled them.
    */
   public interface SeekListener extends SeekBar.OnSeekBarChangeListener {
   }

   /**
    * Null until setMediaPlayer; every use checks it, and with no player the bar shows zero
    * position and duration and the play icon.
    */
   private MediaController.MediaPlayerControl player;
   private SeekListener seekListener;
   private View anchor;
   private ImageButton pauseButton;
   private TextView positionText, durationText;
   private SeekBar seekBar;
   /**
    * True from the start to the stop of a thumb drag; while set, update returns early without
    * rescheduling.
    */
   private boolean dragging;

   /**
    * Each update cancels the pending run before deciding whether to post again, so at most one
    * refresh is queued.
    */
   private final Runnable progressUpdater = new Runnable() {
      @Override
      public void run() {
         update();
      }
   };

   private final View.OnLayoutChangeListener anchorLayoutListener = new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
         // Keeps the controls at least as wide as the anchor; e.g. an anchor laid out from 20 to
         // 740 sets a minimum width of 720.
         setMinimumWidth(right - left);
      }
   };

   public PlaybackControls(Context context) {
      super(context);
   }

   /**
    * Anchors the controls to the view and builds them.
    */
   public void setAnchor(View view) {
      // Unhooks the previous anchor so its layout changes no longer resize these controls.
      if (anchor != null) {
         anchor.removeOnLayoutChangeListener(anchorLayoutListener);
      }
      anchor = view;
      if (anchor != null) {
         anchor.addOnLayoutChangeListener(anchorLayoutListener);
      }
      // Clears the old bar so repeated setAnchor calls do not stack bars; the view fields then
      // point at the new views.
      removeAllViews();
      addView(makeControlsView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
      update();
   }

   public void setSeekListener(SeekListener listener) {
      seekListener = listener;
   }

   void setMediaPlayer(MediaController.MediaPlayerControl mediaPlayer) {
      player = mediaPlayer;
      // Refreshes at once so the bar reflects the newly connected player.
      update();
   }

   private View makeControlsView() {
      Context context = getContext();
      LinearLayout bar = new LinearLayout(context);
      bar.setOrientation(LinearLayout.HORIZONTAL);
      bar.setGravity(Gravity.CENTER_VERTICAL);

      pauseButton = new ImageButton(context);
      pauseButton.setBackgroundColor(Color.TRANSPARENT);
      pauseButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (player == null) {
               return;
            }
            if (player.isPlaying()) {
               player.pause();
            } else {
               player.start();
            }
            // Refreshes right away so the icon flips without waiting for the 500 ms tick.
            update();
         }
      });
      bar.addView(pauseButton);

      positionText = new TextView(context);
      positionText.setTextColor(Color.WHITE);
      bar.addView(positionText);

      seekBar = new SeekBar(context);
      seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Only user drags seek; progress set by update arrives with fromUser false and must
            // not seek the player back to it.
            if (fromUser && player != null) {
               player.seekTo(progress);
               // Position text tracks the thumb directly, since update is suspended during a drag.
               positionText.setText(FileUtils.formatDuration(progress));
            }
            if (seekListener != null) {
               seekListener.onProgressChanged(bar, progress, fromUser);
            }
         }

         @Override
         public void onStartTrackingTouch(SeekBar bar) {
            // The position is not refreshed from the player while the thumb is dragged.
            dragging = true;
            // Drops the pending tick so no refresh lands mid-drag.
            removeCallbacks(progressUpdater);
            if (seekListener != null) {
               seekListener.onStartTrackingTouch(bar);
            }
         }

         @Override
         public void onStopTrackingTouch(SeekBar bar) {
            dragging = false;
            // Resumes refreshing from the player's actual position.
            update();
            if (seekListener != null) {
               seekListener.onStopTrackingTouch(bar);
            }
         }
      });
      bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

      durationText = new TextView(context);
      durationText.setTextColor(Color.WHITE);
      bar.addView(durationText);
      return bar;
   }

   /**
    * Shows the player's state, and refreshes it twice a second while it plays.
    */
   void update() {
      removeCallbacks(progressUpdater);
      if (seekBar == null || dragging) {
         return;
      }
      boolean playing = player != null && player.isPlaying();
      // Negative duration or position from the player is clamped to 0 so the seek bar's range
      // stays valid.
      int duration = player != null ? Math.max(player.getDuration(), 0) : 0;
      int position = player != null ? Math.max(player.getCurrentPosition(), 0) : 0;
      pauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause
            : android.R.drawable.ic_media_play);
      // Max is set before progress so that a position past the old max is not clipped.
      seekBar.setMax(duration);
      seekBar.setProgress(position);
      positionText.setText(FileUtils.formatDuration(position));
      durationText.setText(FileUtils.formatDuration(duration));
      if (playing) {
         // Reschedules only while playing; after a pause or completion, the next explicit update
         // restarts ticking.
         postDelayed(progressUpdater, 500);
      }
   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Stops a queued refresh from running on a detached view.
      removeCallbacks(progressUpdater);
   }
}
