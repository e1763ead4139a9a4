/*
 * Edits one audio file by stacking an ordered list of effect layers, previewing their combined
 * result, and either exporting it as MP3 or returning the layers to the caller. onCreate resolves
 * the input path and restores any layers passed in. loadAudio then reads media info before the
 * preview player is given the source. Each layer is added or changed in a separate effect editor
 * launched through buildEffectIntent, and the editor's JSON result replaces any layer of the same
 * type. After every change refreshPreview turns the enabled layers into an ffmpeg audio filter
 * chain over the selected range, written to one shared temp file; export builds a similar chain
 * over the whole file and hands it to a conversion screen.
 */
package com.lannoza.audiovideoeditor.activity.audioedit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvolix.audioeffects.audiopreview.AudioPreview;
import com.galvolix.audioeffects.effects.activity.AudioEffects;
import com.galvolix.fmpegmediaconverter.activity.MultiConvertActivity;
import com.galvolix.mediapicker.view.activity.MediaPickActivity;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.lannoza.audiovideoeditor.MyApp;
import com.lannoza.audiovideoeditor.R;
import com.lannoza.audiovideoeditor.activity.MainActivity;

import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;

import audio.effects.AudioEffect;
import audio.effects.ChorusEffect;
import audio.effects.AmplifyEffect;
import audio.effects.BassEffect;
import audio.effects.Delay;
import audio.effects.EchoEffect;
import audio.effects.Earwax;
import audio.effects.EqualizerEffect;
import audio.effects.FadeEffect;
import audio.effects.Flanger;
import audio.effects.MediaInfo;
import audio.effects.PitchEffect;
import audio.effects.Speed;
import audio.effects.Treble;
import audio.effects.TrimEffect;

import app.export.ExportFileDialog;
import app.export.ParcelableSettings;

import ffmpeg.EffectParams;
import ffmpeg.FFmpegCommand;

import com.nhaarman.listviewanimations.util.Swappable;

import logging.Logger;

import app.main.MainToolbarActivity;

import app.media2.VideoThumbnails;

import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods that read audioInfo must run only after loadAudio has set it; the add-effect button
 * guards this with a null check.
 */
public class AudioSingleActivity extends MainToolbarActivity {

    /**
     * Ordered effect layers. List order is the order in which filters are chained in previews and
     * export, and the order estimateDuration applies them in.
     */
    private EffectAdapter effectAdapter;

    @BindView(R.id.audio_preview)
    AudioPreview mAudioPreview;

    @BindView(R.id.effects)
    DynamicListView mListViewEffects;

    @BindView(R.id.sw_toggle_enable_effects)
    SwitchCompat mSwToggleEnableEffects;

    /**
     * Render target for previews, created once in onCreate and overwritten by every preview
     * command.
     */
    private File tempFile;

    /**
     * Media info of the opened file; null until the scan in loadAudio succeeds.
     */
    private MediaInfo audioInfo;

    /**
     * True when launched with ARG_GET_DATA; apply then returns the layers instead of exporting.
     */
    private boolean returnData = false;

