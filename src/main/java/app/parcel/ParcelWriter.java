package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Static helpers that write each field as an int header plus a payload, appending at the current
 * data position.
 */
@SuppressWarnings("unused")
public abstract class ParcelWriter {

    // Goes back to the length slot just before the block start and writes the block's size.
    private static void writeBlockLength(Parcel parcel, int i) {
        // Example: slot at 4, block starts at 8, cursor at 20, so 12 is written at 4 and the
        // cursor returns to 20.
        int dataPosition = parcel.dataPosition();
        parcel.setDataPosition(i - 4);
        parcel.writeInt(dataPosition - i);
        parcel.setDataPosition(dataPosition);
    }

    // Field id in the low 16 bits, field size in the high 16 bits.
    private static void writeHeader(Parcel parcel, int i, int i2) {
        // Ids and sizes must each fit in 16 bits; a larger id would spill into the size bits.
        parcel.writeInt(i | ((i2 << 16)));
    }

    public static void writeInt(Parcel parcel, int i, int i2) {
        writeHeader(parcel, i, 4);
        parcel.writeInt(i2);
    }

    public static void writeLong(Parcel parcel, int i, long j) {
        writeHeader(parcel, i, 8);
        parcel.writeLong(j);
    }

    public static void writeFloat(Parcel parcel, int i, float f) {
        writeHeader(parcel, i, 4);
        parcel.writeFloat(f);
    }

    public static void writeBoolean(Parcel parcel, int i, boolean z) {
        writeHeader(parcel, i, 4);
        // Booleans take a full 4-byte int slot holding 1 or 0.
        parcel.writeInt(z ? 1 : 0);
    }

    // Size bits 0xffff mark that the real length follows as a separate int, filled in later.
    private static int beginLargeHeader(Parcel parcel, int i) {
        parcel.writeInt(i | ((int) 4294901760L));
        // Placeholder length; it sits 4 bytes before the returned position, which writeBlockLength
        // relies on.
        parcel.writeInt(0);
        // Callers must keep this position and pass it back once the payload is written, or the
        // length stays 0.
        return parcel.dataPosition();
    }

    public static int beginHeader(Parcel parcel) {
        // Outer object header with the fixed id 20293; pair it with closeHeader after all fields
        // are written.
        return beginLargeHeader(parcel, 20293);
    }

    public static void closeHeader(Parcel parcel, int i) {
        writeBlockLength(parcel, i);
    }

    public static void writeBinder(Parcel parcel, int i, IBinder iBinder, boolean asNull) {
        if (iBinder != null) {
            int beginLargeHeader = beginLargeHeader(parcel, i);
            parcel.writeStrongBinder(iBinder);
            writeBlockLength(parcel, beginLargeHeader);
        } else if (asNull) {
            // Null with asNull writes a zero-size header; without asNull the field is left out
            // entirely.
            writeHeader(parcel, i, 0);
        }
    }

    public static void writeBundle(Parcel parcel, int i, Bundle nullable, boolean asNull) {
        if (nullable != null) {
            int beginLargeHeader = beginLargeHeader(parcel, i);
            parcel.writeBundle(nullable);
            writeBlockLength(parcel, beginLargeHeader);
        } else if (asNull) {
            writeHeader(parcel, i, 0);
        }
    }

    public static void writeByteArray(Parcel parcel, int i, byte[] bArr, boolean asNull) {
        if (bArr != null) {
            int beginLargeHeader = beginLargeHeader(parcel, i);
            parcel.writeByteArray(bArr);
            writeBlockLength(parcel, beginLargeHeader);
        } else if (asNull) {
            writeHeader(parcel, i, 0);
        }
    }

    public static void writeIntArray(Parcel parcel, int i, int[] iArr, boolean asNull) {
        if (iArr != null) {
            int beginLargeHeader = beginLargeHeader(parcel, i);
            parcel.writeIntArray(iArr);
            writeBlockLength(parcel, beginLargeHeader);
        } else if (asNull) {
            writeHeader(parcel, i, 0);
        }
    }

