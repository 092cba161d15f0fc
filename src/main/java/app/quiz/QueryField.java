package app.quiz;

/**
 * A column of a Query: a select column or expression, or a column and the value to write.
 */
public class QueryField {

    public String column;
    public Object value;

    public void setColumn(String column) {
        this.column = column;
        // A column with no value, as used in a select, where nothing is bound.
        this.value = null;
    }

    public void setInt(String column, int value) {
        this.column = column;
        // Boxed into the Object value, which execSQL binds with the others.
        this.value = value;
    }

    public void setFloat(String column, float value) {
        this.column = column;
        this.value = value;
    }

    public void setString(String column, String value) {
        this.column = column;
        this.value = value;
    }
}
