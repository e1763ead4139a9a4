/*
 * Holds the video quality array resource id, set at class load.
 */
package app.ui;

import com.lannoza.audiovideoeditor.R;

public abstract class ArrayIds {
	
	static {
		videoQualities = R.array.video_qualities;
	}

	public static final int videoQualities;
}
