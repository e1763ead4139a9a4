/*
 * Immutable entry that pairs a key and a value with a priority and an enabled flag. Its getters
 * are package-private, so only this package can read it.
 */
package app.auth.internal;

public final class ConfigEntry {

	private final boolean enabled;
	private final String key;
	private final int priority;
	private final String value;

	// the third argument is accepted but not stored
	public ConfigEntry(String key, String value, boolean flag, int priority, boolean enabled) {
		this.key = key;
		this.value = value;
		this.priority = priority;
		this.enabled = enabled;
	}

	final String getValue() {
		return this.value;
	}

	final int getPriority() {
		return this.priority;
	}

	final boolean isEnabled() {
		return this.enabled;
	}

	final String getKey() {
		return this.key;
	}

}
