/*
 * Converts the file at inputPath into a stereo 44.1 kHz WAV in an app-private temp directory by
 * running an FFmpeg command on a worker thread, and shows its progress in a non-cancelable dialog.
 * newInstance sets the input and the caller's message, replaces any earlier dialog with the same
 * tag, and adds the fragment; onActivityCreated then validates the input and starts the conversion
 * once. The output lines from shellListener go to onShellOutput. It first learns the total
 * duration from a "duration:" line, then turns each "time=" value into a percentage posted to the
 * main thread. The cancelled and finished flags, guarded by the fragment's monitor, decide whether
 * cancel or completion wins, and dismiss delivers resultMessage to the caller on every exit.
 */
package audio;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import converter.LayoutIds;
import logging.Logger;
import converter.StringIds;
import app.resources2.StyleIds;
import converter.ViewIds;
import ffmpeg.FFmpegCommand;
import ffmpeg.FfmpegListener;
import app.util.FileUtils;
import app.media2.VideoThumbnails;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * AudioConverterFragment
 *
 * This DialogFragment runs an FFmpeg command in a background thread to convert an
 * input media file into a temporary WAV file. It updates a ProgressBar as FFmpeg
 * emits timing information via a FfmpegListener and notifies via
 * a Message when it is dismissed.
 */
public class AudioConverterFragment extends DialogFragment {

    //<editor-fold desc="Constants & Tags">
    private static final String FRAGMENT_TAG = "AudioConverter";
    /**
     * Sentinel meaning the duration is not known yet. onShellOutput drops progress lines while
     * totalDurationMs equals it, and parseDurationMillis returns it for malformed text.
     */
    private static final long UNKNOWN_DURATION_MS = -1L;

    //</editor-fold>

    //<editor-fold desc="State Fields">
    private Button cancelButton;
    private Button doneButton;
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView percentText;
    private TextView resultText;
    /**
     * Holds the progress bar and the percent text; it is hidden when a failed conversion shows
     * resultText instead.
     */
    private LinearLayout progressContainer;

    /**
     * Set by newInstance before the fragment is attached; if it is empty or names a missing file,
     * validateAndStart dismisses without converting.
     */
    private String inputPath;
    /**
     * Absolute path of the WAV target, built by buildOutputPath before the worker starts; on
     * success it becomes resultMessage.obj.
     */
    private String outputPath;
    /**
     * The caller's message, sent by dismiss whenever it has a target; only a successful conversion
     * changes its what and obj.
     */
    private Message resultMessage;
    /**
     * Input length in milliseconds, parsed from FFmpeg's duration line; it is the denominator of
     * every progress percentage.
     */
    private long totalDurationMs = UNKNOWN_DURATION_MS;
    /**
     * cancelled and finished are read and set under the fragment's monitor, so whichever of cancel
     * or completion sets its flag first makes the other path do nothing.
     */
    private boolean cancelled;
    private boolean finished;

    /**
     * Non-null once a conversion has started; because the instance is retained, onActivityCreated
     * checks it so recreation does not start a second conversion.
     */
    private Thread converterThread;
    /**
     * Set from onProcessStarted on the FFmpeg side so the cancel button, running on the main
     * thread, can destroy it.
     */
    private Process ffmpegProcess;

    /**
     * FFmpeg callbacks arrive off the main thread, so every view update is posted through this
     * handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    //</editor-fold>

    //<editor-fold desc="Lifecycle">
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleIds.converterDialog);
        // Kept across a rotation with its input, result message and running conversion.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(LayoutIds.audioConverter, container, false);
        bindViews(fragmentView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Route the back key to the cancel button
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only key-up triggers cancel, so one press cancels once; key-down and other keys
                // return false and are passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    cancelButton.callOnClick();
                    return true;
                }
                return false;
            }
        });

        // A retained fragment comes back here after a rotation, with its conversion still running.
        if (converterThread == null) validateAndStart();
    }

    /**
     * Delivers resultMessage to its handler before calling super.dismissAllowingStateLoss(). Its what/obj stay as the
     * caller set them unless onShellFinished changed them. Failures in either step are swallowed
     * so the other still runs.
     */
    @Override
    public void dismiss() {
        try {
            if (resultMessage != null && resultMessage.getTarget() != null) {
                resultMessage.sendToTarget();
            }
        } catch (Exception ignored) {
        }
        try {
            // Allowing state loss keeps a dismiss posted after onSaveInstanceState from throwing.
            super.dismissAllowingStateLoss();
        } catch (Throwable ignored) {
        }
    }
    //</editor-fold>

