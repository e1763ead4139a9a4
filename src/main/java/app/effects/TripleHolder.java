package app.effects;

/**
 * Plain mutable holder; all three fields are public and unchecked.
 */
public class TripleHolder {

    public int code;

    public String label;

    public int level;

    public TripleHolder(int code, String label, int level) {
        this.code = code;
        this.label = label;
        this.level = level;
    }
}
