package app.quiz;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category row of the Categorias table with its question count and score for the chosen
 * permit; field order in write and read must match.
 */
public class Category implements Parcelable {

    public int id;
    public String name;
    public String imagePath;
    public String description;
    public int questionCount;
    public String questionCountLabel;
    public float score;
    public String scoreLabel;
    public int selectedCount;
    /**
     * New categories start enabled; CategoriesActivity overwrites this from the checked list rows.
     */
    public boolean enabled = true;

    public Category(){
        super();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(imagePath);
        dest.writeString(description);
        dest.writeInt(questionCount);
        dest.writeString(questionCountLabel);
        dest.writeFloat(score);
        dest.writeString(scoreLabel);
        dest.writeInt(selectedCount);
        // The boolean travels as an int, 1 or 0; readFromParcel takes any non-zero value as true.
        dest.writeInt(enabled ? 1 : 0);
    }

    /**
     * Reads the same types in the same order writeToParcel used; a mismatch shifts every later
     * field.
     */
    private void readFromParcel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        imagePath = in.readString();
        description = in.readString();
        questionCount = in.readInt();
        questionCountLabel = in.readString();
        score = in.readFloat();
        scoreLabel = in.readString();
        selectedCount = in.readInt();
        enabled = in.readInt() != 0;
    }

    /**
     * Used by CREATOR to rebuild a Category from what writeToParcel wrote.
     */
    public Category(Parcel in){
        readFromParcel(in);
    }

    // This field is needed for Android to be able to create the Category objects individually, or as arrays
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>(){
        public Category createFromParcel(Parcel parcel) {
            return new Category(parcel);
        }
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
