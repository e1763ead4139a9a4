/*
 * Extends TaskInfo with a message string that is carried through parcels and clones. Its parcel
 * layout is the TaskInfo fields followed by the message, and the Parcel constructor reads them
 * back in that same order.
 */
package app.transfer;

import android.os.Parcel;

import app.util.FileUtils;

public class DownloadTask extends TaskInfo {
    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        public DownloadTask createFromParcel(Parcel in) {
            return new DownloadTask(in);
        }

        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };
    public String message;

    public DownloadTask() {
    }

    public DownloadTask(Parcel in) {
        super(in);
        message = in.readString();
    }

    public static DownloadTask create(ffmpeg.FFmpegCommand cmd, String path, int priority, String message) {
        DownloadTask res = new DownloadTask();
        res.request = cmd;
        res.path = path;
        res.priority = priority;
        res.key = FileUtils.keyFor(path);
        res.message = message;
        return res;
    }

    @Override
    public TaskInfo clone() {
        // Calls this class's own create, so the copy is a DownloadTask. Progress is not carried
        // over and starts at 0.
        TaskInfo info = create(request.clone(), path, priority, message);
        info.error = error;
        info.status = status;
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(message);
    }
}
