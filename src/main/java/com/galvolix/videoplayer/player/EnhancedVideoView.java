package com.galvolix.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that reports playback events to one VideoViewListener and drives PlaybackControls.
 */
public class EnhancedVideoView extends VideoView {

   /**
    * Playback events. The MediaPlayer is the one of the current video, or null before it is
    * prepared.
    */
   public interface VideoViewListener {
      void onPlaybackStarted(MediaPlayer mediaPlayer);

      void onPlaybackStateChanged(boolean playing);

      void onBufferingStart(MediaPlayer mediaPlayer);

      void onBufferingEnd(MediaPlayer mediaPlayer);

      void onVideoReady(MediaPlayer mediaPlayer);

      void onCompletion(MediaPlayer mediaPlayer);
   }

   private VideoViewListener videoViewCallback;
   private MediaPlayer.OnPreparedListener onPreparedListener;
   private PlaybackControls playbackControls;
   private MediaPlayer mediaPlayer;

   public EnhancedVideoView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // The view keeps these three listeners; setOnPreparedListener only stores the caller's one,
      // which runs after onVideoReady.
      super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
         @Override
         public void onPrepared(MediaPlayer mp) {
            mediaPlayer = mp;
            if (videoViewCallback != null) {
               videoViewCallback.onVideoReady(mp);
            }
            if (onPreparedListener != null) {
               onPreparedListener.onPrepared(mp);
            }
            updateControls();
         }
      });
      super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
         @Override
         public void onCompletion(MediaPlayer mp) {
            updateControls();
            if (videoViewCallback != null) {
               videoViewCallback.onPlaybackStateChanged(false);
               videoViewCallback.onCompletion(mp);
            }
         }
      });
      super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
         @Override
         public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (videoViewCallback == null) {
               return false;
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
               videoViewCallback.onBufferingStart(mp);
               return true;
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
               videoViewCallback.onBufferingEnd(mp);
               return true;
            }
            return false;
         }
      });
   }

   public void setVideoViewCallback(VideoViewListener callback) {
      videoViewCallback = callback;
   }

   @Override
   public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
      onPreparedListener = listener;
   }

   /**
    * Connects the controls to this view: they show its position and play, pause and seek it.
    */
   public void setMediaController(PlaybackControls controls) {
      playbackControls = controls;
      controls.setMediaPlayer(this);
   }

   @Override
   public void start() {
      super.start();
      updateControls();
      if (videoViewCallback != null) {
         videoViewCallback.onPlaybackStarted(mediaPlayer);
         videoViewCallback.onPlaybackStateChanged(true);
      }
   }

   @Override
   public void pause() {
      super.pause();
      updateControls();
      if (videoViewCallback != null) {
         videoViewCallback.onPlaybackStateChanged(false);
      }
   }

   /**
    * Stops playback and releases the MediaPlayer; the next setVideoURI prepares a new one.
    */
   public void stopPlaybackAndRelease() {
      stopPlayback();
      mediaPlayer = null;
      updateControls();
   }

   private void updateControls() {
      if (playbackControls != null) {
         playbackControls.update();
      }
   }
}
