/*
 * Parcelable subtype that adds one shared non-null String constant, NULL.
 */
package app.parcel;

import android.os.Parcelable;

import androidx.annotation.NonNull;

public interface SafeParcelable extends Parcelable {

  @NonNull
  String NULL = "SAFE_PARCELABLE_NULL_STRING";
}
