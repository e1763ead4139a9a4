/*
 * Plays one bundled short sound effect, optionally followed by a 500 ms vibration. updatePlayer
 * runs in the constructor and can be called again later. It decides from the enabled flag and the
 * ringer mode whether sound may play, and only then builds a prepared MediaPlayer. play starts
 * that player only if the last decision allowed sound. Player access is synchronized on the
 * instance, and close releases the player.
 */
package app.media2;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

import app.resourceids.AnimIds;

public final class SoundPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {

    private static final String TAG = "lpT8";

    private static final int soundResId = AnimIds.soundEffect;
    private final Context context;
    private MediaPlayer player;
    private AudioManager audioManager;
    private boolean enabled = true;
    private boolean shouldPlay;

    private boolean vibrate = false;
    private boolean looping = false;

    public SoundPlayer(Context context) {
        this.context = context;

        player = null;

        updatePlayer();
    }

    /**
     * Builds a prepared player for the raw sound resource on the music stream, with this object as
     * completion and error listener. An IOException releases the partial player and returns null,
     * which play then skips. The resource descriptor is closed in finally once it has been handed
     * to setDataSource.
     */
    private MediaPlayer createPlayer(Context context) {
        MediaPlayer player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            AssetFileDescriptor fd = context.getResources().openRawResourceFd(soundResId);
            try {
                player.setDataSource(
                        fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                fd.close();
            }
            player.setVolume(0.17f, 0.17f);
            player.prepare();
            return player;
        } catch (IOException e) {
            Log.w(TAG, e);
            player.release();
            return null;
        }
    }

    /**
     * True only when enabled and the ringer mode is normal, so silent or vibrate mode turns sound
     * off.
     */
    private static boolean shouldPlay(boolean enabled, Context context) {
        return enabled && ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getRingerMode() != AudioManager.RINGER_MODE_NORMAL ? false : enabled;
    }

    @Override
    public synchronized void close() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (looping) {
            close();
        } else {
            player.seekTo(0);
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer player, int error, int extra) {
        if (error != MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            player.release();
            this.player = null;
            updatePlayer();
        }
        return true;
    }

    public synchronized void updatePlayer() {

        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        shouldPlay = shouldPlay(enabled, context);

        // A player is only built when none exists. Turning sound off later does not release it;
        // play simply skips it while shouldPlay is false.
        if (shouldPlay && player == null) {
            if (context != null && context instanceof Activity) {
                ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }
            player = createPlayer(context);
        }
    }

    public synchronized void play() {
        if (shouldPlay && player != null) {
            player.start();
        }
        // Vibration does not depend on shouldPlay, so it also happens when the sound is off.
        if (vibrate) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
                    .vibrate(500);
        }
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }
}
