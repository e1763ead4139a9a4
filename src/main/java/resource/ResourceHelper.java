/*
 * The constructor fails with NoSuchMethodException rather than producing a helper without the
 * method.
 */
package resource;

import android.content.res.Resources;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Formats quantity strings through Resources.getQuantityString(int, int, Object...), looked up
 * once when the helper is made.
 */
public class ResourceHelper {
    private final Resources resources;
    private final Method quantityString;

    public ResourceHelper(Resources resources) throws NoSuchMethodException {
        this.resources = resources;
        this.quantityString = Resources.class.getMethod("getQuantityString", int.class, int.class, Object[].class);
    }

    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        try {
            // formatArgs goes in as one element, so invoke gets [id, quantity, formatArgs] and the
            // array fills the varargs parameter; e.g. (id, 3, 3) passes [id, 3, [3]].
            return (String) quantityString.invoke(resources, id, quantity, formatArgs);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Runtime exceptions from getQuantityString, such as NotFoundException, surface
            // unchanged; checked ones are wrapped.
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        }
    }
}