    //<editor-fold desc="UI & Navigation">
    private void bindViews(View root) {
        cancelButton = root.findViewById(ViewIds.cancelButton);
        doneButton = root.findViewById(ViewIds.doneButton);
        progressBar = root.findViewById(ViewIds.progressBar);
        statusText = root.findViewById(ViewIds.statusText);
        percentText = root.findViewById(ViewIds.percentText);
        resultText = root.findViewById(ViewIds.resultText);
        progressContainer = root.findViewById(ViewIds.progressContainer);

        // A retained fragment rebuilds its view after rotation, so the display reads 0% until the
        // next progress line is posted.
        percentText.setText(String.format(Locale.US, "%d%%", 0));
        progressBar.setProgress(0);
        resultText.setVisibility(View.GONE);
        progressContainer.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.INVISIBLE);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once conversion has finished, cancel does nothing, so a completed result is not
                // discarded.
                // Set before the process is destroyed, so the resulting onFinished call returns
                // early instead of showing a result.
                synchronized (AudioConverterFragment.this) {
                    if (finished) return;
                    cancelled = true;
                }
                // The process may not exist yet; because cancelled is already set,
                // onProcessStarted destroys it when it appears.
                if (converterThread != null) {
                    converterThread.interrupt();
                }
                if (ffmpegProcess != null) {
                    ffmpegProcess.destroy();
                }
                // The message goes out with the what/obj the caller set, because the success
                // branch never ran.
                dismiss();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only after a failure, so the caller receives its message without the
                // output path.
                AudioConverterFragment.this.dismiss();
            }
        });
    }

    private void setInputPath(String path) {
        this.inputPath = path;
    }

    private void setResultMessage(Message message) {
        this.resultMessage = message;
    }

    private void validateAndStart() {
        // Null or empty input dismisses at once, which still delivers resultMessage to the caller.
        if (TextUtils.isEmpty(inputPath)) {
            dismiss();
            return;
        }

        File inputFile = new File(inputPath);
        if (!inputFile.exists()) {
            Toast.makeText(getActivity().getApplicationContext(), getString(StringIds.fileNotFound), Toast.LENGTH_SHORT).show();
            dismiss();
            return;
        }

        // Built on the main thread before the worker starts, so conversionTask reads a ready path.
        outputPath = buildOutputPath();
        startConversion();
    }
    //</editor-fold>

    //<editor-fold desc="FFmpeg Execution">
    private String buildOutputPath() {
        // getTempDir resolves to the same private directory that clearTempDir deletes.
        File tempDir = getTempDir(getActivity());
        FileUtils.ensureDirectory(tempDir);
        // The name comes from the sanitized input path plus ".wav"; the -y flag lets FFmpeg
        // overwrite a file already there, and the extension selects the WAV container.
        File outFile = new File(tempDir, FileUtils.sanitizeFileName(inputPath) + ".wav");
        FileUtils.registerTempFile(outFile.getAbsolutePath());
        return outFile.getAbsolutePath();
    }

    private void startConversion() {
        // Each call creates a new thread, and the reference is kept for cancel and for the restart
        // check in onActivityCreated.
        converterThread = new Thread(conversionTask);
        converterThread.start();
    }

    Runnable conversionTask = new Runnable() {
        @Override
        public void run() {
            // Cleared at start, so the cancel button keeps working until onFinished sets it.
            finished = false;
            // The resulting arguments are -y -i <input> -vn -ar 44100 -b:a 128k -ac 2 -strict
            // experimental <output>.
            FFmpegCommand.FfmpegCommandBuilder builder = new FFmpegCommand.FfmpegCommandBuilder();
            builder.addFlag("-y");
            builder.addOption("-i", inputPath);
            builder.addFlag("-vn"); // explicitly disable video
            builder.addOption("-ar", "44100");   // 44.1 kHz sample rate
            builder.addOption("-b:a", "128k");
            builder.addOption("-ac", "2");       // stereo
            builder.addOption("-strict", "experimental");
            builder.setOutput(outputPath);
            // shellListener receives the output lines, the started process and the exit code from
            // this run.
            VideoThumbnails.processMedia(getActivity(), builder.build(), shellListener);
        }
    };

    private FfmpegListener shellListener = new FfmpegListener() {
        @Override
        public void onOutput(String line) {
            Logger.debug("Shell::", line);
            onShellOutput(line);
        }

        @Override
        public void onProcessStarted(Process process) {
            // Kept so the cancel button can destroy the running process; one that starts after a
            // cancel is destroyed here.
            synchronized (AudioConverterFragment.this) {
                ffmpegProcess = process;
                if (cancelled) process.destroy();
            }
        }

        @Override
        public void onFinished(final int exitCode) {
            synchronized (AudioConverterFragment.this) {
                if (cancelled) {
                    return; // cancelled flow already triggered dismiss
                }
                finished = true;
            }
            // The result views and dismiss must run on the main thread; any non-zero exit code is
            // treated as failure.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    onShellFinished(exitCode != 0);
                }
            });
        }
    };

    // Parses an hh:mm:ss.xx timestamp into milliseconds, or -1 if it is malformed
    private double parseDurationMillis(String duration) {
        // Null becomes "", which splits into one part and so yields the sentinel.
        String input = duration == null ? "" : duration;
        String[] strings = input.split(":");
        // A value with fewer than three colon-separated parts, such as "12.5", cannot be read as
        // hh:mm:ss.
        if (strings.length < 3) {
            return UNKNOWN_DURATION_MS;
        }
        double milliseconds;
        try {
            // Example: "01:02:03.50" gives (1*3600 + 2*60 + 3.5) * 1000 = 3723500.
            milliseconds = Double.parseDouble(strings[0]) * 60 * 60;
            milliseconds += Double.parseDouble(strings[1]) * 60;
            milliseconds += Double.parseDouble(strings[2]);
            milliseconds *= 1000;
            return milliseconds;
        } catch (NumberFormatException e) {
            return UNKNOWN_DURATION_MS;
        }
    }
    /**
     * Returns the digits, colons and dots after "duration:", so "duration: 00:01:30.00, start: 0"
     * gives "00:01:30.00"; returns "" for null or no match.
     */
    private String extractDuration(String line) {
        if (line == null) {
            return "";
        }
        String output = line.toLowerCase().trim();
        // The lookbehind keeps "duration:" out of the match, and the character class stops at the
        // comma after the timestamp.
        Pattern pt = Pattern.compile("(?<=duration:)[ ]*[\\d:.]*", Pattern.MULTILINE);
        Matcher mt = pt.matcher(output);
        if (mt.find()) {
            return mt.group(0).replace("duration:", "").trim();
        }
        return "";
    }

    private void onShellOutput(String line) {
        // Uses the same monitor as the cancel and finish paths, so duration parsing and progress
        // reads run one line at a time.
        synchronized (this) {
            if (line == null) {
                return;
            }
            // Lowercasing lets "Duration:" and the "frame="/"size=" prefixes match whatever case
            // FFmpeg prints.
            line = line.toLowerCase().trim();
            // Until a duration parses, every line is checked for one, and no progress is shown for
            // earlier lines.
            if (this.totalDurationMs == UNKNOWN_DURATION_MS) {
                // Try to parse duration from the line if possible
                boolean hasDuration = line.contains("duration:");
                if (hasDuration) {
                    String dur = extractDuration(line);
                    try {
                        // Example: "00:00:10.00" gives 10000 ms; a malformed value leaves the
                        // sentinel, so the check runs again on later lines.
                        this.totalDurationMs = (long) parseDurationMillis(dur);
                    } catch (Exception ignore) {
                        this.totalDurationMs = UNKNOWN_DURATION_MS;
                    }
                }
                if (this.totalDurationMs == UNKNOWN_DURATION_MS) {
                    return;
                }
            }
            // FFmpeg's periodic status lines begin with "frame=", or with "size=" when the output
            // has no video, and carry the current position after "time=".
            if (line.startsWith("frame=") || line.startsWith("size=")) {
                double totalDuration = totalDurationMs;
                Pattern pt = Pattern.compile("(?<=time=)[ ]*[\\d:.]*");
                Matcher mt = pt.matcher(line);
                if (mt.find()) {
                    String time = mt.group().trim();
                    double amount = parseDurationMillis(time);
                    if (amount < 0) {
                        return; // no time found
                    }
                    // Example: time=00:00:05.00 against a total of 10000 ms gives 5000 / 10000 *
                    // 100 = 50%. The value is capped at 100 because the position can pass the
                    // header's duration.
                    double percentDone = (amount / totalDuration) * 100;
                    if (percentDone > 100) {
                        percentDone = 100;
                    }
                    if (percentDone < 0) {
                        return; // not convertible
                    }
                    // The cast truncates, so 49.9 is shown as 49.
                    int newProgress = (int) percentDone;
                    updateProgress(newProgress);
                }
            }
        }
    }

    private void onShellFinished(boolean hasError) {
        if (hasError) {
            // On failure the progress views give way to resultText and the Done button, which is
            // the only way out since the dialog is not cancelable.
            resultText.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            cancelButton.setVisibility(View.INVISIBLE);
            doneButton.setVisibility(View.VISIBLE);
        } else {
            // Hand the converted file to the caller
            if (resultMessage != null) {
                // The caller reads 120 and the absolute WAV path on success; dismiss sends the
                // message right after.
                resultMessage.what = 120;
                resultMessage.obj = outputPath;
            }
            dismiss();
        }
    }

    private void updateProgress(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // onShellOutput only passes values from 0 to 100, so this check never filters a
                // real update.
                if (progress != -1) {
                    progressBar.setProgress(progress);
                    percentText.setText(String.format(Locale.US, "%d%%", progress));
                }
            }
        });
    }
    //</editor-fold>

    //<editor-fold desc="Utilities">
    public static void clearTempDir(Context appContext) {
        // Removes the whole directory, including WAVs already handed to callers through
        // resultMessage.
        FileUtils.deleteRecursive(getTempDir(appContext));
    }

    private static File getTempDir(Context context) {
        // Context.getDir creates the directory on demand under the app's private storage.
        return context.getApplicationContext().getDir("cuttertmp", Context.MODE_PRIVATE);
    }

    private static void removeExistingFragment(FragmentManager fm) {
        // Keeps one converter dialog at a time; dismissing the earlier one also sends that
        // dialog's result message.
        Fragment prev = fm.findFragmentByTag(FRAGMENT_TAG);
        if (prev != null) {
            ((DialogFragment) prev).dismiss();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(prev).commit();
        }
    }

    /**
     * The setters run before the transaction, so the fields are set when onActivityCreated reads
     * them; commit is asynchronous, so the conversion starts only after the fragment attaches.
     */
    public static AudioConverterFragment newInstance(FragmentManager fm, String inputPath, Message resultMessage) {
        if (fm == null) {
            throw new IllegalArgumentException("fragmentManager should not be null");
        }
        AudioConverterFragment fragment = new AudioConverterFragment();
        fragment.setInputPath(inputPath);
        fragment.setResultMessage(resultMessage);
        removeExistingFragment(fm);
        // Outside touches and the back key no longer dismiss the dialog; the key listener sends
        // back presses to the cancel button instead.
        fragment.setCancelable(false);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(fragment, FRAGMENT_TAG).addToBackStack(null);
        ft.commit();
        return fragment;
    }
    //</editor-fold>
}
