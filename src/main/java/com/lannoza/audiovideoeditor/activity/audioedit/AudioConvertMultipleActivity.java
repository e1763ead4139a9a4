/*
 * Converts each selected audio timeline into its own MP3 file through one batch of FFmpeg jobs.
 * startProcessing picks a free output file for each timeline and asks buildAudioCommand for the
 * command. It queues each command with its output path and duration in a MultiConvertActivity
 * process builder, hands the whole batch to that activity and closes itself. Each command reads
 * the trimmed copy when one exists and applies the timeline's filter chain and bitrate.
 */
package com.lannoza.audiovideoeditor.activity.audioedit;

import android.text.TextUtils;

import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import audio.effects.AudioEffect;
import audio.effects.EffectTimeline;
import audio.effects.TrimEffect;

import app.export.ExportFileDialog;

import ffmpeg.FFmpegCommand;

import util.AppFlags;
import app.util.FileUtils;

public class AudioConvertMultipleActivity extends AbsAudioMultipleActivity {
  private FFmpegCommand buildAudioCommand(EffectTimeline timeline, String output) {
    FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();
    builder.reset();
    List<AudioEffect> effects = timeline.getEffects();
    if (effects == null) effects = new ArrayList<>();
    TrimEffect trimEffect = null;
    // Only the first TRIM effect counts; the loop stops there and later ones are ignored.
    for (AudioEffect effect : effects) {
      if (effect != null && effect.getType() == AudioEffect.EffectType.TRIM) {
        trimEffect = (TrimEffect) effect;
        break;
      }
    }
    // Use the trimmed copy when it exists, otherwise the original file
    String input = trimEffect != null ? trimEffect.getTrimPath() : timeline.getPath();
    // A trim path that is null, or that names a file no longer on disk, falls back to the
    // untrimmed source path.
    String inputPath = (input == null || !new File(input).exists()) ? timeline.getPath() : input;
    builder.addOption("-i", inputPath);

    // -vn drops any video stream, so only audio is encoded.
    builder.addFlag("-vn");
    String filterChain = buildFilterString(timeline);
    // An empty chain adds no -filter:a option at all, rather than passing an empty filter.
    if (!TextUtils.isEmpty(filterChain)) {
      builder.addOption("-filter:a", filterChain);
    }
    builder.addOption("-acodec", "libmp3lame");
    int bitrateKbps = parseBitrate(timeline);
    builder.addOption("-b:a", bitrateKbps + "k");
    builder.setMetadata("", "", "");
    builder.setOutput(output, true);
    return builder.build();
  }

  @Override
  public void startProcessing(List<EffectTimeline> timelines) {
    final MultiConvertActivity.ProcessBuilder cb = MultiConvertActivity.ProcessBuilder.create();
    List<String> names = new ArrayList<>();
    long time;
    int duration;
    File dstFile;
    String path;
    String name;

    // Output goes under the app's first external media directory when AppFlags says so, otherwise
    // under the export dialog's root.
    File directory = new File(AppFlags.isExternalStorage()
        ? getExternalMediaDirs()[0]
        : ExportFileDialog.externalRoot, "Audio Video Editor/Audio Multiple");

    for (int i = 0; i < timelines.size(); i++) {
      EffectTimeline timeline = timelines.get(i);
      path = timeline.getPath();

      name = FileUtils.stripExtension(path);
      // An empty stripped name is replaced by the current time in milliseconds, so the file still
      // gets a name.
      name = TextUtils.isEmpty(name) ? "" + System.currentTimeMillis() : name;

      dstFile = new File(directory, name + ".mp3");

      int q = 0;
      // Checks both the disk and the paths already taken in this batch, so sources that share a
      // base name get distinct files: song.mp3, then song_1.mp3, then song_2.mp3.
      while (dstFile.exists() || names.contains(dstFile.getPath())) {
        q++;
        dstFile = new File(directory, name + "_" + q + ".mp3");
      }

      names.add(dstFile.getPath());
      time = timeline.getDuration();
      // The duration is narrowed from long to int for addProcess.
      duration = (int) time;

      cb.addProcess(buildAudioCommand(timeline, dstFile.getPath()), dstFile.getPath(), duration, "Audio Video Editor/Audio Multiple");
    }

    startActivity(MultiConvertActivity.createIntent(this, MyApp.mainActivityClass, R.drawable.ic_notification, MyApp.bannerAdId, MyApp.interstitialAdId, cb));
    // This activity finishes once the batch has been handed over.
    finish();
  }
}
