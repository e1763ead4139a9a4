/*
 * Builds an ffmpeg command and a DownloadTask from it, writes the task through a Parcel as a
 * one-element Parcelable array and reads it back. It then checks that both the read copy and a
 * clone keep the command arguments, the key, the message and the status.
 */
package app.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ffmpeg.FFmpegCommand;

@RunWith(RobolectricTestRunner.class)
public class TaskInfoTest {

   @Test
   public void parcelAndCloneKeepTheCommand() {
      FFmpegCommand command = new FFmpegCommand.FfmpegCommandBuilder().reset()
            .addOption("-i", "/in/clip.mp4").addFlag("-vn").setMetadata("Song", "Me", "")
            .setOutput("/out/song.mp3", true).build();
      // The key is expected to be song.mp3, the file name of the output path.
      DownloadTask task = DownloadTask.create(command, "/out/song.mp3", 6000, "Music");
      // Status is set after create, so the checks show it survives both the parcel and the clone.
      task.status = TaskInfo.Status.PENDING;

      // The queue hands tasks on in intents as Parcelable arrays.
      Parcel parcel = Parcel.obtain();
      parcel.writeParcelableArray(new Parcelable[]{task}, 0);
      // The Parcel must be rewound to 0 before reading, or reading starts past the written data.
      parcel.setDataPosition(0);
      DownloadTask read = (DownloadTask) parcel.readParcelableArray(DownloadTask.class.getClassLoader())[0];

      for (TaskInfo t : new TaskInfo[]{read, task.clone()}) {
         assertArrayEquals(command.getArguments(), t.request.getArguments());
         assertEquals("song.mp3", t.key);
         assertEquals("Music", ((DownloadTask) t).message);
         assertEquals(TaskInfo.Status.PENDING, t.status);
      }
   }
}
