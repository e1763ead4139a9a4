/*
 * Groups an int code, a label and an icon resource id as one mutable record.
 */
package app.effects;

public class TripleHolder {

    public int code;

    public String label;

    public int iconResId;

    public TripleHolder(int code, String label, int iconResId) {
        this.code = code;
        this.label = label;
        this.iconResId = iconResId;
    }
}
