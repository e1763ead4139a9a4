package app.rangeseek;

/**
 * Listener for value callbacks.
 */
public interface ValueListener {

	/**
	 * Called with a source id, its progress and the float value of.
	 */
	void onValue(int source, int progress, float of);

}
