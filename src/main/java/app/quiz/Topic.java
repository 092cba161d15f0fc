/*
 * Tree node with a name, a code and a list of child topics, which it writes to and rebuilds from
 * an Android Parcel, children included.
 */
package app.quiz;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Topic implements Parcelable {

    public String name;
    public String code;
    public ArrayList children;

    public Topic(){
        super();
        children = new ArrayList();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
        dest.writeTypedList(children);
    }

    void readFromParcel(Parcel src){
        name = src.readString();
        code = src.readString();
        // readTypedList uses Topic's own CREATOR, so every child must be a Topic; it fills the
        // list the constructor created through this().
        src.readTypedList(children, CREATOR);
    }

    Topic(Parcel in){
        this();
        readFromParcel(in);
    }

    // This field is needed for Android to be able to create the Topic objects individually, or as arrays
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>(){
        public Topic createFromParcel(Parcel parcel) {
            return new Topic(parcel);
        }
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
