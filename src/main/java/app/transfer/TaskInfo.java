/*
 * Describes one task: an ffmpeg command, a file path with a key derived from it, a priority,
 * progress, a status and error text, all writable to a Parcel. writeToParcel and the Parcel
 * constructor must list the fields in the same order, or every later read shifts. copy shares the
 * same request object and keeps progress, while clone clones the request, recomputes the key and
 * leaves progress at 0.
 */
package app.transfer;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.FileUtils;

public class TaskInfo implements Parcelable, Cloneable {
    public static final Creator<TaskInfo> CREATOR = new Creator<TaskInfo>() {
        public TaskInfo createFromParcel(Parcel in) {
            return new TaskInfo(in);
        }

        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };
    public String path;
    public ffmpeg.FFmpegCommand request;
    public Status status;
    public int priority;            // 优先级
    public int progress;
    public String error;            // 错误消息
    public String key;

    public TaskInfo() {
    }

    protected TaskInfo(Parcel in) {
        request = in.readParcelable(ffmpeg.FFmpegCommand.class.getClassLoader());
        path = in.readString();
        priority = in.readInt();
        progress = in.readInt();
        key = in.readString();
        error = in.readString();
        int tmpStatus = in.readInt();
        // The value -1 marks a null status, and other values index Status by ordinal, so
        // reordering the enum changes what a written ordinal decodes to.
        status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
    }

    /**
     * A task made here has its key derived from path by FileUtils.keyFor. Progress, status and
     * error keep their defaults.
     */
    public static TaskInfo create(ffmpeg.FFmpegCommand cmd, String path, int priority) {
        TaskInfo res = new TaskInfo();
        res.request = cmd;
        res.path = path;
        res.priority = priority;
        res.key = FileUtils.keyFor(path);
        return res;
    }

    /**
     * Returns null for null input. Otherwise it makes a shallow copy whose request is the same
     * object as in data.
     */
    public static TaskInfo copy(TaskInfo data) {
        if(null == data)
            return null;
        TaskInfo ti = new TaskInfo();
        ti.status = data.status;
        ti.priority = data.priority;
        ti.progress = data.progress;
        ti.error = data.error;
        ti.request = data.request;
        ti.path = data.path;
        ti.key = data.key;
        return ti;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TaskInfo clone() {
        // request must be non-null, since clone calls request.clone() directly.
        TaskInfo info = create(request.clone(), path, priority);
        info.error = error;
        info.status = status;
        return info;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(request, flags);
        dest.writeString(path);
        dest.writeInt(priority);
        dest.writeInt(progress);
        dest.writeString(key);
        dest.writeString(error);
        // Example: PENDING is written as 5, and a null status as -1.
        dest.writeInt(status == null ? -1 : status.ordinal());
    }

    public enum Status {
        SUCCESS,
        FAIL,
        NO_LEFT_SPACE_ERROR,
        CANCEL,
        RUNNING,
        PENDING,
        MIGRATING,
        MIGRATED
    }
}
