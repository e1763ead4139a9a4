/*
 * Robolectric round-trip tests for ParcelWriter and ParcelReader. An object is written as a header
 * plus fields, each tagged with an id. The reader loops over field headers until the end position
 * returned by readHeader, reads the ids it knows and skips the others. finishHeader then checks
 * that reading stopped exactly at the object's end. The second test checks the errors for a
 * missing object header, a field read at the wrong size, and a read that runs past the object.
 */
package app.parcel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.accounts.Account;
import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelReaderTest {
   @Test
   public void objectWrittenByWriterReadsBackFieldByFieldSkippingUnknownIds() {
      IBinder binder = new Binder();
      Bundle extras = new Bundle();
      extras.putString("k", "v");
      Account account = new Account("a@b.c", "type");
      Parcel parcel = Parcel.obtain();
      // The returned position is needed later by closeHeader to fill in the object's size.
      int header = ParcelWriter.beginHeader(parcel);
      ParcelWriter.writeInt(parcel, 1, 42);
      ParcelWriter.writeString(parcel, 2, "name", false);
      // Ids 40 and 41 have no case in the reader's switch, so they test skipField.
      ParcelWriter.writeByteArray(parcel, 40, new byte[] {1, 2, 3}, false); // unknown to the reader
      ParcelWriter.writeLong(parcel, 3, 1L << 40);
      ParcelWriter.writeBoolean(parcel, 4, true);
      ParcelWriter.writeBinder(parcel, 5, binder, false);
      ParcelWriter.writeBundle(parcel, 6, extras, false);
      ParcelWriter.writeIntArray(parcel, 7, new int[] {5, 6}, false);
      ParcelWriter.writeStringList(parcel, 8, Arrays.asList("x", "y"), false);
      ParcelWriter.writeParcelable(parcel, 9, account, 0, false);
      ParcelWriter.writeParcelableArray(parcel, 10, new Account[] {account, null}, 0, false);
      ParcelWriter.writeParcelableList(parcel, 11, Arrays.asList(account), false);
      ParcelWriter.writeInt(parcel, 41, 9); // unknown to the reader
      ParcelWriter.writeString(parcel, 12, null, true);
      // Writes the object's total size into the header started above.
      ParcelWriter.closeHeader(parcel, header);
      // An int after the object checks that the reader ends at the object's boundary and not at
      // the end of the data.
      parcel.writeInt(777); // whatever follows the object
      parcel.setDataPosition(0);

      Object[] read = new Object[13];
      // Returns the data position where this object ends; the loop must not read past it.
      int end = ParcelReader.readHeader(parcel);
      while (parcel.dataPosition() < end) {
         // The field header carries both the field id and the field's size.
         int field = ParcelReader.readFieldHeader(parcel);
         int id = ParcelReader.getFieldId(field);
         switch (id) {
            case 1: read[id] = ParcelReader.readInt(parcel, field); break;
            case 2: case 12: read[id] = ParcelReader.readString(parcel, field); break;
            case 3: read[id] = ParcelReader.readLong(parcel, field); break;
            case 4: read[id] = ParcelReader.readBoolean(parcel, field); break;
            case 5: read[id] = ParcelReader.readBinder(parcel, field); break;
            case 6: read[id] = ParcelReader.readBundle(parcel, field); break;
            case 7: read[id] = ParcelReader.readIntArray(parcel, field); break;
            case 8: read[id] = ParcelReader.readStringList(parcel, field); break;
            case 9: read[id] = ParcelReader.readParcelable(parcel, field, Account.CREATOR); break;
            case 10: read[id] = ParcelReader.readTypedArray(parcel, field, Account.CREATOR); break;
            case 11: read[id] = ParcelReader.readTypedList(parcel, field, Account.CREATOR); break;
            // Jumps over the field using the size in its header, keeping the loop aligned on the
            // next field.
            default: ParcelReader.skipField(parcel, field);
         }
      }
      // Throws if the position does not match the end, as the second test shows for an overread.
      ParcelReader.finishHeader(parcel, end);

      assertEquals(42, read[1]);
      assertEquals("name", read[2]);
      assertEquals(1L << 40, read[3]);
      assertEquals(true, read[4]);
      assertEquals(binder, read[5]);
      assertEquals("v", ((Bundle) read[6]).getString("k"));
      assertArrayEquals(new int[] {5, 6}, (int[]) read[7]);
      assertEquals(List.of("x", "y"), read[8]);
      assertEquals(account, read[9]);
      assertArrayEquals(new Account[] {account, null}, (Account[]) read[10]);
      assertEquals(List.of(account), read[11]);
      assertNull(read[12]);
      // Reading 777 next proves the position sits just after the object.
      assertEquals(777, parcel.readInt());
      parcel.recycle();
   }

   @Test
   public void rejectsMissingHeaderWrongSizeAndOverread() {
      Parcel parcel = Parcel.obtain();
      // A bare field with no object header in front of it.
      ParcelWriter.writeInt(parcel, 1, 5);
      parcel.setDataPosition(0);
      try {
         ParcelReader.readHeader(parcel);
         fail("a field is not an object header");
      } catch (BadParcelableException expected) {
      }
      parcel.setDataPosition(0);
      try {
         // The field holds an int's worth of data, so reading it as a long fails the size check.
         ParcelReader.readLong(parcel, ParcelReader.readFieldHeader(parcel));
         fail("an int field read as a long");
      } catch (BadParcelableException expected) {
      }

      parcel.setDataPosition(0);
      // Overwrites the buffer from the start with a proper object holding one int field.
      int header = ParcelWriter.beginHeader(parcel);
      ParcelWriter.writeInt(parcel, 1, 5);
      ParcelWriter.closeHeader(parcel, header);
      parcel.writeInt(6);
      parcel.setDataPosition(0);
      int end = ParcelReader.readHeader(parcel);
      parcel.readInt();
      parcel.readInt();
      // The reads take the field header, the field's value and then the 6 written after the
      // object, leaving the position past end.
      parcel.readInt();
      assertTrue(parcel.dataPosition() > end);
      try {
         ParcelReader.finishHeader(parcel, end);
         fail("read past the object's end");
      } catch (BadParcelableException expected) {
      }
      parcel.recycle();
   }
}
