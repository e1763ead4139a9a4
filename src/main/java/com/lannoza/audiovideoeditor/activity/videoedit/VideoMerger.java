/*
 * Lets the user build an ordered list of videos (added through the media picker, removed by swipe,
 * reordered by drag, played on tap) and merges them through an FFmpeg command run by
 * MultiConvertActivity. The merge button needs at least two items. If every neighbouring pair
 * passes isSameFormat, the user may choose a quick merge, which uses the concat demuxer with
 * stream copy. Otherwise, or when the user picks a slow merge, an options dialog chooses frame
 * size, quality and frame rate, and a filter graph re-encodes every input. The slowMerge field
 * carries that choice into showMergeOptions, startMerge and buildConvertTask, which each repeat
 * the same concat test. After the export dialog supplies the output path, the command is built,
 * handed to the converter, and this activity finishes.
 */
package com.lannoza.audiovideoeditor.activity.videoedit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.main.MainToolbarActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvolix.audiovideoconfig.AudioVideoConfig;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.galvolix.videoplayer.player.VideoPlayer;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.MainActivity;
import com.lannoza.audiovideoeditor.adapter.VideoMergerListAdapter;
import com.lannoza.audiovideoeditor.dialog.VideoSlowMergeExportOptions;

import app.export.ExportFileDialog;
import app.export.ParcelableSettings;

import ffmpeg.EffectParams;
import ffmpeg.FFmpegCommand;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.media2.ClickDebouncer;

import app.media2.VideoThumbnails;

import audio.effects.MediaConfig;
import audio.effects.TimedMediaConfig;

import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.DismissableManager;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;

import app.media2.MediaIntents;

public class VideoMerger extends MainToolbarActivity {

    /**
     * Preset frame sizes written as "WxH (label)". showMergeOptions finds a source size in them by
     * substring and appends them after any custom sizes. Both lists run from largest to smallest,
     * with 720p at index 1.
     */
    private static final List landscapeResolutions;
    private static final List portraitResolutions;

    private VideoMergerListAdapter listAdapter;
    /**
     * Set to false by onMergeRequested and by the quick-merge dialog. When true, it forces the
     * re-encoding path even for compatible inputs.
     */
    private boolean slowMerge;
    /**
     * Bound by ButterKnife in onCreate, so it is null until ButterKnife.bind has run.
     */
    @BindView(R.id.merge_list)
    DynamicListView mDList;

