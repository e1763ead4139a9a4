package attrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public final class AttrReader {
    private AttrReader() {
    }

    /**
     * Reads the dimension at index in pixels. A value that points at a theme attribute (?attr/...)
     * is resolved against the context's theme. An unset value gives defaultValue.
     */
    public static int readValue(Context context, TypedArray a, int index, int defaultValue) {
        TypedValue value = new TypedValue();
        if (!a.getValue(index, value) || value.type != TypedValue.TYPE_ATTRIBUTE) {
            return a.getDimensionPixelSize(index, defaultValue);
        }
        TypedArray themed = context.getTheme().obtainStyledAttributes(new int[] {value.data});
        int result = themed.getDimensionPixelSize(0, defaultValue);
        themed.recycle();
        return result;
    }
}
