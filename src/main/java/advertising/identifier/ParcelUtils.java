/*
 * Static helpers that write a boolean into a parcel as an int and read it back.
 */
package advertising.identifier;

import android.os.Parcel;

/**
 * Booleans travel in a parcel as an int, 1 for true and 0 for false.
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean readBoolean(Parcel parcel) {
        // Any nonzero int reads as true, not only 1.
        return parcel.readInt() != 0;
    }
}