    /**
     * Builds the intent for the effect editor, carrying the current settings of every layer so the
     * editor opens with them. The source is the preview's current file when it resolves to an
     * existing path, otherwise the original file.
     */
    private Intent buildEffectIntent(int type) {
        String mainPath = FileUtils.getPath(this, mAudioPreview.getMainUri());
        if(mainPath == null || !new File(mainPath).exists()) {
            mainPath = audioInfo.getPath();
        }

        // The editor works on whatever file the preview currently plays, together with that file's
        // total duration.
        AudioEffects.IntentBuilder builder = AudioEffects.IntentBuilder.of(this, mainPath, mAudioPreview.getMainUriTotalDuration()).setViewMode(0);

        List<AudioEffect> effects = effectAdapter.getItems();
        for(final AudioEffect avEffect : effects) {
            switch (avEffect.getType()) {
                case AMPLIFY:
                    AmplifyEffect aAmp = (AmplifyEffect) avEffect;
                    builder.withAmplify(aAmp.isEnabled(), aAmp.getAmplify());
                    break;
                case TRIM:
                    TrimEffect aTrim = (TrimEffect) avEffect;
                    // Trim always refers to the original file, with output under MyApp.trimDir,
                    // even when the preview plays another file.
                    builder.withTrim((int)aTrim.getStartMs(), (int)aTrim.getEndMs(), audioInfo.getPath(), MyApp.trimDir.getAbsolutePath());
                    break;
                case ECHO:
                    EchoEffect aEcho = (EchoEffect) avEffect;
                    builder.withEcho(aEcho.isEnabled(), aEcho.getDelaySeconds(), aEcho.getDecay());
                    break;
                case PITCH:
                    PitchEffect aPitch = (PitchEffect) avEffect;
                    builder.withPitch(aPitch.isEnabled(), aPitch.getPitch(), aPitch.getMainFrequency());
                    break;
                case SPEED:
                    Speed aSpeed = (Speed) avEffect;
                    builder.withSpeed(aSpeed.isEnabled(), aSpeed.getSpeed());
                    break;
                case FADE:
                    FadeEffect aFade = (FadeEffect) avEffect;
                    builder.withFade(aFade.isEnabled(), aFade.isFadeIn(), (int)aFade.getFadeInDurationSeconds(), aFade.isFadeOut(), (int)aFade.getFadeOutDurationSeconds());
                    break;
                case BASS:
                    BassEffect aBass = (BassEffect) avEffect;
                    builder.withBass(aBass.isEnabled(), aBass.getGain());
                    break;
                case TREBLE:
                    Treble aTreble = (Treble) avEffect;
                    builder.withTreble(aTreble.isEnabled(), aTreble.getGain());
                    break;
                case FLANGER:
                    Flanger aFlanger = (Flanger) avEffect;
                    builder.withFlanger(aFlanger.isEnabled(), aFlanger.getDelay(), aFlanger.getDepth(), aFlanger.getFeedback(), aFlanger.getMix(), aFlanger.getRate(), aFlanger.getPhase());
                    break;
                case CHORUS:
                    ChorusEffect aChorus = (ChorusEffect) avEffect;
                    builder.withChorus(aChorus.isEnabled(), aChorus.getDelay(), aChorus.getDepth(), aChorus.getRate(), aChorus.getDecay());
                    break;
                case DELAY:
                    Delay aDelay = (Delay) avEffect;
                    builder.withDelay(aDelay.isEnabled(), aDelay.getChannelCount(), aDelay.getDelays());
                    break;
                case EARWAX:
                    Earwax aEarwax = (Earwax) avEffect;
                    builder.withEarwax(aEarwax.isEnabled());
                    break;
                case EQUALIZE:
                    EqualizerEffect aEq = (EqualizerEffect) avEffect;
                    String preset = aEq.getPreset();
                    float preamp = aEq.getPreamp();
                    Map<Float, Float> gains = aEq.getBandGains();
                    // Band gains are sent as a plain array ordered by ascending frequency, e.g.
                    // {1000: 2, 60: -3} becomes [-3, 2].
                    List<Float> freqs = new ArrayList<>(gains.keySet());
                    Collections.sort(freqs);
                    float floatGains[] = new float[freqs.size()];
                    int iLoop=0;
                    for (Float freq : freqs) {
                        float gain = gains.get(freq);
                        floatGains[iLoop++] = gain;
                    }
                    // Only the first word of the sample rate text is parsed, so "44100 Hz" gives
                    // 44100.0; a non-numeric first word throws NumberFormatException.
                    builder.withEqualize(aEq.isEnabled(), Float.parseFloat(audioInfo.getSampleRate().split(" ")[0].trim()), preset, preamp, floatGains);
                    break;
            }
        }

        // The editor always receives delay, equalize, pitch and trim settings, so defaults are
        // added for any that are missing. Channel count is 2 only when getChannelLayout() is exactly
        // "stereo".
        if (effectAdapter.findItemOfType(AudioEffect.EffectType.DELAY) == null) {
            int channelCount = TextUtils.equals(audioInfo.getChannelLayout(), "stereo") ? 2 : 1;
            // This default delay carries only the channel count, with no per-channel delays.
            builder.withDelay(true, channelCount);
        }

        if (effectAdapter.findItemOfType(AudioEffect.EffectType.EQUALIZE) == null) {
            builder.withEqualize(true, Float.parseFloat(audioInfo.getSampleRate().split(" ")[0].trim()), null, 0, null);
        }

        if (effectAdapter.findItemOfType(AudioEffect.EffectType.PITCH) == null) {
            // A pitch of -1 is paired with the main frequency in kHz, e.g. 44100 Hz gives 44.1.
            builder.withPitch(true, -1, Float.parseFloat(audioInfo.getSampleRate().split(" ")[0].trim()) / 1000);
        }

        if (effectAdapter.findItemOfType(AudioEffect.EffectType.TRIM) == null) {
            // Trim bounds of -1 and -1 are sent when no trim layer exists.
            builder.withTrim(-1, -1, audioInfo.getPath(), MyApp.trimDir.getAbsolutePath());
        }

        // -1 means no editor type was chosen, so setEffect is skipped; onEffectEdit passes a fixed
        // code per effect type.
        if (type != -1) {
            builder.setEffect(type);
        }

        return builder.build();
    }

    /**
     * Removes every layer of the effect's type, then re-renders. Deleting a trim layer also hands
     * its output path to FileUtils.prepareFile and reloads the original file, because the preview
     * may be playing the trimmed file.
     */
    private void removeEffect(AudioEffect effect) {
        effectAdapter.removeItemsOfType(effect);

        // We have deleted trim layer
        if (effect != null && effect instanceof TrimEffect) {
            TrimEffect trim = (TrimEffect) effect;
            String path = trim.getTrimPath();
            FileUtils.prepareFile(path);

            // The listener is registered before setSource, so it is in place when the new source
            // finishes loading and refreshPreview runs against the original.
            mAudioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
                @Override
                public void onInitialized(boolean isMain) {
                    refreshPreview();
                }
            });

