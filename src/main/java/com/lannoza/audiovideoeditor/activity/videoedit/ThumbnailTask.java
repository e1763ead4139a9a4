/*
 * Produces a JPEG still of the video in file on a worker thread, then posts a runnable to
 * owner.handler that hands the file to setSourcePath. It first writes a
 * VideoThumbnails.getThumbnail bitmap at JPEG quality 100. If there is no bitmap, the stream is
 * null, compress fails or the write throws, it falls back to extracting one frame with FFmpeg. The
 * two paths post ShowThumbAfterSave and ShowThumbAfterExtract respectively.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.graphics.Bitmap;

import com.lannoza.audiovideoeditor.cropimage.CropBitmapUtils;

import ffmpeg.FFmpegCommand;

import app.util.FileUtils;

import app.media2.MediaIntents;

import app.media2.VideoThumbnails;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

class ThumbnailTask implements Runnable {
  final File file;
  final VideoCropper owner;

  ThumbnailTask(final VideoCropper owner, final File file) {
    this.owner = owner;
    this.file = file;
  }

  @Override public void run() {
    Bitmap thumbnail = VideoThumbnails.getThumbnail(this.owner, this.owner.videoInfo.getSourcePath(),
        this.owner.videoInfo.getDuration(), -1, -1);
    if (thumbnail != null) {
      OutputStream openOutputStream = null;
      try {
        openOutputStream = this.owner.contentResolver.openOutputStream(this.owner.toUri(this.file.getAbsolutePath()));
        if (openOutputStream != null
            && thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, openOutputStream)) {
          // Success returns here and skips the FFmpeg fallback; the finally block still closes the
          // stream.
          this.owner.handler.post(new ShowThumbAfterSave(this));
          return;
        }
      } catch (IOException ex) {
        // A failed write deletes the partial file, and execution continues to the FFmpeg fallback.
        FileUtils.deleteFile(this.file.getAbsolutePath());
      } finally {
        CropBitmapUtils.closeQuietly(openOutputStream);
      }
    }
    // No thumbnail saved: extract a single frame with FFmpeg instead,
    // at 10% of the duration for videos longer than 2 seconds
    float position;
    float divisor;
    // Example: a duration of 60000 gives n = round(60000 × 10 / 100) = 6000. Durations up to 2000
    // give 0, the start of the video.
    if (this.owner.videoInfo.getDuration() > 2000L) {
      position = this.owner.videoInfo.getDuration() * 10.0f;
      divisor = 100.0f;
    } else {
      position = 0L;
      divisor = 2.0f;
    }
    final long n = Math.round(position / divisor);
    final FFmpegCommand.FfmpegCommandBuilder ffmpegCommandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
    // -y lets FFmpeg overwrite any file left by the first attempt.
    ffmpegCommandBuilder.addFlag("-y");
    ffmpegCommandBuilder.addArg("-ss", "" + MediaIntents.formatTime("HH:mm:ss.SS", n));
    ffmpegCommandBuilder.addArg("-vsync", "0");
    ffmpegCommandBuilder.addArg("-i", this.owner.videoInfo.getSourcePath());
    ffmpegCommandBuilder.addArg("-frames:v", "1");
    ffmpegCommandBuilder.addArg("-strict", "experimental");
    ffmpegCommandBuilder.setOutput(this.file.getAbsolutePath());
    VideoThumbnails.processMedia(this.owner, ffmpegCommandBuilder.build(), null);
    // Posted once processMedia returns, without checking its outcome; setSourcePath finishes the
    // activity when the file does not decode.
    this.owner.handler.post(new ShowThumbAfterExtract(this));
  }

}
