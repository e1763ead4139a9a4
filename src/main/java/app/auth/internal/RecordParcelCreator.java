/*
 * Rebuilds a RecordParcel from a field-tagged parcel. It reads the header to get the end position,
 * reads tagged fields until it reaches that position, and then passes the values to the
 * RecordParcel constructor.
 */
package app.auth.internal;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.ParcelReader;

public final class RecordParcelCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		int end = ParcelReader.readHeader(parcel);
		long firstLong = 0L;
		long secondLong = 0L;
		String firstString = null;
		String secondString = null;
		int firstInt = 0;
		int secondInt = 0;
		int thirdInt = 0;
		int fourthInt = 0;
		// Fields missing from the parcel keep these defaults: zero or null, except field 9, which
		// defaults to -1.
		int fifthInt = -1;

		while(true) {
			while(parcel.dataPosition() < end) {
				int header = ParcelReader.readFieldHeader(parcel);
				switch(ParcelReader.getFieldId(header)) {
				case 1:
					firstInt = ParcelReader.readInt(parcel, header);
					break;
				case 2:
					secondInt = ParcelReader.readInt(parcel, header);
					break;
				case 3:
					thirdInt = ParcelReader.readInt(parcel, header);
					break;
				case 4:
					firstLong = ParcelReader.readLong(parcel, header);
					break;
				case 5:
					secondLong = ParcelReader.readLong(parcel, header);
					break;
				case 6:
					firstString = ParcelReader.readString(parcel, header);
					break;
				case 7:
					secondString = ParcelReader.readString(parcel, header);
					break;
				case 8:
					fourthInt = ParcelReader.readInt(parcel, header);
					break;
				case 9:
					fifthInt = ParcelReader.readInt(parcel, header);
					break;
				default:
					// Unknown field ids are skipped, so a parcel that carries extra fields still
					// reads.
					ParcelReader.skipField(parcel, header);
				}
			}

			ParcelReader.finishHeader(parcel, end);
			// The argument order differs from the field ids: the ints from fields 8 and 9 come
			// after the two strings.
			return new RecordParcel(firstInt, secondInt, thirdInt, firstLong, secondLong, firstString, secondString, fourthInt, fifthInt);
		}
	}

	@Override
	public final Object[] newArray(int size) {
		return new RecordParcel[size];
	}

}
