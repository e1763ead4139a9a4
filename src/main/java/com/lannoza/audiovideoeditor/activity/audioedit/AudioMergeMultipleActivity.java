/*
 * Joins two or more audio timelines end to end into one MP3 file. startProcessing rejects fewer
 * than two timelines with a toast; otherwise startMerge opens the export dialog, and its callback
 * calls launchMergeResult with the chosen settings. That method builds a single FFmpeg command
 * whose inputs follow the list order. It queues the command with the summed duration, starts
 * MultiConvertActivity and finishes.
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

public class AudioMergeMultipleActivity extends AbsAudioMultipleActivity {
  private FFmpegCommand buildMergeCommand(List<EffectTimeline> timelines, ParcelableSettings settings) {
    FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();
    builder.reset();

    // Inputs are added in list order, so input index i in the filter graph refers to
    // timelines.get(i); a null or missing trim file falls back to the source path.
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
      // Example with three timelines where only the second has the chain volume=2: the graph gets
      // [1:a]volume=2[a2]; and the labels become [0:a][a2][2:a].
      String chain = buildFilterString(timelines.get(i));
      if (!TextUtils.isEmpty(chain)) {
        filterGraph.append("[").append(i).append(":a]").append(chain).append("[a").append(i + 1).append("];");
        // Filtered labels are numbered from a1, so none of them is the final [a] output label.
        inputLabels.append("[a").append(i + 1).append("]");
      } else {
        inputLabels.append("[").append(i).append(":a]");
      }
    }

    String filter = filterGraph.toString();
    if (!TextUtils.isEmpty(filter) && !filter.endsWith(";")) {
      filter = filter + ";";
    }

    // Continuing the example, the filter ends as
    // [1:a]volume=2[a2];[0:a][a2][2:a]concat=n=3:v=0:a=1[a], which joins the inputs into one audio
    // stream with no video.
    filter = filter + inputLabels + "concat=n=" + timelines.size() + ":v=0:a=1[a]";

    builder.addOption("-filter_complex", filter);
    // Only the concat output is mapped, so the file holds just that stream.
    builder.addOption("-map", "[a]");
    builder.addOption("-acodec", "libmp3lame");
    // The bitrate is fixed at 128k for a merge.
    builder.addOption("-b:a", "128k");
    builder.setMetadata(settings.title, settings.author, settings.note);
    builder.setOutput(settings.filePath, true);
    return builder.build();
  }

  private int totalDuration(List<EffectTimeline> timelines) {
    int total = 0;
    for (EffectTimeline timeline : timelines) {
      // The long duration is added into an int by the compound assignment, which narrows it on
      // each step.
      total += timeline.getDuration();
    }
    return total;
  }

  private void startMerge(final List<EffectTimeline> timelines) {
    // The current time in milliseconds is the default file name the dialog offers.
    String name = "" + System.currentTimeMillis();
    ExportFileDialog.showWithMetaInfo(
        getFragmentManager(),
        "Audio Video Editor/Audio Merge",
        "audio_editor_merge",
        name,
        "mp3",
        0,
        new ExportFileDialog.OnExportListener() {
          @Override
          public void onExport(ParcelableSettings settings) {
            // The settings carry the chosen output path and metadata, which are used by both the
            // command and the queued job.
            launchMergeResult(timelines, settings, "Audio Video Editor/Audio Merge");
          }
        }
    );
  }

  private void launchMergeResult(final List<EffectTimeline> timelines, final ParcelableSettings settings, String saveFolder) {
    MultiConvertActivity.ProcessBuilder pb = MultiConvertActivity.ProcessBuilder.create();
    FFmpegCommand command = buildMergeCommand(timelines, settings);
    int duration = totalDuration(timelines);
    pb.addProcess(command, settings.filePath, duration, saveFolder);
    startActivity(MultiConvertActivity.createIntent(this, MyApp.mainActivityClass, R.drawable.ic_notification, MyApp.bannerAdId, MyApp.interstitialAdId, pb));
    finish();
  }

  @Override
  public void startProcessing(List<EffectTimeline> timelines) {
    // Null or single-item lists never reach the export dialog.
    if (timelines == null || timelines.size() < 2) {
      showToast(getString(R.string.at_least_two_file_merge_hint));
    } else {
      startMerge(timelines);
    }
  }
}