    public static void writeString(Parcel parcel, int i, String str, boolean asNull) {
        if (str != null) {
            int beginLargeHeader = beginLargeHeader(parcel, i);
            parcel.writeString(str);
            writeBlockLength(parcel, beginLargeHeader);
        } else if (asNull) {
            writeHeader(parcel, i, 0);
        }
    }

    public static void writeStringArray(Parcel parcel, int i, String[] strArr, boolean asNull) {
        if (strArr != null) {
            int beginLargeHeader = beginLargeHeader(parcel, i);
            parcel.writeStringArray(strArr);
            writeBlockLength(parcel, beginLargeHeader);
        } else if (asNull) {
            writeHeader(parcel, i, 0);
        }
    }

    @SuppressWarnings("unchecked")
    public static void writeStringList(Parcel parcel, int i, List list, boolean asNull) {
        if (list != null) {
            int beginLargeHeader = beginLargeHeader(parcel, i);
            parcel.writeStringList(list);
            writeBlockLength(parcel, beginLargeHeader);
        } else if (asNull) {
            writeHeader(parcel, i, 0);
        }
    }

    public static void writeParcelable(Parcel parcel, int i, Parcelable nullable, int i2, boolean asNull) {
        if (nullable != null) {
            int beginLargeHeader = beginLargeHeader(parcel, i);
            // The flags i2 are passed through unchanged to the nested object.
            nullable.writeToParcel(parcel, i2);
            writeBlockLength(parcel, beginLargeHeader);
        } else if (asNull) {
            writeHeader(parcel, i, 0);
        }
    }

    // Writes a presence marker (1), then the parcelable, then overwrites the marker with its length.
    private static void writeNestedParcelable(Parcel parcel, Parcelable parcelable, int i) {
        int dataPosition = parcel.dataPosition();
        parcel.writeInt(1);
        int dataPosition2 = parcel.dataPosition();
        parcelable.writeToParcel(parcel, i);
        int dataPosition3 = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        // The length covers only the parcelable's bytes, not this int itself.
        parcel.writeInt(dataPosition3 - dataPosition2);
        parcel.setDataPosition(dataPosition3);
    }

    public static void writeParcelableArray(Parcel parcel, int i, Parcelable[] parcelableArr, int i2, boolean asNull) {
        if (parcelableArr != null) {
            int beginLargeHeader = beginLargeHeader(parcel, i);
            int length = parcelableArr.length;
            // The element count comes first; each element is then either 0 for null or a length
            // followed by its data.
            parcel.writeInt(length);
            for (int i3 = 0; i3 < length; i3++) {
                Parcelable nullable = parcelableArr[i3];
                if (nullable == null) {
                    parcel.writeInt(0);
                } else {
                    writeNestedParcelable(parcel, nullable, i2);
                }
            }
            writeBlockLength(parcel, beginLargeHeader);
        } else if (asNull) {
            writeHeader(parcel, i, 0);
        }
    }

    public static void writeParcelableList(Parcel parcel, int i, List list, boolean asNull) {
        if (list != null) {
            int beginLargeHeader = beginLargeHeader(parcel, i);
            int size = list.size();
            parcel.writeInt(size);
            for (int i2 = 0; i2 < size; i2++) {
                Parcelable nullable = (Parcelable) list.get(i2);
                if (nullable == null) {
                    parcel.writeInt(0);
                } else {
                    // Lists always pass flags 0, unlike writeParcelableArray.
                    writeNestedParcelable(parcel, nullable, 0);
                }
            }
            writeBlockLength(parcel, beginLargeHeader);
        } else if (asNull) {
            writeHeader(parcel, i, 0);
        }
    }

    public static void writeIntegerList(Parcel parcel, int i, List list, boolean asNull) {
        if (list != null) {
            int beginLargeHeader = beginLargeHeader(parcel, i);
            int size = list.size();
            parcel.writeInt(size);
            for (int i2 = 0; i2 < size; i2++) {
                // Each element is unboxed, so a null entry throws NullPointerException.
                parcel.writeInt((Integer) list.get(i2));
            }
            writeBlockLength(parcel, beginLargeHeader);
        } else if (asNull) {
            writeHeader(parcel, i, 0);
        }
    }
}
