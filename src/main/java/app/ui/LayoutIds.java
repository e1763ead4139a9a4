package app.ui;

/**
 * Assigned in the static block, so read at run time, never inlined.
 */
public abstract class LayoutIds
{

	static {
		finallyLayoutId = 2131492942;
		volatileLayoutId = 2131492943;
	}

	public static final int finallyLayoutId;
	public static final int volatileLayoutId;
}