    /**
     * Writes the source paths, in list order, to a text file and reads it back through the concat
     * demuxer. "-safe 0" lets the list hold absolute paths, and "-c copy" copies streams without
     * re-encoding. Copying is why this path is only chosen when allInputsCompatible holds.
     */
    private void addConcatInputs(FFmpegCommand.FfmpegCommandBuilder builder) {
        Iterable items = this.listAdapter.getItems();
        ArrayList paths = new ArrayList<String>();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            paths.add(((MediaConfig) iterator.next()).getSourcePath());
        }
        String concatListPath = this.writeConcatListFile(paths);
        builder.addArg("-f", "concat");
        builder.addArg("-safe", "0");
        builder.addArg("-i", concatListPath);
        builder.addArg("-c", "copy");
    }

    /**
     * Builds one filter_complex that pads each input to the target aspect ratio, scales it to the
     * target size, and concatenates all video and audio. d is the target width/height and d5 is
     * its inverse. The quality code maps 2 to HIGH, 1 to MEDIUM and anything else to LOW, and it
     * also picks the default frame rate and audio bitrate.
     */
    private void addFilterGraphArgs(FFmpegCommand.FfmpegCommandBuilder ffmpegCommandBuilder, String resolution, int quality, String frameRate) {
        List mediaConfigs;
        String source;
        String sourceName = "";
        String filterChain = sourceName;
        String concatList = sourceName;
        mediaConfigs = this.listAdapter.getItems();
        float fps = this.parseFrameRate(frameRate);
        Point size = AudioVideoConfig.parseSize(resolution);
        int x = size.x;
        int y = size.y;

        double d = Double.valueOf(x).doubleValue() / Double.valueOf(y).doubleValue();
        double d3 = Double.valueOf(y).doubleValue();
        double d4 = Double.valueOf(x).doubleValue();
        double d5 = d3 / d4;
        int i = 0;
        // Each input i adds its own "-i", so stream labels [i:v] and [i:a] follow list order.
        while (i < mediaConfigs.size()) {
            TimedMediaConfig timedMediaConfig = (TimedMediaConfig) mediaConfigs.get(i);
            ffmpegCommandBuilder.addArg("-i", timedMediaConfig.getSourcePath());
            Point size1 = AudioVideoConfig.parseSize(timedMediaConfig.getDimensions());
            StringBuilder filter;
            if (size1 != null) {
                int x1 = size1.x;
                int y1 = size1.y;
                int i1 = y1;
                int i2 = x1;
                // Padding only grows the short side. A source wider than the target gets a taller
                // pad, and a narrower one gets a wider pad. Example with a 1280x720 target and a
                // 720x1280 source: 0.5625 < 1.777…, so the width becomes (int)(1280*1.777…) = 2275
                // and the height stays 1280.
                if ((Double.valueOf(x1).doubleValue() / Double.valueOf(size1.y).doubleValue()) > d) {
                    i1 = (int) (Double.valueOf(x1).doubleValue() * d5);
                } else {
                    i2 = (int) (Double.valueOf(y1).doubleValue() * d);
                }

                // These clamps keep the pad at least as large as the source, because pad cannot
                // crop.
                if (i1 < y1) {
                    i1 = y1;
                }
                if (i2 >= x1) {
                    x1 = i2;
                }
                // i2 now holds the pad height and i1 the pad width, each rounded up to an even
                // number. In the example, 2275 becomes 2276, giving pad=2276:1280 before
                // scale=1280:720.
                i2 = i1;
                if (i1 % 2 != 0) {
                    i2 = (i1 / 2) * 2 + 2;
                }
                i1 = x1;
                if (x1 % 2 != 0) {
                    i1 = (x1 / 2) * 2 + 2;
                }
                filter = new StringBuilder();
                filter.append(filterChain);
                filter.append("[");
                filter.append(i);
                filter.append(":v]");
                filter.append("pad=");
                filter.append(i1);
                filter.append(":");
                filter.append(i2);
                filter.append(":(ow-iw)/2:(oh-ih)/2,");
                filter.append("scale=");
                filter.append(x);
                filter.append(":");
                filter.append(y);
                filter.append(",");
                filter.append("setdar=dar=");
                filter.append(d);
                filter.append(",");
                filter.append("setsar=sar=1/1");
                filter.append("[v");
                filter.append(i);
            } else {
                filter = new StringBuilder();
                filter.append(filterChain);
                filter.append("[");
                filter.append(i);
                filter.append(":v]");
                filter.append("pad='");
                filter.append("if(gt(a,");
                filter.append(d);
                filter.append("),iw,");
                filter.append("ih*");
                filter.append(d);
                filter.append(")");
                filter.append("':'");
                filter.append("if(gt(a,");
                filter.append(d);
                filter.append("),iw*");
                filter.append(d5);
                filter.append(",ih)");
                filter.append("':(ow-iw)/2:(oh-ih)/2");
                filter.append(",");
                filter.append("scale=");
                filter.append(x);
                filter.append(":");
                filter.append(y);
                filter.append(",");
                filter.append("setdar=dar=");
                filter.append(d);
                filter.append(",");
                filter.append("setsar=sar=1/1");
                filter.append("[v");
                filter.append(i);
            }
            filterChain = filter.append("];").toString();
            StringBuilder sourceBuilder = new StringBuilder();
            sourceBuilder.append(concatList);
            sourceBuilder.append("[v");
            sourceBuilder.append(i);
            sourceBuilder.append("]");
            source = sourceBuilder.toString();
            // Inputs with audio contribute [i:a] to the concat inputs. Inputs without audio get a
            // one-second anullsrc source labelled [ai], which is collected in sourceName ahead of
            // all other filters.
            if (timedMediaConfig.hasAudio()) {
                StringBuilder audioBuilder = new StringBuilder();
                audioBuilder.append(source);
                audioBuilder.append("[");
                audioBuilder.append(i);
                audioBuilder.append(":a]");
                concatList = audioBuilder.toString();
            } else {
                StringBuilder s = new StringBuilder();
                s.append(sourceName);
                s.append("anullsrc,atrim=duration=1");
                s.append("[a");
                s.append(i);
                s.append("];");
                sourceName = s.toString();
                StringBuilder s2 = new StringBuilder();
                s2.append(source);
                s2.append("[a");
                s2.append(i);
                s2.append("]");
                concatList = s2.toString();
            }

            i++;
        }

        // For two inputs where only the first has audio, this reads
        // "anullsrc,atrim=duration=1[a1];[0:v]…[v0];[1:v]…[v1];[v0][0:a][v1][a1]concat=n=2:v=1:a=1[v][a]".
        String filter0 = sourceName + filterChain + concatList + "concat=n=" + mediaConfigs.size() + ":v=1:a=1[v][a]";
        ffmpegCommandBuilder.addArg("-filter_complex", filter0);
        ffmpegCommandBuilder.addArg("-map", "[v]");
        ffmpegCommandBuilder.addArg("-map", "[a]");
        AudioVideoConfig.Quality qualityObj = quality == 2 ? AudioVideoConfig.Quality.HIGH :
                quality == 1 ? AudioVideoConfig.Quality.MEDIUM : AudioVideoConfig.Quality.LOW;
        ffmpegCommandBuilder.addArgs(AudioVideoConfig.buildVideoArgs(this, "mp4", size, qualityObj.toString()));

        ffmpegCommandBuilder.addArg("-acodec", "aac");
        // A quality code outside 0–2 (showMergeOptions passes -1 on the concat path) adds no -r or
        // -b:a here. A frame rate that parses to 0 falls back to the per-quality default.
        switch (quality) {
            case 2: {
                String frameRateStr = fps <= 0.0F ? "30" : String.valueOf(fps);
                ffmpegCommandBuilder.addArg("-r", frameRateStr);
                ffmpegCommandBuilder.addArg("-b:a", "192k");
                break;
            }
            case 1: {
                String frameRateStr = fps <= 0.0F ? "25" : String.valueOf(fps);
                ffmpegCommandBuilder.addArg("-r", frameRateStr);
                ffmpegCommandBuilder.addArg("-b:a", "128k");
                break;
            }
            case 0: {
                String frameRateStr = fps <= 0.0F ? "30000/1001" : String.valueOf(fps);
                ffmpegCommandBuilder.addArg("-r", frameRateStr);
                ffmpegCommandBuilder.addArg("-b:a", "96k");
                break;
            }
        }

        // Audio is always AAC stereo at 44.1 kHz, whatever the sources carry.
        ffmpegCommandBuilder.addArg("-ac", "2");
        ffmpegCommandBuilder.addArg("-ar", "44100");
    }

    /**
     * Compares neighbours pairwise, so a chain of matching pairs means all items match. Zero or
     * one item returns true. The last item's extension is not tested for emptiness by itself, but it
     * must equal the previous one's.
     */
    private boolean allInputsCompatible() {
        List items = this.listAdapter.getItems();
        int i = 0;
        while (i < items.size() - 1) {
            if (TextUtils.isEmpty(((TimedMediaConfig) items.get(i)).getExtension())) {
                return false;
            }
            int next = i + 1;
            // One differing pair anywhere ends the scan with false.
            if (isSameFormat((MediaConfig) items.get(i), (MediaConfig) items.get(next))) {
                i = next;
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Scans the picked paths asynchronously with a progress UI. Null or invalid results are
     * dropped, and the valid ones are appended to the list. The read error is shown, using the
     * number of paths as the plural quantity, only when no path yields a valid item or the scan
     * fails. A null or empty path list shows the error with quantity 0.
     */
    private void loadSelectedFiles(final List paths) {
        if (paths != null && !paths.isEmpty()) {
            VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback() {

                @Override
                public void onComplete(EffectParams... results) {
                    ArrayList configs = new ArrayList<MediaConfig>();
                    int length = results.length;
                    int i;
                    for (i = 0; i < length; i++) {
                        EffectParams effectParams = results[i];
                        if (effectParams != null && effectParams.isValid()) {
                            configs.add((TimedMediaConfig) TimedMediaConfig.fromParams(VideoMerger.this, effectParams));
                        }
                    }
                    // A partly successful scan adds only the valid items and shows no error for
                    // the rest.
                    if (!configs.isEmpty()) {
                        VideoMerger.this.listAdapter.addItems(configs);
                        return;

                    }
                    VideoMerger.this.showErrorDialog(VideoMerger.this.getResources().getQuantityString(R.plurals.read_file_error, paths.size()));
                }

                @Override
                public void onError() {
                    VideoMerger.this.showErrorDialog(VideoMerger.this.getResources().getQuantityString(R.plurals.read_file_error, paths.size()));
                }
            }, (String[]) paths.toArray(new String[paths.size()]));
            return;
        }
        showErrorDialog(getResources().getQuantityString(R.plurals.read_file_error, 0));
    }

    /**
     * Request code 2000 is the one onActivityResult routes to handlePickResult.
     */
    private void pickMedia() {
        startActivityForResult(MediaPickActivity.buildIntent(VideoMerger.this, 0, 0, null, null, true, null), 2000);
    }

    /**
     * Reuses one file in the app's private "tmpvidmerglist" directory on every merge. If an old
     * copy exists and cannot be deleted, a uniquely named temp file in the same directory is used
     * instead. Returns the absolute path, or null when writing fails. The finally block flushes
     * and closes the writer on both outcomes.
     */
    private String writeConcatListFile(java.util.List paths) {
        Writer writer = null;
        try {
            File file = new File(getDir("tmpvidmerglist", 0), "ffmpeg-vid-merge-list.txt");
            if (file.exists() && !file.delete()) {
                file = File.createTempFile("ffmpeg-vid-merge-list", ".txt", getDir("tmpvidmerglist", 0));
            }
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            Iterator iterator = paths.iterator();
            // One "file '<path>'" line per input. For example, /v/it's.mp4 is written as file
            // '/v/it'\''s.mp4'.
            while (iterator.hasNext()) {
                // single quotes inside the path are escaped for the concat list syntax
                writer.write("file '" + ((String) iterator.next()).replace("'", "'\\''") + "'\n");
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The result code is not checked. A cancelled pick is expected to arrive with no intent, which
     * handlePickResult ignores.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 2000) {
            handlePickResult(intent);
        }
    }

    /**
     * Repeats the concat test used by showMergeOptions and startMerge, so all three agree as long
     * as the list and slowMerge are unchanged between them. On the concat path, resolution,
     * quality and frameRate are ignored. Inputs must be added before metadata and output so the
     * arguments come out in FFmpeg order.
     */
    private FFmpegCommand buildConvertTask(String resolution, int quality, String frameRate, ParcelableSettings settings) {
        boolean concat = false;

        if (!slowMerge && allInputsCompatible()) {
            concat = true;
        }

        FFmpegCommand.FfmpegCommandBuilder ffmpegCommandBuilder = new FFmpegCommand.FfmpegCommandBuilder();
        ffmpegCommandBuilder.reset();
        if (concat) {
            addConcatInputs(ffmpegCommandBuilder);
        } else {
            addFilterGraphArgs(ffmpegCommandBuilder, resolution, quality, frameRate);
        }
        ffmpegCommandBuilder.setMetadata(settings.title, settings.author, settings.note);
        ffmpegCommandBuilder.setOutput(settings.filePath, true);

        return ffmpegCommandBuilder.build();
    }

    /**
     * The order matters. ButterKnife binds mDList, setupVideoList creates listAdapter on it, and
     * only then can the launch intent's "data" paths be loaded into the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_merger);
        ButterKnife.bind(this);
        setTitle(R.string.merger_title);
        this.setupVideoList();
        this.findViewById(R.id.merge).setOnClickListener(this.mergeClickListener);
        this.handlePickResult(this.getIntent());
    }

    /**
     * Used only for a concat merge, where streams are copied and the container should suit the
     * first item's video codec. VP8 or VP9 gives webm, and anything else, including an unknown
     * codec, gives mp4.
     */
    private String getOutputExtension() {
        MediaConfig head = (MediaConfig) this.listAdapter.getItem(0);
        String videoCodec = head.getVideoCodec();
        if (videoCodec == null) {
            return "mp4";
        }
        if (videoCodec.contains("vp8") || videoCodec.contains("vp9")) {
            return "webm";
        }
        return "mp4";
    }

    /**
     * Sums getDuration over non-null items. The caller narrows the result to int.
     */
    private long getTotalSize() {
        List mediaConfigs;
        long sum = 0;
        mediaConfigs = this.listAdapter.getItems();
        for (MediaConfig mediaConfig : (List<MediaConfig>) mediaConfigs) {
            if (mediaConfig != null) {
                sum += mediaConfig.getDuration();
            }
        }
        return sum;
    }

    /**
     * Reads the "data" string list extra, from either the picker result or the intent that
     * launched this activity.
     */
    private void handlePickResult(Intent intent) {
        if (intent == null) {
            return;
        }
        loadSelectedFiles(intent.getStringArrayListExtra("data"));
    }

    static {
        // Both lists hold the same twelve sizes, with width and height swapped for portrait.
        landscapeResolutions = new ArrayList<>(Arrays.asList("1920x1080 (1080p)", "1280x720 (720p)", "1152x648 (648p)", "1024x576 (576p)", "896x504 (504p)", "853x480 (480p)", "720x405 (405p)", "640x360 (360p)", "512x288 (288p)", "480x270 (270p)", "320x180 (180p)", "256x144 (144p)"));
        portraitResolutions = new ArrayList<>(Arrays.asList("1080x1920 (1080p)", "720x1280 (720p)", "648x1152 (648p)", "576x1024 (576p)", "504x896 (504p)", "480x853 (480p)", "405x720 (405p)", "360x640 (360p)", "288x512 (288p)", "270x480 (270p)", "180x320 (180p)", "144x256 (144p)"));
    }

    /**
     * Compatible inputs let the user choose between quick and slow merge. Incompatible inputs go
     * straight to the re-encode options, where the concat test fails anyway.
     */
    private void onMergeRequested() {
        if (allInputsCompatible()) {
            slowMerge = false;
            showQuickMergeDialog();
        } else {
            showMergeOptions();
        }
    }

    /**
     * Debounced so repeated taps do not open several dialogs. The adapter is refreshed before its
     * count is checked against the minimum of two.
     */
    private View.OnClickListener mergeClickListener = new ClickDebouncer() {
        @Override
        public void onDebouncedClick(View v) {
            listAdapter.refresh();
            if (listAdapter.getCount() < 2) {
                MediaIntents.showToast(VideoMerger.this.getApplicationContext(), R.string.merge_list_min_count_msg, true);
            } else {
                onMergeRequested();
            }
        }
    };

    /**
     * Only streams whose video codec contains h264 or mpeg4 qualify. String.valueOf turns a null
     * extension into "null". Rotations compare modulo 360, so 0 and 360 match. Frame rates may differ
     * by at most 0.05, so 29.97 and 30 do not match.
     */
    private boolean isSameFormat(MediaConfig mediaConfig, MediaConfig mediaConfig2) {
        String extension = String.valueOf(mediaConfig.getExtension());
        String videoCodec = mediaConfig.getVideoCodec().toLowerCase();
        String audioCodec = mediaConfig.getAudioCodec();
        String dimensions = mediaConfig.getDimensions();
        int rotation = mediaConfig.getRotation() % 360;
        int rotation2 = mediaConfig2.getRotation() % 360;
        float frameRate2 = this.parseFrameRate(mediaConfig2.getFrameRate());
        float frameRate = this.parseFrameRate(mediaConfig.getFrameRate());
        // The h264/mpeg4 test applies only to the first item of the pair. The second must match
        // its codec ignoring case.
        boolean isMPEG = videoCodec.contains("h264") || videoCodec.contains("mpeg4");
        return isMPEG && extension.equalsIgnoreCase(mediaConfig2.getExtension())
                && videoCodec.equalsIgnoreCase(mediaConfig2.getVideoCodec())
                && audioCodec.equalsIgnoreCase(mediaConfig2.getAudioCodec())
                && dimensions.equalsIgnoreCase(mediaConfig2.getDimensions())
                && rotation == rotation2
                && Math.abs(frameRate2 - frameRate) <= 0.05;
    }

    /**
     * On the concat path this skips the dialog, and null, -1 and null reach startMerge unused.
     * Otherwise it offers frame sizes: source sizes that are not presets come first, then the
     * presets for the dominant orientation. It also offers frame rates: 25, 30, 60 plus any other
     * source rates, in descending order. Each list has a computed default.
     */
    private void showMergeOptions() {
        boolean concat = false;

        if (!slowMerge && allInputsCompatible()) {
            concat = true;
        }

        if (concat) {
            startMerge(null, -1, null);
            return;
        }

        ArrayList<String> dimensionList = new ArrayList<>();
        int i;
        MediaConfig mediaConfig;
        Point p;
        MediaConfig.Orientation someOrientation = null;
        double dominance = -1.0;

        // take the orientation of the item with the widest aspect ratio
        for (i = 0; i < listAdapter.getCount(); i++) {
            mediaConfig = listAdapter.getItem(i);
            if ((p = AudioVideoConfig.parseSize(mediaConfig.getDimensions())) != null) {
                double d = (double) Math.max(p.x, p.y) / (double) Math.min(p.x, p.y);
                if (d > dominance) {
                    someOrientation = mediaConfig.getOrientation();
                    dominance = d;
                }
            }
        }
        ArrayList<String> presetResolutions;
        // A null orientation, when no size parses, falls back to landscape presets.
        if (someOrientation == MediaConfig.Orientation.PORTRAIT) {
            presetResolutions = new ArrayList<>(portraitResolutions);
        } else {
            presetResolutions = new ArrayList<>(landscapeResolutions);
        }

        int belowDefaultIndex = -1, neededResolution = 720;
        // collect source resolutions that are not presets; the smallest one below 720 becomes the default
        for (i = 0; i < listAdapter.getCount(); i++) {
            mediaConfig = listAdapter.getItem(i);
            if (mediaConfig != null && (p = AudioVideoConfig.parseSize(mediaConfig.getDimensions())) != null) {
                int resSide = 0;
                // round resolution down to an even number
                if (p.x % 2 != 0) {
                    p.x = (p.x / 2) * 2;
                }
                if (p.y % 2 != 0) {
                    p.y = (p.y / 2) * 2;
                }
                // resSide is the short side for the chosen orientation, the number that labels
                // presets such as 480p.
                if (someOrientation == MediaConfig.Orientation.PORTRAIT) {
                    resSide = p.x;
                } else {
                    resSide = p.y;
                }
                String resStr = String.format(Locale.US, "%dx%d", p.x, p.y);
                boolean found = false;
                double r = (double) Math.max(p.x, p.y) / (double) Math.min(p.x, p.y);
                for (String item : presetResolutions) {
                    if (item.contains(resStr)) {
                        found = true;
                        break;
                    }
                }
                if (!found && !dimensionList.contains(resStr)) {
                    // Only a source with the largest aspect ratio and a short side under the
                    // current best (starting at 720) becomes the default. Example with 1280x720
                    // and 854x480: 1280x720 matches a preset and is skipped. 854x480 has r = 1.779
                    // ≥ dominance and 480 < 720, so it becomes index 0.
                    if ((neededResolution == -1 || resSide < neededResolution) && r >= dominance) {
                        neededResolution = resSide;
                        belowDefaultIndex = dimensionList.size();
                    }
                    dimensionList.add(resStr);
                }
            }
        }

        // otherwise default to the second preset (720p)
        if (belowDefaultIndex == -1) {
            // After n custom sizes, n + 1 is the second preset, which is 720p in both lists.
            belowDefaultIndex = dimensionList.size() + 1;
        }
        dimensionList.addAll(presetResolutions);

        // prepare list of suggested FPS values
        ArrayList<Float> fpsList;
        float currDiff = 30f;
        fpsList = new ArrayList<>(Arrays.asList(25f, 30f, 60f));
        ArrayList<Float> frameRatesList = new ArrayList<>();
        for (MediaConfig item : (List<MediaConfig>) listAdapter.getItems()) {
            if (TextUtils.isEmpty(item.getFrameRate())) {
                continue;
            }
            float fps = parseFrameRate(item.getFrameRate());
            if (fps <= 0f) {
                continue;
            }
            boolean addNew = true;
            for (Float e : frameRatesList) {
                // Comparisons use exact float equality after unboxing, so 29.97 is kept as a
                // separate entry beside 30.
                if (e == fps) {
                    addNew = false;
                    break;
                }
            }
            for (Float e : fpsList) {
                if (fps == e) {
                    addNew = false;
                    break;
                }
            }
            if (addNew) {
                frameRatesList.add(fps);
            }
        }
        // concat 2 lists
        frameRatesList.addAll(0, fpsList);

        // sort fps values in descending order
        Collections.sort(frameRatesList, new Comparator<Float>() {
            @Override
            public int compare(Float o1, Float o2) {
                if (o1 < o2) {
                    return 1;
                }
                if (o1 > o2) {
                    return -1;
                }
                return 0;
            }
        });
        // 30 is always present, and so are 25 below it and 60 above it. That means both neighbours
        // at index ± 1 exist. The default moves to a neighbour within 0.5 of 30, trying the lower
        // one first. Example: a 29.97 source gives [60, 30, 29.97, 25] and the default index 2.
        int defaultFpsIndex = frameRatesList.indexOf(currDiff);
        Float lastCurr = frameRatesList.get(defaultFpsIndex + 1);
        Float lastDiff2 = frameRatesList.get(defaultFpsIndex - 1);
        if (Math.abs(currDiff - lastCurr.floatValue()) < ((float) 1 / 2)) {
            defaultFpsIndex += 1;
        } else if (Math.abs(currDiff - lastDiff2.floatValue()) < ((float) 1 / 2)) {
            defaultFpsIndex -= 1;
        }

        // format fps list strings
        ArrayList<String> formatedfpssList = new ArrayList<>();
        for (Float e : frameRatesList) {
            // Whole values print without decimals, so 30 becomes "30 fps" and 29.97 becomes "29.97
            // fps". parseFrameRate later reads back only the number.
            String fpsStr = e.floatValue() == e.intValue() ?
                    String.valueOf(e.intValue()) : String.valueOf(e);
            formatedfpssList.add(fpsStr + " fps");
        }

        // Quality defaults to index 1. The chosen index is passed unchanged as the quality code
        // that addFilterGraphArgs maps to a preset. The chosen frame size and rate strings go to
        // startMerge as they are shown.
        VideoSlowMergeExportOptions.showDialog(this, dimensionList, belowDefaultIndex,
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.slow_merge_export_qualities))),
                1, formatedfpssList, defaultFpsIndex, true,
                new VideoSlowMergeExportOptions.ExportListener() {

                    @Override
                    public void onExport(ArrayList frameSizeOptions, int frameSizeOption, ArrayList videoQualityOptions,
                                         int qualityOptionIndex, ArrayList frameRateOptions, int frameRateOptionIndex) {
                        startMerge((String) frameSizeOptions.get(frameSizeOption), qualityOptionIndex,
                                (String) frameRateOptions.get(frameRateOptionIndex));
                    }
                }
        );
    }

    /**
     * Takes the first space-separated token, so "29.97 fps" gives 29.97. Null, empty or
     * non-numeric text, including a fraction such as "30000/1001", gives 0, which callers treat as
     * unknown.
     */
    private float parseFrameRate(String frameRate) {
        if (TextUtils.isEmpty(frameRate)) {
            return 0f;
        }
        try {
            return Float.parseFloat(frameRate.trim().split(" ")[0].trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * The footer holds the add button and sits at position getCount(). The dismiss check and the
     * null item check on click keep swipe and play away from it. A long press starts a drag that
     * reorders items, and a tap opens the item in the video player.
     */
    private void setupVideoList() {
        View footerView = LayoutInflater.from(this).inflate(R.layout.video_merge_list_footer, null);
        footerView.findViewById(R.id.add_item).setOnClickListener(new ClickDebouncer() {
            @Override
            public void onDebouncedClick(View v) {
                pickMedia();
            }
        });
        mDList.addFooterView(footerView);
        listAdapter = new VideoMergerListAdapter(this);
        mDList.setAdapter(listAdapter);
        mDList.enableSwipeToDismiss(new OnDismissCallback() {
            @Override
            public void onDismiss(ViewGroup viewGroup, int[] iArr) {
                for (int i : iArr) {
                    listAdapter.removeItem(i);
                }
            }
        });
        mDList.setDismissableManager(new DismissableManager() {
            @Override
            public boolean isDismissable(long id, int i) {
                return i < listAdapter.getCount();
            }
        });
        mDList.enableDragAndDrop();
        mDList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
                mDList.startDragging(i);
                return true;
            }
        });
        mDList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                MediaConfig item = listAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                final String fp = item.getSourcePath();
                VideoPlayer.openVideo(VideoMerger.this, fp, item.getBaseName(), false);
            }
        });
    }

    /**
     * The dialog is shown only while the activity is not finishing, so no window is attached to an
     * activity being torn down.
     */
    private void showErrorDialog(String msg) {
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * The checkbox means "quick merge", and the description text follows its state. Tapping
     * anywhere on the toggle row flips it. OK stores the inverse in slowMerge before
     * showMergeOptions reads it. Cancel leaves the list as it is and merges nothing.
     */
    private void showQuickMergeDialog() {
        View quickMergeDialogView = LayoutInflater.from(this).inflate(R.layout.video_merge_quick_alert_dialog, null);
        LinearLayout layoutToggle = (LinearLayout) quickMergeDialogView.findViewById(R.id.toggle);
        CheckBox quickMergeCheckBox = (CheckBox) quickMergeDialogView.findViewById(R.id.checkbox);
        TextView mergeDescriptionTextView = (TextView) quickMergeDialogView.findViewById(R.id.merge_desc);
        quickMergeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean enabled) {
                mergeDescriptionTextView.setText(enabled ? R.string.quick_merge_description : R.string.slow_merge_description);
            }
        });
        layoutToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickMergeCheckBox.toggle();
            }
        });
        Dialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.merge_options_title)
                .setView(quickMergeDialogView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        slowMerge = !quickMergeCheckBox.isChecked();
                        showMergeOptions();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * The output name is the current time in milliseconds after "VID-". A concat merge keeps the
     * source container through getOutputExtension, and a re-encode always writes mp4 to match the
     * "mp4" passed to buildVideoArgs. The conversion starts only after the export dialog confirms.
     */
    private void startMerge(final String dimensions, final int quality, final String frameRate) {
        boolean canConcat = !slowMerge && allInputsCompatible();
        String outName = "VID-" + System.currentTimeMillis();
        String outExtension = canConcat ? getOutputExtension() : "mp4";

        ExportFileDialog.showWithMetaInfo(getFragmentManager(), "Audio Video Editor/Video Merger", "merge", outName, outExtension, 0,
                new ExportFileDialog.OnExportListener() {

                    @Override
                    public void onExport(ParcelableSettings parcelableSettings) {
                        launchConvertActivity(parcelableSettings, dimensions, quality, frameRate, "Audio Video Editor/Video Merger");
                    }
                }
        );
    }

    /**
     * Builds the FFmpeg command from the export settings and gives it to MultiConvertActivity with
     * the output path, the summed durations narrowed to int, and the folder. It then finishes this
     * activity, so the list is gone once conversion starts.
     */
    private void launchConvertActivity(ParcelableSettings parcelableSettings, String dimensions, int quality, String frameRate, String folder) {
        long totalSize = getTotalSize();
        MultiConvertActivity.ProcessBuilder builder = MultiConvertActivity.ProcessBuilder.create()
                .addProcess(buildConvertTask(dimensions, quality, frameRate, parcelableSettings), parcelableSettings.filePath, (int) totalSize, folder);
        startActivity(MultiConvertActivity.createIntent(this, MainActivity.class, R.drawable.ic_notification,
            MyApp.bannerAdId, MyApp.interstitialAdId, builder));
        finish();
    }

    /**
     * Refreshes the list each time the activity returns to the foreground, for example after the
     * picker or the video player closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        VideoMergerListAdapter adapter = this.listAdapter;
        if (adapter != null) {
            adapter.refresh();
        }
    }
}
