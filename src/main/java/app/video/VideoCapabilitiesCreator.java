/*
 * Rebuilds a VideoCapabilities object from a safe-parcel record: it reads field headers until the
 * record's end, keeps fields 1 to 5, skips any others, and then passes the collected values to the
 * constructor.
 */
package app.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.games.video.VideoCapabilities;

/**
 * A factory to create VideoCapabilities from a Parcel.
 * Used by the Android framework to unpack VideoCapabilities objects.
 */
public final class VideoCapabilitiesCreator implements Parcelable.Creator {
  /**
   * A field missing from the parcel keeps its default, which is false for the booleans and null
   * for the arrays.
   */
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
    boolean isCameraSupported = false;
    boolean isMicrophoneSupported = false;
    boolean isWriteStorageSupported = false;
    boolean[] supportedCaptureModes = null;
    boolean[] supportedQualityLevels = null;
    // objectEnd comes from the validated header, so the loop reads exactly this object's fields
    // and stops at its end.
    while (parcel.dataPosition() < objectEnd) {
      int header = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(header)) {
        case 1:
          isCameraSupported = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 2:
          isMicrophoneSupported = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 3:
          isWriteStorageSupported = SafeParcelReader.readBoolean(parcel, header);
          break;
        case 4:
          supportedCaptureModes = SafeParcelReader.createBooleanArray(parcel, header);
          break;
        case 5:
          supportedQualityLevels = SafeParcelReader.createBooleanArray(parcel, header);
          break;
        default:
          // Skipping unknown ids keeps parsing working when the writer adds fields this reader
          // does not know.
          SafeParcelReader.skipUnknownField(parcel, header);
          break;
      }
    }
    // Checks that reading stopped exactly at objectEnd, so that a malformed record fails here
    // instead of producing a partly read object.
    SafeParcelReader.ensureAtEnd(parcel, objectEnd);
    return new VideoCapabilities(isCameraSupported, isMicrophoneSupported, isWriteStorageSupported, supportedCaptureModes, supportedQualityLevels);
  }

  /**
   * Returns an array of the concrete type rather than of Object, for typed array unparceling.
   */
  @Override
  public final Object[] newArray(int size) {
    return new VideoCapabilities[size];
  }
}
