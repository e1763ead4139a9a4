package app.ui;

/**
 * Assigned in the static block, so read at run time, never inlined.
 */
public abstract class ArrayIds {
	
	static {
		finallyArrayId = 2130903041;
	}

	public static final int finallyArrayId;
}
