/*
 * Carries one question, its answers, its fill-in text matches and its per-test flags between
 * screens as a Parcelable. writeToParcel and readFromParcel visit the fields in one fixed
 * sequence. The answers go through the typed-list helpers with Answer.CREATOR, while the text
 * matches are written by hand as a count followed by text/expected string pairs. CREATOR rebuilds
 * objects through the Parcel constructor.
 */
package app.quiz;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A question row of the Questions table with its answers and the state of the current test;
 * field order in write and read must match.
 */
public class Question implements Parcelable {

    public int id;
    public String permits;
    public int category;
    public String statement;
    public String explanation;
    public String imagePath;
    public String videoPath;
    public int difficulty;
    public int weight;
    public int rank;
    public int followUpId;
    public int attempts;
    public int correctAttempts;
    public float score;
    public boolean answered;
    /**
     * Raw list read back through Answer.CREATOR, so after a round trip it holds Answer objects;
     * readFromParcel always gives it a new, non-null list.
     */
    public ArrayList answers;
    public int correctAnswerCount;
    public boolean hasTextMatches;
    /**
     * Elements are cast to TextMatch when written, so anything else added here makes writeToParcel
     * throw ClassCastException.
     */
    public ArrayList textMatches;
    public boolean fullyCorrect;
    public boolean flagged;
    public int index;
    public String subtitle;

    /**
     * Leaves every field at its Java default: answers and textMatches null, numbers zero, flags
     * false.
     */
    public Question(){
        super();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(permits);
        dest.writeInt(category);
        dest.writeString(statement);
        dest.writeString(explanation);
        dest.writeString(imagePath);
        dest.writeString(videoPath);
        dest.writeInt(difficulty);
        dest.writeInt(weight);
        dest.writeInt(rank);
        dest.writeInt(followUpId);
        dest.writeInt(attempts);
        dest.writeInt(correctAttempts);
        dest.writeFloat(score);
        // Booleans go out as 1 or 0; the reader turns any nonzero int back into true.
        dest.writeInt(answered ? 1 : 0);
        dest.writeTypedList(answers);
        dest.writeInt(correctAnswerCount);
        dest.writeInt(hasTextMatches ? 1 : 0);
        // The text matches as a count and then text/expected pairs; -1 stands for no list.
        if (textMatches == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(textMatches.size());
            for (int i = 0; i < textMatches.size(); i++) {
                TextMatch match = (TextMatch)textMatches.get(i);
                dest.writeString(match.text);
                dest.writeString(match.expected);
            }
        }
        dest.writeInt(fullyCorrect ? 1 : 0);
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(index);
        dest.writeString(subtitle);
    }

    private void readFromParcel(Parcel in) {
        id = in.readInt();
        permits = in.readString();
        category = in.readInt();
        statement = in.readString();
        explanation = in.readString();
        imagePath = in.readString();
        videoPath = in.readString();
        difficulty = in.readInt();
        weight = in.readInt();
        rank = in.readInt();
        followUpId = in.readInt();
        attempts = in.readInt();
        correctAttempts = in.readInt();
        score = in.readFloat();
        answered = in.readInt() != 0;
        // readTypedList fills the given list, so it must exist first.
        answers = new ArrayList();
        in.readTypedList(answers, Answer.CREATOR);
        correctAnswerCount = in.readInt();
        hasTextMatches = in.readInt() != 0;
        int matchCount = in.readInt();
        // A count of -1 skips the block and leaves textMatches null; an empty list writes 0 and
        // comes back as an empty list. For two matches the parcel holds 2, text0, expected0,
        // text1, expected1.
        if (matchCount >= 0) {
            textMatches = new ArrayList();
            for (int i = 0; i < matchCount; i++) {
                TextMatch match = new TextMatch();
                match.text = in.readString();
                match.expected = in.readString();
                textMatches.add(match);
            }
        }
        fullyCorrect = in.readInt() != 0;
        flagged = in.readInt() != 0;
        index = in.readInt();
        subtitle = in.readString();
    }

    /**
     * Used by CREATOR; a parcel not written by writeToParcel would shift every field read after
     * the first mismatch.
     */
    public Question(Parcel in){
        readFromParcel(in);
    }

    // This field is needed for Android to be able to create the Question objects individually, or as arrays
    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>(){
        public Question createFromParcel(Parcel parcel) {
            return new Question(parcel);
        }
        // Returns an array of nulls of the requested size for the framework to fill.
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
