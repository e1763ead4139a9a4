package ffmpeg;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the ffmpeg program named by the system property ffmpeg.path (/usr/bin/ffmpeg when unset).
 * Every run is synchronous: call it off the main thread.
 */
public class FfmpegExecutor {

    public static final String PATH_PROPERTY = "ffmpeg.path";
    public static final String DEFAULT_PATH = "/usr/bin/ffmpeg";

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern STREAM = Pattern.compile("Stream #\\d+:\\d+.*?: (Video|Audio): (.*)");
    private static final Pattern FRAME_SIZE = Pattern.compile("(?<!\\w)([1-9]\\d*x[1-9]\\d*)(?!\\w)");
    private static final Pattern FRAME_RATE = Pattern.compile("[\\d.]+k? fps");
    private static final Pattern BITRATE = Pattern.compile("\\d+ kb/s");
    private static final Pattern SAMPLE_RATE = Pattern.compile("(\\d+ Hz), ([^,]+)");
    private static final Pattern DISPLAY_MATRIX = Pattern.compile("displaymatrix: rotation of (-?[\\d.]+) degrees");
    private static final Pattern ROTATE_TAG = Pattern.compile("^\\s*rotate\\s*:\\s*(-?\\d+)");

    private final String ffmpegPath;

    private FfmpegExecutor(String ffmpegPath) {
        this.ffmpegPath = ffmpegPath;
    }

    /**
     * Throws when the program is missing or not executable.
     */
    public static FfmpegExecutor getInstance(Context context) throws IOException {
        String path = System.getProperty(PATH_PROPERTY, DEFAULT_PATH);
        if (!new File(path).canExecute()) {
            throw new IOException("ffmpeg is not executable: " + path);
        }
        return new FfmpegExecutor(path);
    }

    /**
     * Runs "ffmpeg -nostdin args" and returns its exit code. The listener (may be null) gets the
     * process, each output line, split at \r as well as \n since progress lines end in \r, and the
     * exit code.
     */
    public int execute(FFmpegCommand command, FfmpegListener listener) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(ffmpegPath);
        cmd.add("-nostdin");
        cmd.addAll(Arrays.asList(command.getArguments()));
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        if (listener != null) {
            listener.onProcessStarted(process);
        }
        try (Reader reader = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                if (line.length() > 0 && listener != null) {
                    listener.onOutput(line.toString());
                }
                line.setLength(0);
            }
            if (line.length() > 0 && listener != null) {
                listener.onOutput(line.toString());
            }
        } catch (IOException e) {
            // Process.destroy() closes the stream under the reader: the run still ends below.
        }
        int exitCode = process.waitFor();
        if (listener != null) {
            listener.onFinished(exitCode);
        }
        return exitCode;
    }

    /**
     * Fills params from "ffmpeg -hide_banner -i path" (which exits 1: no output is given). The first
     * video stream that is not a cover picture and the first audio stream are read.
     */
    public void loadInfo(EffectParams params) throws IOException, InterruptedException {
        final List<String> lines = new ArrayList<>();
        FFmpegCommand command = new FFmpegCommand.FfmpegCommandBuilder()
                .addFlag("-hide_banner")
                .addOption("-i", params.path)
                .build();
        execute(command, new FfmpegListener() {
            @Override
            public void onOutput(String line) {
                lines.add(line);
            }
        });
        boolean durationRead = false;
        boolean inVideo = false;
        for (String line : lines) {
            Matcher m = DURATION.matcher(line);
            if (!durationRead && line.trim().startsWith("Duration:")) {
                // Only the first input's duration; "N/A" leaves 0.
                durationRead = true;
                if (m.find()) {
                    params.duration = Long.parseLong(m.group(1)) * 3600000L
                            + Long.parseLong(m.group(2)) * 60000L
                            + Math.round(Double.parseDouble(m.group(3)) * 1000);
                }
                continue;
            }
            m = STREAM.matcher(line);
            if (m.find()) {
                inVideo = false;
                String desc = m.group(2);
                String codec = desc.split("[ ,]")[0];
                if ("Video".equals(m.group(1)) && !params.video && !desc.contains("(attached pic)")) {
                    params.video = true;
                    inVideo = true;
                    params.videoCodec = codec;
                    params.dimensions = find(FRAME_SIZE, desc, 1);
                    params.frameRate = find(FRAME_RATE, desc, 0);
                    params.videoBitrate = find(BITRATE, desc, 0);
                } else if ("Audio".equals(m.group(1)) && !params.audio) {
                    params.audio = true;
                    params.audioCodec = codec;
                    params.sampleRate = find(SAMPLE_RATE, desc, 1);
                    params.channelLayout = find(SAMPLE_RATE, desc, 2);
                    params.audioBitrate = find(BITRATE, desc, 0);
                }
                continue;
            }
            if (inVideo && params.rotation == null) {
                String rotate = find(ROTATE_TAG, line, 1);
                if (rotate == null) {
                    // The matrix gives the angle counterclockwise; the rotate tag is clockwise.
                    String matrix = find(DISPLAY_MATRIX, line, 1);
                    if (matrix != null) {
                        long degrees = -Math.round(Double.parseDouble(matrix));
                        rotate = String.valueOf(degrees < 0 ? degrees + 360 : degrees);
                    }
                }
                params.rotation = rotate;
            }
        }
    }

    private static String find(Pattern pattern, String text, int group) {
        Matcher m = pattern.matcher(text);
        return m.find() ? m.group(group) : null;
    }
}
