/*
 * Overlays two or more audio timelines into one MP3 file that plays them at the same time.
 * startProcessing rejects fewer than two timelines with a toast; otherwise it shows the export
 * dialog with a timestamp as the default name, and its callback calls launchMixResult. That method
 * builds one FFmpeg command with an amix filter and queues it with the longest timeline's
 * duration. It then starts MultiConvertActivity and finishes.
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
import app.export.ParcelableSettings;

import ffmpeg.FFmpegCommand;

public class AudioMixMultipleActivity extends AbsAudioMultipleActivity {
  private FFmpegCommand buildMixCommand(List<EffectTimeline> timelines, ParcelableSettings settings) {
    FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();
    builder.reset();

    // Input order follows the list, so index i in the graph refers to timelines.get(i); an absent
    // or missing trim file falls back to the source path.
    for (EffectTimeline timeline : timelines) {
      List<AudioEffect> effects = timeline.getEffects();
      if (effects == null) effects = new ArrayList<>();
      TrimEffect trimEffect = null;
      for (AudioEffect effect : effects) {
        if (effect != null && effect.getType() == AudioEffect.EffectType.TRIM) {
          trimEffect = (TrimEffect) effect;
          break;
        }
      }
      String input = trimEffect != null ? trimEffect.getTrimPath() : timeline.getPath();
      if (input == null || !new File(input).exists()) {
        input = timeline.getPath();
      }
      builder.addOption("-i", input);
    }

    StringBuilder filterGraph = new StringBuilder();
    StringBuilder inputLabels = new StringBuilder();

    // Inputs with effects get their own filtered stream label, the rest are used as they are
    for (int i = 0; i < timelines.size(); i++) {
      // Example with two timelines where only the first has the chain atempo=1.5: the graph gets
      // [0:a]atempo=1.5[a1]; and the labels become [a1][1:a].
      String chain = buildFilterString(timelines.get(i));
      if (!TextUtils.isEmpty(chain)) {
        filterGraph.append("[").append(i).append(":a]").append(chain).append("[a").append(i + 1).append("];");
        inputLabels.append("[a").append(i + 1).append("]");
      } else {
        inputLabels.append("[").append(i).append(":a]");
      }
    }

    String filter = filterGraph.toString();
    if (!TextUtils.isEmpty(filter) && !filter.endsWith(";")) {
      filter = filter + ";";
    }

    // duration=longest keeps mixing until the longest input ends; the example yields
    // [0:a]atempo=1.5[a1];[a1][1:a]amix=inputs=2:duration=longest[a].
    filter = filter + inputLabels + "amix=inputs=" + timelines.size() + ":duration=longest[a]";

    builder.addOption("-filter_complex", filter);
    // Mapping [a] makes the mixed stream the only output stream.
    builder.addOption("-map", "[a]");
    builder.addOption("-acodec", "libmp3lame");
    builder.addOption("-b:a", "128k");
    builder.setMetadata(settings.title, settings.author, settings.note);
    builder.setOutput(settings.filePath, true);
    return builder.build();
  }

  /**
   * Matches duration=longest: durations of 30 and 45 give 45. Each long value is compared before
   * it is cast to int, and an empty list would yield 0.
   */
  private int maxDuration(List<EffectTimeline> timelines) {
    int max = 0;
    for (EffectTimeline timeline : timelines) {
      if (timeline.getDuration() > max) {
        max = (int) timeline.getDuration();
      }
    }
    return max;
  }

  private void launchMixResult(final List<EffectTimeline> timelines, final ParcelableSettings settings, String saveFolder) {
    MultiConvertActivity.ProcessBuilder pb = MultiConvertActivity.ProcessBuilder.create();
    FFmpegCommand command = buildMixCommand(timelines, settings);
    int duration = maxDuration(timelines);
    pb.addProcess(command, settings.filePath, duration, saveFolder);
    startActivity(MultiConvertActivity.createIntent(this, MyApp.mainActivityClass, R.drawable.ic_notification, MyApp.bannerAdId, MyApp.interstitialAdId, pb));
    // This activity closes once the job has been handed over.
    finish();
  }

  @Override
  public void startProcessing(final List<EffectTimeline> timelines) {
    // A null list or fewer than two inputs shows a hint, and nothing is exported.
    if (timelines == null || timelines.size() < 2) {
      showToast(getString(R.string.at_least_two_file_mix_hint));
    } else {
      String name = "" + System.currentTimeMillis();
      // The default name is the current time in milliseconds, with mp3 as the extension.
      ExportFileDialog.showWithMetaInfo(
          getFragmentManager(),
          "Audio Video Editor/Audio Mix",
          "audio_editor_mix",
          name,
          "mp3",
          0,
          new ExportFileDialog.OnExportListener() {
            @Override
            public void onExport(ParcelableSettings settings) {
              // The settings give the output path and metadata used by the command and by the
              // queued job.
              launchMixResult(timelines, settings, "Audio Video Editor/Audio Mix");
            }
          }
      );
    }
  }
}
