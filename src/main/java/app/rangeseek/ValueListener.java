package app.rangeseek;

/**
 * Listener for value callbacks.
 */
public interface ValueListener {

	/**
	 * Called with the playback position, the duration and the position as a percentage of it.
	 */
	void onValue(int position, int duration, float percent);

}
