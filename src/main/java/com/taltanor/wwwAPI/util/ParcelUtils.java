/*
 * Writes and reads possibly-null strings as an int flag (1 for present, 0 for null) followed by
 * the text. Reads and writes must pair up in the same order, and any flag other than 1 reads back
 * as null.
 */
package com.taltanor.wwwAPI.util;

import android.os.Parcel;

public final class ParcelUtils {

    public static String readNullableString(Parcel parcel) {
        final boolean notNull = parcel.readInt() == 1;

        return notNull ? parcel.readString() : null;
    }

    public static void writeNullableString(Parcel parcel, String value) {
        if (value != null) {
            parcel.writeInt(1);
            parcel.writeString(value);
        } else {
            parcel.writeInt(0);
        }
    }
}
