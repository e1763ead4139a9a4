package ffmpeg;

/**
 * Callbacks of one ffmpeg run, all on the thread that runs it. Override the ones needed.
 */
public class FfmpegListener {

    public FfmpegListener() {
    }

    /**
     * The process has started; destroying it stops the run.
     */
    public void onProcessStarted(Process process) {
    }

    /**
     * One line of ffmpeg's output (stdout and stderr), without its \r or \n.
     */
    public void onOutput(String line) {
    }

    /**
     * ffmpeg has exited with this code; 0 is success.
     */
    public void onFinished(int exitCode) {
    }
}