            mAudioPreview.setSource(Uri.fromFile(new File(audioInfo.getPath())), (int) audioInfo.getSourceDuration());
            return;
        }
        refreshPreview();
    }

    /**
     * Scans the path for media info with progress, then loads the file into the preview. Any read
     * failure shows an error that finishes the activity once dismissed.
     */
    private void loadAudio(String path) {
        VideoThumbnails.scanPathsWithProgress(this, new VideoThumbnails.Callback() {


            @Override
            public void onComplete(EffectParams... results) {
                // Only the first result is used, since a single path is scanned.
                audioInfo = MediaInfo.fromParams(AudioSingleActivity.this, results[0]);
                if (audioInfo == null) {
                    // Failed to read file
                    showError(getString(R.string.read_file_failed), true);
                } else {
                    mAudioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
                        @Override
                        public void onInitialized(boolean isMain) {
                            // A trim layer restored from ARG_INIT_LAYERS is applied once the
                            // player is ready; otherwise the preview is rendered from the other
                            // layers.
                            TrimEffect trimEffect = (TrimEffect) effectAdapter.findItemOfType(AudioEffect.EffectType.TRIM);
                            if (trimEffect != null) {
                                applyTrimPreview(trimEffect);
                            } else {
                                refreshPreview();
                            }
                        }
                    });
                    mAudioPreview.setSource(Uri.fromFile(new File(audioInfo.getPath())), (int) audioInfo.getSourceDuration());
                }
            }

            @Override
            public void onError() {
                showError(getString(R.string.read_file_failed), true);
            }
        }, path);
    }


    /**
     * Returns an estimated output length in ms, starting from audioInfo.getSourceDuration() or from the
     * trim length if a trim exists. Effects are applied in list order, so order changes the
     * result. With 10000 ms, a delay of 500 and then speed 200: (10000 + 500) / 2 = 5250. With
     * speed first and then delay: 5000 + 500 = 5500.
     */
    private long estimateDuration() {
        // A trim length replaces the source length outright, so the effects below are measured
        // from the trimmed span.
        long duration = audioInfo.getSourceDuration();

        TrimEffect trimEffect = (TrimEffect) effectAdapter.findItemOfType(AudioEffect.EffectType.TRIM);
        if (trimEffect != null) {
            long trimDurationMs = trimEffect.getDurationMs();
            duration = trimDurationMs;
        }

        List<AudioEffect> avEffects = effectAdapter.getItems();
        for(AudioEffect avEffect : avEffects) {
            if (avEffect != null && avEffect.isEnabled()) {
                if (avEffect.getType() == AudioEffect.EffectType.DELAY) {
                    Delay aFx = (Delay) avEffect;
                    // calculate max delay
                    int max = 0;
                    // Only the longest channel delay counts: channels of 200 and 750 add 750, not
                    // 950.
                    for (int i=0;i<aFx.getChannelCount();i++) {
                        int delay = (int) (aFx.getDelay(i));
                        if (delay > max) {
                            max = delay;
                        }
                    }
                    // Set max delay
                    duration += max;
                } else if (avEffect.getType() == AudioEffect.EffectType.SPEED) {
                    Speed aSpeed = (Speed) avEffect;
                    // Speed is a percentage, so 150 gives a factor of 1.5 and 9000 ms becomes 6000
                    // ms. The product is narrowed back to long, so a speed of 0 yields
                    // Long.MAX_VALUE.
                    float speedFx = aSpeed.getSpeed() / 100.0f;
                    duration *= (1 / speedFx);
                } else if (avEffect.getType() == AudioEffect.EffectType.ECHO) {
                    EchoEffect aEcho = (EchoEffect) avEffect;
                    duration += aEcho.getDelayMillis();
                } else if (avEffect.getType() == AudioEffect.EffectType.CHORUS) {
                    ChorusEffect aChorus = (ChorusEffect) avEffect;
                    // Chorus and flanger delays are added as they stand, with no unit conversion.
                    duration += aChorus.getDelay();
                } else if (avEffect.getType() == AudioEffect.EffectType.FLANGER) {
                    Flanger aFlanger = (Flanger) avEffect;
                    duration += aFlanger.getDelay();
                }
            }
        }
        return duration;
    }

    /**
     * Builds the export command: input, audio only (-vn), the filter chain, MP3 at getBitrate()
     * kbps, metadata, and output to params.filePath.
     */
    private FFmpegCommand buildConvertCommand(ParcelableSettings params) {
        FFmpegCommand.FfmpegCommandBuilder newCmdBuilder = new FFmpegCommand.FfmpegCommandBuilder();
        newCmdBuilder.reset();

        // Same source choice as buildEffectIntent: the preview's file if it exists on disk, else
        // the original.
        String path = FileUtils.getPath(this, mAudioPreview.getMainUri());
        if(path == null || !new File(path).exists()) {
            path = audioInfo.getPath();
        }
        newCmdBuilder.addOption("-i", path);
        newCmdBuilder.addFlag("-vn");

        String filterStr = "";

        // Build TRIM
        String preFilterStr = "";
        int iStart = 0, iEnd = 0;
        // Without a trim, the end defaults to the loaded file's length in whole seconds; 95400 ms
        // gives 95.
        iEnd = (int)(mAudioPreview.getMainUriTotalDuration() / 1000.0f);
        TrimEffect trimEffect = (TrimEffect)effectAdapter.findItemOfType(AudioEffect.EffectType.TRIM);
        // The trim filter is added only when the source is the original file; a preview playing a
        // separate trimmed file already holds the trimmed audio. Bounds are truncated to whole
        // seconds, so 2750 ms starts at 2.
        if (trimEffect != null && new File(path).equals(new File(audioInfo.getPath()))) {
            iStart = (int)(trimEffect.getStartMs() / 1000.0f);
            iEnd = (int)(trimEffect.getEndMs() / 1000.0f);
            preFilterStr = buildFilterString(trimEffect, iStart, iEnd);
        }

        int iLoop;
        int iLoopSize = effectAdapter.getCount();
        // Trim layers, disabled layers and filters that come out empty or null are skipped; the
        // rest keep list order.
        for(iLoop=0;iLoop<iLoopSize;iLoop++) {
            AudioEffect avEffect = effectAdapter.getItem(iLoop);
            if (avEffect != null && avEffect.isEnabled()) {
                // Build effect filter string
                if (avEffect.getType() == AudioEffect.EffectType.TRIM) {
                    // Trim based already handled separately!
                    continue;
                }

                String argBuilder = buildFilterString(avEffect, iStart, iEnd);
                if (!TextUtils.isEmpty(argBuilder)) {
                    filterStr += argBuilder;
                    // A comma follows each non-empty filter except at the last index. When the
                    // last entries are skipped or produce nothing, a trailing comma is left behind
                    // and removed below.
                    if (iLoop != iLoopSize - 1) {
                        filterStr += ",";
                    }
                }
            }
        }

        if (filterStr.endsWith(",")) {
            filterStr = filterStr.substring(0, filterStr.lastIndexOf(","));
        }

        // The trim filter goes first so every later filter sees only the trimmed span, e.g.
        // atrim=2.0:10.5 followed by the remaining filters.
        if (!TextUtils.isEmpty(preFilterStr)) {
            if (!TextUtils.isEmpty(filterStr)) {
                filterStr = "," + filterStr;
            }
            filterStr = preFilterStr + filterStr;
        }

        if (!TextUtils.isEmpty(filterStr)) {
            newCmdBuilder.addOption("-filter:a", filterStr);
        }

        // MP3 through libmp3lame at the source bitrate, never below 128 kbps.
        int bitrate = getBitrate();
        newCmdBuilder.addOption("-acodec", "libmp3lame");
        newCmdBuilder.addOption("-b:a", bitrate + "k");

        // Set metadata
        newCmdBuilder.setMetadata(params.title, params.author, params.note);
        newCmdBuilder.setOutput(params.filePath, true);

        return newCmdBuilder.build();
    }

    /**
     * Returns one ffmpeg audio filter, or a comma-joined group, for a layer; times are in seconds
     * and only trim and fade use them. It returns an empty string for null, for unmatched types
     * and for a delay with no channels, and null for a fade with nothing to fade.
     */
    private String buildFilterString(AudioEffect avEffect, float startTime, float endTime) {
        String argBuilder = "";
        if (avEffect != null) {
            switch(avEffect.getType()) {
                case TRIM:
                    // Half a second is added to the end, so 2 to 10 s becomes atrim=2.0:10.5.
                    return "atrim=" + startTime + ":" + (endTime + 0.5);
                case FADE:
                    FadeEffect aFadeEffect = (FadeEffect) avEffect;
                    // A negative start is clamped to 0.
                    if (startTime < 0) startTime = 0;
                    // A negative end falls back to audioInfo.getSourceDuration() in seconds.
                    if (endTime < 0) endTime = (audioInfo.getSourceDuration() / 1000.0f);

                    boolean fadeIn = aFadeEffect.isFadeIn();
                    boolean fadeOut = aFadeEffect.isFadeOut();
                    int fadeInDuration = (int) aFadeEffect.getFadeInDurationSeconds();
                    int fadeOutDuration = (int) aFadeEffect.getFadeOutDurationSeconds();

                    String fadeInStr = null;

                    // Each fade is written only when it is enabled and has a positive whole-second
                    // length; fractions are dropped, so 0.8 s leaves it out.
                    if (fadeIn && fadeInDuration > 0) {
                        fadeInStr = "afade=t=in:st=" + (startTime) + ":d=" + fadeInDuration;
                    }
                    if (fadeOut && fadeOutDuration > 0) {
                        if (fadeInStr != null) {
                            fadeInStr += ",";
                        } else {
                            fadeInStr = "";
                        }
                        // The fade-out ends at endTime: with an end of 30 s and 5 s out, it starts
                        // at 25.0. Adding 3 s in from 0 gives
                        // afade=t=in:st=0.0:d=3,afade=t=out:st=25.0:d=5.
                        fadeInStr += "afade=t=out:st=" + (endTime - fadeOutDuration) + ":d=" + fadeOutDuration;
                    }
                    return fadeInStr;
                case AMPLIFY:
                    AmplifyEffect aAmplifyEffect = (AmplifyEffect) avEffect;
                    return "volume=" + aAmplifyEffect.getAmplify()  + "dB";
                case DELAY:
                    Delay aDelay = (Delay) avEffect;
                    String delays = "";
                    for(int iLoop=0;iLoop<aDelay.getChannelCount();iLoop++) {
                        int delayMs = (int) aDelay.getDelay(iLoop);
                        // Delays at or below 0 become 1 ms, and channels are joined with '|', so 0
                        // and 250 give adelay=1|250.
                        delayMs = delayMs <= 0 ? 1 : delayMs;
                        delays += delayMs + "|";
                    }
                    if (delays.endsWith("|")) {
                        delays = delays.substring(0, delays.length() - 1);
                    }

                    if (!TextUtils.isEmpty(delays)) {
                        return "adelay=" + delays;
                    }
                    break;
                case SPEED:
                    Speed aSpeed = (Speed) avEffect;
                    // Converts the speed percentage to a tempo factor: 150 gives atempo=1.5.
                    float speedFx = (aSpeed.getSpeed() / 100.0f);
                    return "atempo=" + speedFx;
                case EQUALIZE:
                    EqualizerEffect aEqFx = (EqualizerEffect) avEffect;
                    String eq = "volume=" + aEqFx.getPreamp() + "dB";

                    // Bands at or above half the base rate are left out; with 44100 Hz the cutoff
                    // is 22050 Hz.
                    float pitch = getBasePitch();

                    Map<Float, Float> gains = aEqFx.getBandGains();
                    List<Float> freqs = new ArrayList<>(gains.keySet());
                    Collections.sort(freqs);

                    for (int iLoop=0;iLoop<freqs.size();iLoop++) {
                        Float freq = freqs.get(iLoop);
                        float gain = gains.get(freq);

                        // We ignore freq above the safe 'line'
                        boolean encode = freq < pitch / 2;
                        if (encode) {
                            if (iLoop != 0) {
                                argBuilder += ",";
                            }
                            // Locale.US keeps the decimal mark a dot whatever the device locale,
                            // so 62.5 stays 62.5 and 1000 becomes 1000.0.
                            argBuilder += "equalizer=" + String.format(Locale.US, "%.1f", freq) + ":width_type=o:width=1:g=" + gain;
                        }
                    }
                    // The preamp volume filter always comes first, followed by the bands when any
                    // were kept.
                    return (!TextUtils.isEmpty(argBuilder) ? eq + "," : eq) + argBuilder;
                case PITCH:
                    PitchEffect aPitchFx = (PitchEffect) avEffect;
                    // Pitch is held in kHz and written as a sample rate in Hz, e.g. 48 gives
                    // asetrate=48000.0.
                    return "asetrate=" + (aPitchFx.getPitch() * 1000f);
                case ECHO:
                    EchoEffect aEchoFx = (EchoEffect) avEffect;
                    // The echo delay is converted from seconds to ms: 0.5 s gives
                    // aecho=1.0:1.0:500.0 followed by the decay.
                    return "aecho=1.0:1.0:" + (aEchoFx.getDelaySeconds() * 1000.0f) + ":" + aEchoFx.getDecay();
                case BASS:
                    BassEffect aBassFx = (BassEffect) avEffect;
                    return "bass=frequency=" + aBassFx.getFrequency() + ":width_type=" + aBassFx.getWidthType() + ":gain=" + aBassFx.getGain();
                case TREBLE:
                    Treble aTrebleFx = (Treble) avEffect;
                    return "treble=frequency=" + aTrebleFx.getFrequency() + ":width_type=" + aTrebleFx.getWidthType() + ":gain=" + aTrebleFx.getGain();
                case FLANGER:
                    Flanger aFlangerFx = (Flanger) avEffect;
                    int delay = (int) aFlangerFx.getDelay();
                    float depth = aFlangerFx.getDepth();
                    float feedback = aFlangerFx.getFeedback();
                    float mix = aFlangerFx.getMix();
                    float rate = aFlangerFx.getRate();
                    float phase = aFlangerFx.getPhase();

                    // The flanger delay is truncated to an integer; the shape is fixed to
                    // sinusoidal and the interpolation to linear.
                    return "flanger=" + delay + ":" + depth + ":" + feedback + ":" + mix + ":" + rate + ":sinusoidal:" + phase + ":linear";
                case CHORUS:
                    ChorusEffect aChorusFx = (ChorusEffect) avEffect;
                    float chorusDelay = aChorusFx.getDelay();
                    float chorusDecay = aChorusFx.getDecay();
                    float chorusDepth = aChorusFx.getDepth();
                    float chorusRate = aChorusFx.getRate();
                    // Note the argument order: decay comes before rate, and depth comes last.
                    return "chorus=1.0:1.0:" + chorusDelay + ":" + chorusDecay + ":" + chorusRate + ":" + chorusDepth;
                case EARWAX:
                    // Audio is resampled to 44100 Hz before the earwax filter.
                    return "aresample=44100,earwax";
            }
        }
        return argBuilder;
    }

    /**
     * Extras read in onCreate: ARG_PATH is the file, ARG_GET_DATA selects return-data mode and
     * ARG_INIT_LAYERS preloads layers. A null path sends the user to the media picker.
     */
    public static Intent createIntent(Context context, String path, boolean requestData, AudioEffect[] initLayers) {
        return new Intent(context, AudioSingleActivity.class)
                .putExtra("ARG_PATH", path)
                .putExtra("ARG_GET_DATA", requestData)
                .putExtra("ARG_INIT_LAYERS", initLayers);
    }

    /**
     * Opens the file for export with no preset layers.
     */
    public static Intent createIntent(Context context, String path) {
        return createIntent(context, path, false, null);
    }

    /**
     * Reads the first word of the bitrate text as kbps and keeps it only when it is above 128.
     * "192 kbps" gives 192; "96 kbps" or non-numeric text gives 128.
     */
    private int getBitrate() {
        String title = audioInfo.getAudioBitrate();
        try {
            title = title.trim();
            String bitrate = title.split(" ")[0];
            int bitrateInt = Integer.parseInt(bitrate);
            if (bitrateInt > 128) {
                return bitrateInt;
            }
        } catch (NumberFormatException e) {
        }
        return  128;
    }

    /**
     * Base sample rate in Hz. When a pitch layer exists, enabled or not, this is its kHz value
     * times 1000; otherwise it is the file's rate.
     */
    private float getBasePitch() {
        PitchEffect pitchEffect = (PitchEffect) effectAdapter.findItemOfType(AudioEffect.EffectType.PITCH);
        if (pitchEffect == null) {
            return Float.parseFloat(audioInfo.getSampleRate().split(" ")[0].trim());
        } else {
            return pitchEffect.getPitch() * 1000;
        }
    }

    /**
     * Renders only the range selected in the preview, converting its ms bounds to seconds. Trim
     * layers are skipped because applyTrimPreview already shows a trim as the selected range or as
     * a separate file, and an atrim over the selection always comes first.
     */
    private FFmpegCommand buildPreviewCommand() {
        // Get start and end...
        float startSeek = (mAudioPreview.getStartSeek() / 1000.0f);
        float endSeek = (mAudioPreview.getEndSeek() / 1000.0f);

        FFmpegCommand.FfmpegCommandBuilder newCmdBuilder = new FFmpegCommand.FfmpegCommandBuilder();
        newCmdBuilder.reset();

        // The input is the file the preview currently plays, which can be a trimmed file.
        newCmdBuilder.addOption("-i", FileUtils.getPath(this, mAudioPreview.getMainUri()));

        newCmdBuilder.addFlag("-vn");

        String filterStr = "";

        int iLoop;
        int iLoopSize = effectAdapter.getCount();
        for(iLoop=0;iLoop<iLoopSize;iLoop++) {
            AudioEffect avEffect = effectAdapter.getItem(iLoop);
            if (avEffect != null && avEffect.isEnabled()) {

                // Build effect filter string
                if (avEffect.getType() == AudioEffect.EffectType.TRIM) {
                    continue;
                }

                // Fades are timed against the selection bounds, so a fade-out ends at the
                // selection end.
                String argBuilder = buildFilterString(avEffect, startSeek, endSeek);
                if (!TextUtils.isEmpty(argBuilder)) {
                    filterStr += argBuilder;
                    if (iLoop != iLoopSize - 1) {
                        filterStr += ",";
                    }
                }
            }
        }

        if (filterStr.endsWith(",")) {
            filterStr = filterStr.substring(0, filterStr.lastIndexOf(","));
        }

        // Build TRIM
        String preCommand = "";
        preCommand += "atrim=" + startSeek + ":" + endSeek;
        if (!TextUtils.isEmpty(filterStr)) {
            preCommand += "," + filterStr;
        }

        if (!TextUtils.isEmpty(preCommand)) {
            newCmdBuilder.addOption("-filter:a", preCommand);
        }

        // Every preview overwrites the same temp file.
        newCmdBuilder.setOutput(tempFile.getAbsolutePath(), true);
        return newCmdBuilder.build();
    }

    /**
     * Shows a trim in one of three ways. If the trimmed file already exists, it is played.
     * Otherwise, if the original is already loaded, the trim range is selected on it; if not, the
     * original is loaded first and the range is selected once the player is ready. Each path ends
     * in refreshPreview.
     */
    private void applyTrimPreview(final TrimEffect trimFx) {
        String path = trimFx.getTrimPath();
        if (path != null && new File(path).exists()) {
            // Trim file exists...
            mAudioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
                @Override
                public void onInitialized(boolean isMain) {
                    refreshPreview();
                }
            });
            mAudioPreview.setSource(Uri.fromFile(new File(path)), (int) trimFx.getDurationMs());
        } else {
            String mainPath = FileUtils.getPath(this, mAudioPreview.getMainUri());
            if (mainPath != null && new File(audioInfo.getPath()).equals(new File(mainPath))) {
                mAudioPreview.setSelectedRange(trimFx.getStartMs(), trimFx.getEndMs());
                refreshPreview();
            } else {
                // The range is set inside the callback so that it applies to the newly loaded
                // original, not to the source being replaced.
                mAudioPreview.setOnMediaPlayerInitiated(new AudioPreview.MediaInitListener() {
                    @Override
                    public void onInitialized(boolean isMain) {
                        mAudioPreview.setSelectedRange(trimFx.getStartMs(), trimFx.getEndMs());
                        refreshPreview();
                    }
                });
                mAudioPreview.setSource(Uri.fromFile(new File(audioInfo.getPath())), (int) audioInfo.getSourceDuration());
            }
        }
    }

    /**
     * Prepared once in onCreate, before any preview can render.
     */
    private void createTempFile() {
        tempFile = new File(MyApp.appDir, "test_effect.wav");
        FileUtils.prepareFile(tempFile.getPath());
    }

    /**
     * Renders the chain only when the switch is on and at least one layer is enabled, trim
     * included; otherwise the preview resets. With only a trim enabled, the command is a bare
     * atrim over the selection.
     */
    private void refreshPreview() {
        if (mSwToggleEnableEffects.isChecked() && effectAdapter.countEnabled() > 0) {
            FFmpegCommand cmd = buildPreviewCommand();
            mAudioPreview.loadMedia(cmd, tempFile.getAbsolutePath(), false);
        } else {
            mAudioPreview.reset();
        }
    }

    /**
     * The dismiss listener fires for OK, back and outside taps alike, so finishOnDismiss closes
     * the activity however the dialog goes away. Nothing is shown once the activity is finishing.
     */
    private void showError(String msg, final boolean finishOnDismiss) {
        Dialog dialog = new AlertDialog.Builder(AudioSingleActivity.this)
                .setTitle(R.string.error)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing...
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finishOnDismiss) {
                    finish();
                }
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Proposes an export name. The base name is cut at a "-<current ms>" suffix if it contains
     * exactly that, truncated to 15 characters and replaced by AUD when empty, then given that
     * suffix. "A very long recording" becomes "A very long rec-<ms>".
     */
    private void saveOutput() {
        final String delimiter = "-" + System.currentTimeMillis();
        String outName = audioInfo.getBaseName();
        int index = outName.lastIndexOf(delimiter);
        if(index >= 0) {
            outName = outName.substring(0, index);
        }

        if(outName.length() > 15) {
            outName = outName.substring(0, 15);
        }
        if(outName.isEmpty()) {
            outName = "AUD";
        }

        outName += delimiter;

        final String outputFormat = "mp3";
        final String typeName = "audio_editor_single";

        // The chosen settings reach onExport, and the same folder label is passed on to
        // startConversion.
        ExportFileDialog.showWithMetaInfo(getFragmentManager(), "Audio Video Editor/Audio Single", typeName, outName, outputFormat, 0, new ExportFileDialog.OnExportListener() {
            @Override
            public void onExport(final ParcelableSettings params) {
                startConversion(params, "Audio Video Editor/Audio Single");
            }
        });
    }

    private void showToast(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    /**
     * Hands one job (command, output path, estimated ms narrowed to int) to the conversion screen,
     * with MainActivity as its return class, then closes this activity.
     */
    private void startConversion(final ParcelableSettings params, final String folder) {
        Class<MainActivity> returnCls = MainActivity.class;

        FFmpegCommand cmd = buildConvertCommand(params);
        String outputPath = params.filePath;
        long duration = estimateDuration();

        MultiConvertActivity.ProcessBuilder builder = MultiConvertActivity.ProcessBuilder.create()
                .addProcess(cmd, outputPath, (int) duration, folder);

        startActivity(MultiConvertActivity.createIntent(AudioSingleActivity.this, returnCls, R.drawable.ic_notification, MyApp.bannerAdId, MyApp.interstitialAdId, builder));
        finish();
    }

    /**
     * In return-data mode the layers, including disabled ones, and the estimate go back on the
     * launching intent. Otherwise export needs at least one enabled layer.
     */
    @OnClick
    void apply() {
        if(returnData) {
            List<AudioEffect> effects = effectAdapter.getItems();
            AudioEffect[] effArray = null;
            if(effects != null) {
                effArray = effects.toArray(new AudioEffect[effects.size()]);
            }
            Intent data = getIntent();
            data.putExtra("EXTRA_NEW_LAYERS", effArray);
            data.putExtra("EXTRA_ESTIMATED_DURATION", estimateDuration());
            setResult(RESULT_OK, data);
            finish();
        } else {
            // Save output apply...
            if (effectAdapter.countEnabled() > 0) {
                saveOutput();
            } else {
                showToast(getString(R.string.no_effects_to_apply));
            }
        }
    }

    /**
     * Flips the switch in code and re-renders; with the switch off the preview resets.
     */
    @OnClick
    void toggleEnableFilters() {
        mSwToggleEnableEffects.toggle();
        refreshPreview();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            String strJson = data.getDataString();
            Logger.log("EffectJSON", strJson);
            try {
                JSONObject jHeader = new JSONObject(strJson);
                String effect = jHeader.getString("effect");
                AudioEffect aEffect = AudioEffect.create(effect, jHeader);
                if (aEffect != null) {
                    // Replace an existing effect of the same type
                    effectAdapter.removeItemsOfType(aEffect);
                    effectAdapter.addItem(aEffect);

                    if (aEffect.getType() == AudioEffect.EffectType.TRIM) {
                        applyTrimPreview((TrimEffect)aEffect);
                    } else {
                        refreshPreview();
                    }
                }
            } catch (JSONException jExc) {
                ;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single);

        setTitle(R.string.audio_effect_title);

        ButterKnife.bind(this);

        final Context context = this;

        createTempFile();


        // Footer row holding the add button. It does nothing until audioInfo is loaded, then opens
        // the editor with no preset type.
        View v = LayoutInflater.from(context).inflate(R.layout.effects_footer, null);
        v.findViewById(R.id.add_audio_effect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(audioInfo == null) {
                    return;
                }

                int mType = -1;
                startActivityForResult(buildEffectIntent(mType), 101);
            }
        });
        v.findViewById(R.id.add_new_file).setVisibility(View.GONE);
        v.findViewById(R.id.footer_in_separator).setVisibility(View.GONE);
        ((ImageView)v.findViewById(R.id.iv_add_effect)).setImageResource(R.drawable.audio_ic_add_file);
        mListViewEffects.setFooterDividersEnabled(false);
        // Dragging changes filter order, so the preview is re-rendered after each move.
        // Swipe-to-dismiss is off, so deletion always goes through the confirm dialog.
        mListViewEffects.enableDragAndDrop();
        mListViewEffects.setOnItemMovedListener(new OnItemMovedListener() {
            @Override
            public void onItemMoved(int startPosition, int endPosition) {
                refreshPreview();
            }
        });
        mListViewEffects.disableSwipeToDismiss();
        // The footer is added as not selectable.
        mListViewEffects.addFooterView(v, null, false);

        effectAdapter = new EffectAdapter(this, new ArrayList<AudioEffect>());
        effectAdapter.setListener(new EffectListener() {
            @Override
            public void onEffectToggled(AudioEffect avEffect, boolean enabled) {
                Logger.log("LayCallback:StateChange", avEffect.getName() + ", " + enabled);
                refreshPreview();
            }

            @Override
            public void onEffectDelete(final AudioEffect effect) {
                if (effect == null) return;
                Dialog mDialog = new AlertDialog.Builder(AudioSingleActivity.this)
                        .setMessage(getString(R.string.delete_effect_msg, effect.getDisplayName(AudioSingleActivity.this)))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeEffect(effect);
                            }
                        })
                        .setNegativeButton(R.string.audeffect_save_preset_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Do nothing
                            }
                        })
                        .create();
                if(!AudioSingleActivity.this.isFinishing()) {
                    mDialog.show();
                }
            }

            @Override
            public boolean onEffectLongClick(int position) {
                // Dragging starts only with two or more layers; returning false leaves the long
                // press unhandled.
                if (effectAdapter.getCount() < 2) return false;
                mListViewEffects.startDragging(position);
                return true;
            }

            @Override
            public void onEffectEdit(AudioEffect effect) {
                if (effect == null) return;
                int mType;
                // Each type maps to a fixed editor code passed to setEffect; unmatched types get
                // -1, and the editor then opens without one.
                switch (effect.getType()) {
                    case EARWAX:
                        mType = 10;
                        break;
                    case AMPLIFY:
                        mType = 3;
                        break;
                    case BASS:
                        mType = 8;
                        break;
                    case CHORUS:
                        mType = 11;
                        break;
                    case DELAY:
                        mType = 5;
                        break;
                    case EQUALIZE:
                        mType = 13;
                        break;
                    case FADE:
                        mType = 6;
                        break;
                    case PITCH:
                        mType = 7;
                        break;
                    case TREBLE:
                        mType = 9;
                        break;
                    case SPEED:
                        mType = 4;
                        break;
                    case TRIM:
                        mType = 1;
                        break;
                    case ECHO:
                        mType = 2;
                        break;
                    case FLANGER:
                        mType = 12;
                        break;
                    default:
                        mType = -1;
                }
                startActivityForResult(buildEffectIntent(mType), 101);
            }
        });
        mListViewEffects.setAdapter(effectAdapter);

        // Moving the preview's range re-renders so the chain matches the new selection.
        mAudioPreview.setOnRangeSeekChangeListner(new AudioPreview.RangeChangeListener() {
            @Override
            public void onRangeChanged(float start, float end) {
                refreshPreview();
            }
        });

        returnData = getIntent().getBooleanExtra("ARG_GET_DATA", false);
        TextView tvApplyText = (TextView) findViewById(R.id.apply);
        tvApplyText.setText(returnData ? R.string.single_get_data_btn_txt: R.string.convert_btn_text);

        if (getIntent().hasExtra("ARG_INIT_LAYERS")) {
            List<AudioEffect> effects = new ArrayList<>();
            // Parcels that are not AudioEffects are skipped; setItems keeps a copy of the list.
            Parcelable avParcels[] = getIntent().getParcelableArrayExtra("ARG_INIT_LAYERS");
            if (avParcels != null) {
                for(Parcelable parcel : avParcels) {
                    try {
                        AudioEffect avEffect = (AudioEffect) parcel;
                        if (avEffect != null) {
                            effects.add(avEffect);
                        }
                    } catch (ClassCastException cExc) {
                        ;
                    }
                }
            }

            effectAdapter.setItems(effects);
        }

        String pathPassed;
        // In ARG_RETURN_DATA mode the path is the intent's data string, otherwise ARG_PATH.
        // Without a path the media picker opens with this class and the current extras, and this
        // activity finishes before loading anything.
        if(getIntent().getBooleanExtra("ARG_RETURN_DATA", false)) {
            pathPassed = getIntent().getDataString();
        } else if(getIntent().getStringExtra("ARG_PATH") == null) {
            startActivity(MediaPickActivity.newIntent(context, 1, R.drawable.ic_audio_placeholder, AudioSingleActivity.class, getIntent().getExtras(), MyApp.bannerAdId));
            finish();
            return;
        } else {
            pathPassed = getIntent().getStringExtra("ARG_PATH");
        }

        loadAudio(pathPassed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAudioPreview.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the activity lifecycle, pausing here and resuming in onResume.
        mAudioPreview.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAudioPreview.resume();
    }

    /**
     * Row callbacks from the adapter to the activity; onEffectLongClick returns whether a drag
     * began.
     */
    interface EffectListener {
        public void onEffectToggled(AudioEffect effect, boolean enabled);
        public void onEffectDelete(AudioEffect effect);
        public boolean onEffectLongClick(int position);
        public void onEffectEdit(AudioEffect effect);
    }

    /**
     * Backs the layer list and implements Swappable so the drag list can reorder items in place.
     */
    private class EffectAdapter extends BaseAdapter implements Swappable {


        private Context context;
        private List<AudioEffect> items;
        private EffectListener listener;
        /**
         * Held only around adding and removing items.
         */
        private final Object lock = new Object();
        private LayoutInflater inflater;

        private EffectAdapter(Context aContext, List<AudioEffect> aItems) {
            context = aContext;
            items = aItems;
            inflater = LayoutInflater.from(context);
        }

        private List<AudioEffect> getItems() {
            return items;
        }

        /**
         * Takes a copy, so later changes to the caller's list don't reach the adapter; null gives
         * an empty list.
         */
        private void setItems(List<AudioEffect> array) {
            if (array == null) {
                items = new ArrayList<>();
            } else {
                items = new ArrayList<>(array);
            }
            notifyDataSetChanged();
        }
        /**
         * Removes every item with the same type as the argument, not only that instance, and
         * notifies once if anything changed.
         */
        private void removeItemsOfType(AudioEffect effect) {
            if (effect == null) return;
            boolean updated = false;
            Iterator<AudioEffect> iterator = items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getType() == effect.getType()) {
                    // Remove from items
                    synchronized (lock) {
                        iterator.remove();
                        updated = true;
                    }
                }
            }

            if (updated) {
                notifyDataSetChanged();
            }
        }

        /**
         * Trim layers are counted too.
         */
        private int countEnabled() {
            int count = 0;
            for (AudioEffect item: items) {
                if (item.isEnabled()) count++;
            }
            return count;
        }

        private void setListener(EffectListener aListener) { listener = aListener; }

        public void addItem(AudioEffect effect) {
            synchronized (lock) {
                items.add(effect);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the first layer of the type, or null.
         */
        public AudioEffect findItemOfType(AudioEffect.EffectType type) {
            AudioEffect fx = null;
            for (AudioEffect item : getItems()) {
                if (item.getType() == type) {
                    fx = item;
                    break;
                }
            }
            return fx;
        }

        @Override
        public AudioEffect getItem(int position) {
            return items.get(position);
        }

        // Moves the item from oldPos to newPos by swapping it one step at a time
        @Override
        public void swapItems(int oldPos, int newPos) {
            // Moving 0 to 3 swaps (0,1), (1,2) and (2,3), so the item lands at 3 and items 1 to 3
            // each move up one.
            if (oldPos < newPos) {
                for(int itr=oldPos;itr<newPos;itr++) {
                    Collections.swap(items, itr, itr+1);
                }
            } else {
                for(int itr=oldPos;itr>newPos;itr--) {
                    Collections.swap(items, itr, itr-1);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() { return items.size(); }

        @Override
        public long getItemId(int position) {
            // Ids follow each layer's hashCode rather than its position, matching hasStableIds.
            return getItem(position) == null ? -1 : getItem(position).hashCode();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Recycled rows are reused; listeners are set again on every bind so they act on this
            // position.
            if (view == null) {
                view = inflater.inflate(R.layout.layer_item, parent, false);
            }
            TextView effectName = (TextView) view.findViewById(R.id.effect_title);
            FrameLayout toggleEnableEffect = (FrameLayout)view.findViewById(R.id.toggle_enable_effect);
            ImageView toggleEnableEffectImage = (ImageView)view.findViewById(R.id.iv_effect_enable_check);
            FrameLayout deleteEffect = (FrameLayout) view.findViewById(R.id.delete_effect);
            FrameLayout editEffect = (FrameLayout) view.findViewById(R.id.edit_effect);

            final AudioEffect effect = getItem(position);

            if (effect != null) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return listener != null && listener.onEffectLongClick(position);
                    }
                });

                effectName.setText(effect.getDisplayName(context));

                // Trim rows have no enable toggle, so a trim layer keeps whatever enabled state it
                // arrived with.
                if (effect instanceof TrimEffect) {
                    toggleEnableEffect.setVisibility(View.GONE);
                } else {
                    toggleEnableEffect.setVisibility(View.VISIBLE);
                }

                toggleEnableEffectImage.setImageResource(effect.isEnabled() ? R.drawable.audio_ic_checked : R.drawable.audio_ic_unchecked);
                view.setBackgroundResource(effect.isEnabled() ? R.drawable.audio_layer_item_enable_bg : R.drawable.audio_layer_item_disable_bg);
                toggleEnableEffect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioEffect avEffect = getItem(position);
                        if (avEffect != null) {
                            // Flips the state shown at bind time, redraws the rows, then tells the
                            // listener so the preview re-renders.
                            avEffect.setEnabled(!effect.isEnabled());
                            notifyDataSetChanged();

                            if (listener != null) {
                                listener.onEffectToggled(avEffect, avEffect.isEnabled());
                            }
                        }
                    }
                });

                deleteEffect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioEffect avEffect = getItem(position);
                        if (listener != null) {
                            listener.onEffectDelete(avEffect);
                        }
                    }
                });

                editEffect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AudioEffect avEffect = getItem(position);
                        if (avEffect != null && listener != null) {
                            listener.onEffectEdit(avEffect);
                        }
                    }
                });
            }

            return view;
        }

        @Override
        public boolean hasStableIds() { return true; }
    }
}
