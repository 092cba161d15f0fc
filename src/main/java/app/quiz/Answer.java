/*
 * Holds one answer choice (its text, whether it is correct and whether the user selected it) and
 * writes and reads these to an Android Parcel so answers can be passed between components.
 */
package app.quiz;

import android.os.Parcel;
import android.os.Parcelable;

public class Answer implements Parcelable {

    public String text;
    public boolean correct;
    public boolean selected;

    public Answer(){
        super();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // Flags go out inverted, 0 for true, and readFromParcel tests == 0, so the round trip
        // keeps the values; the write and read order must match.
        dest.writeInt(!correct ? 1 : 0);
        dest.writeInt(!selected ? 1: 0);
    }

    private void readFromParcel(Parcel in) {
        text = in.readString();
        correct = in.readInt() == 0;
        selected = in.readInt() == 0;
    }

    public Answer(Parcel in){
        readFromParcel(in);
    }

    // This field is needed for Android to be able to create the Answer objects individually, or as arrays
    public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>(){
        public Answer createFromParcel(Parcel parcel) {
            return new Answer(parcel);
        }
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}
