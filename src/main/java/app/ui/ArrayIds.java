package app.ui;

/**
 * Assigned in the static block, so read at run time, never inlined.
 */
public abstract class ArrayIds {
	
	static {
		videoQualities = 2130903041;
	}

	public static final int videoQualities;
}
