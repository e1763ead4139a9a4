/*
 * Serializes fields into an Android Parcel as tagged blocks, each starting with a header int that
 * carries a field id and a size. Fixed-size values put their size inline in that header.
 * Variable-size values get a large-flagged header, then a placeholder length int, then the
 * content, and the placeholder is back-patched once the end position is known. beginHeader and
 * closeHeader wrap a whole object the same way, so they must be paired, with every field written
 * between them. A null value either writes nothing or becomes a zero-size header, depending on
 * asNull.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressWarnings("unused")
public abstract class ParcelWriter {

    // Goes back to the length slot just before the block start and writes the block's size.
    private static void writeBlockLength(Parcel parcel, int start) {
        // The end position is captured first so it can be restored after the jump back.
        int dataPosition = parcel.dataPosition();
        // start is the position just after the placeholder written by beginLargeHeader, so start -
        // 4 is that slot; content running from 108 to 128 writes 20 at 104, counting only content
        // bytes.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(dataPosition - start);
        // Restoring the end position lets later fields append after the block instead of
        // overwriting it.
        parcel.setDataPosition(dataPosition);
    }

    // Field id in the low 16 bits, field size in the high 16 bits.
    private static void writeHeader(Parcel parcel, int id, int size) {
        // id and size must each stay below 0x10000, since a larger id overlaps the size bits and a
        // larger size is shifted out; id 3 with size 4 gives 0x00040003.
        parcel.writeInt(id | ((size << 16)));
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        // Fixed-size values need no length slot or back-patch because their byte count fits
        // inline.
        writeHeader(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        writeHeader(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void writeFloat(Parcel parcel, int id, float value) {
        writeHeader(parcel, id, 4);
        parcel.writeFloat(value);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeHeader(parcel, id, 4);
        // A boolean takes a full 4-byte int, 1 or 0.
        parcel.writeInt(value ? 1 : 0);
    }

    // Size bits 0xffff mark that the real length follows as a separate int, filled in later.
    private static int beginLargeHeader(Parcel parcel, int id) {
        // Narrowing the long literal to int leaves only the upper 16 bits set, so OR-ing in id
        // keeps id intact in the low half.
        parcel.writeInt(id | ((int) 4294901760L));
        parcel.writeInt(0);
        // The returned position is the content start that writeBlockLength needs later.
        return parcel.dataPosition();
    }

    /**
     * The returned start must be handed to closeHeader after the object's last field; nested field
     * blocks may sit in between, since each keeps its own start.
     */
    public static int beginHeader(Parcel parcel) {
        return beginLargeHeader(parcel, 20293);
    }

    public static void closeHeader(Parcel parcel, int start) {
        writeBlockLength(parcel, start);
    }

    public static void writeBinder(Parcel parcel, int id, IBinder binder, boolean asNull) {
        // With a null binder and asNull false nothing is written, so the field is simply absent;
        // with asNull true a header of size 0 marks it as null.
        if (binder != null) {
            int start = beginLargeHeader(parcel, id);
            parcel.writeStrongBinder(binder);
            writeBlockLength(parcel, start);
        } else if (asNull) {
            writeHeader(parcel, id, 0);
        }
    }

    public static void writeBundle(Parcel parcel, int id, Bundle bundle, boolean asNull) {
        if (bundle != null) {
            int start = beginLargeHeader(parcel, id);
            parcel.writeBundle(bundle);
            writeBlockLength(parcel, start);
        } else if (asNull) {
            writeHeader(parcel, id, 0);
        }
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] bytes, boolean asNull) {
        if (bytes != null) {
            int start = beginLargeHeader(parcel, id);
            parcel.writeByteArray(bytes);
            writeBlockLength(parcel, start);
        } else if (asNull) {
            writeHeader(parcel, id, 0);
        }
    }

    public static void writeIntArray(Parcel parcel, int id, int[] values, boolean asNull) {
        if (values != null) {
            int start = beginLargeHeader(parcel, id);
            parcel.writeIntArray(values);
            writeBlockLength(parcel, start);
        } else if (asNull) {
            writeHeader(parcel, id, 0);
        }
    }

    public static void writeString(Parcel parcel, int id, String value, boolean asNull) {
        if (value != null) {
            int start = beginLargeHeader(parcel, id);
            parcel.writeString(value);
            writeBlockLength(parcel, start);
        } else if (asNull) {
            writeHeader(parcel, id, 0);
        }
    }

    public static void writeStringArray(Parcel parcel, int id, String[] values, boolean asNull) {
        if (values != null) {
            int start = beginLargeHeader(parcel, id);
            parcel.writeStringArray(values);
            writeBlockLength(parcel, start);
        } else if (asNull) {
            writeHeader(parcel, id, 0);
        }
    }

    @SuppressWarnings("unchecked")
    public static void writeStringList(Parcel parcel, int id, List list, boolean asNull) {
        if (list != null) {
            int start = beginLargeHeader(parcel, id);
            parcel.writeStringList(list);
            writeBlockLength(parcel, start);
        } else if (asNull) {
            writeHeader(parcel, id, 0);
        }
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable parcelable, int flags, boolean asNull) {
        if (parcelable != null) {
            int start = beginLargeHeader(parcel, id);
            // The flags are passed through unchanged to the nested object.
            parcelable.writeToParcel(parcel, flags);
            writeBlockLength(parcel, start);
        } else if (asNull) {
            writeHeader(parcel, id, 0);
        }
    }

    // Writes a presence marker (1), then the parcelable, then overwrites the marker with its length.
    private static void writeNestedParcelable(Parcel parcel, Parcelable parcelable, int flags) {
        int markerPosition = parcel.dataPosition();
        parcel.writeInt(1);
        int start = parcel.dataPosition();
        parcelable.writeToParcel(parcel, flags);
        int end = parcel.dataPosition();
        parcel.setDataPosition(markerPosition);
        // A parcelable that writes 12 bytes leaves 12 in the slot, while callers write a bare 0
        // for null elements.
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeParcelableArray(Parcel parcel, int id, Parcelable[] parcelables, int flags, boolean asNull) {
        if (parcelables != null) {
            int start = beginLargeHeader(parcel, id);
            int length = parcelables.length;
            // The element count comes first so a reader knows how many entries follow.
            parcel.writeInt(length);
            for (int index = 0; index < length; index++) {
                Parcelable parcelable = parcelables[index];
                if (parcelable == null) {
                    // A null element is a lone 0 with no content after it.
                    parcel.writeInt(0);
                } else {
                    writeNestedParcelable(parcel, parcelable, flags);
                }
            }
            writeBlockLength(parcel, start);
        } else if (asNull) {
            writeHeader(parcel, id, 0);
        }
    }

    public static void writeParcelableList(Parcel parcel, int id, List list, boolean asNull) {
        if (list != null) {
            int start = beginLargeHeader(parcel, id);
            int size = list.size();
            parcel.writeInt(size);
            for (int index = 0; index < size; index++) {
                // Each element is cast to Parcelable, so a non-Parcelable element throws
                // ClassCastException.
                Parcelable parcelable = (Parcelable) list.get(index);
                if (parcelable == null) {
                    parcel.writeInt(0);
                } else {
                    // List elements are written with flags 0, unlike writeParcelableArray, which
                    // forwards the caller's flags.
                    writeNestedParcelable(parcel, parcelable, 0);
                }
            }
            writeBlockLength(parcel, start);
        } else if (asNull) {
            writeHeader(parcel, id, 0);
        }
    }

    public static void writeIntegerList(Parcel parcel, int id, List list, boolean asNull) {
        if (list != null) {
            int start = beginLargeHeader(parcel, id);
            int size = list.size();
            parcel.writeInt(size);
            for (int index = 0; index < size; index++) {
                // Unboxing means a null element throws NullPointerException.
                parcel.writeInt((Integer) list.get(index));
            }
            writeBlockLength(parcel, start);
        } else if (asNull) {
            writeHeader(parcel, id, 0);
        }
    }
}
