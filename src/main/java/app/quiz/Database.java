package app.quiz;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The local copy of the bundled question database, with one current cursor.
 */
public class Database {

    /**
     * Static, so every Database shares them. The file is path + name, so path must end with a
     * separator, e.g. "dir/" and "q.db" give "dir/q.db".
     */
    public static String name;
    public static String path;

    private SQLiteDatabase db;
    private Cursor cursor;

    public Database(Context context, int version) {
        // A change of version is handled by QuizRepository, which deletes the local copy.
    }

    /** Copies the bundled database to path + name when it is missing, then opens it. */
    public boolean open(Context context) {
        File file = new File(path + name);
        try {
            // The copy runs only when the file is missing, so an existing local copy and its
            // writes are kept; release deletes it to force a fresh copy.
            if (!file.exists()) {
                new File(path).mkdirs();
                InputStream in = context.getAssets().open(QuizRepository.getDbPath(name));
                OutputStream out = new FileOutputStream(file);
                // Copies in 8 KB chunks; read returns -1 at the end of the asset, which ends the
                // loop.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            return true;
        } catch (IOException | SQLException e) {
            // A failed copy or open reports false instead of throwing.
            return false;
        }
    }

    /** Runs q; a select is left on its first row and answers whether there is one. */
    public boolean query(Query q) {
        StringBuilder sql = new StringBuilder();
        // Only the first operation fields are used; operation may not exceed the six slots of
        // Query.fields.
        Object[] values = new Object[q.operation];
        for (int i = 0; i < q.operation; i++) {
            values[i] = q.fields[i].value;
        }
        // A select binds no values; its fields give only column names or expressions.
        if (q.queryId == 100) {
            sql.append("SELECT ");
            for (int i = 0; i < q.operation; i++) {
                sql.append(i > 0 ? ", " : "").append(q.fields[i].column);
            }
            sql.append(" FROM ").append(q.table);
            if (q.where != null) sql.append(" WHERE ").append(q.where);
            if (q.groupBy != null) sql.append(" GROUP BY ").append(q.groupBy);
            if (q.orderBy != null) sql.append(" ORDER BY ").append(q.orderBy);
            runQuery(sql.toString());
            // True when at least one row matched; the cursor stays open on the first row for the
            // getters and moveToNext.
            return cursor.getCount() > 0;
        }
        if (q.queryId == 101) {
            sql.append("UPDATE ").append(q.table).append(" SET ");
            for (int i = 0; i < q.operation; i++) {
                sql.append(i > 0 ? ", " : "").append(q.fields[i].column).append("=?");
            }
            if (q.where != null) sql.append(" WHERE ").append(q.where);
        } else {
            sql.append("INSERT INTO ").append(q.table).append(" (");
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < q.operation; i++) {
                sql.append(i > 0 ? ", " : "").append(q.fields[i].column);
                marks.append(i > 0 ? ", ?" : "?");
            }
            // With columns a and b this gives INSERT INTO t (a, b) VALUES (?, ?).
            sql.append(") VALUES (").append(marks).append(')');
        }
        try {
            db.execSQL(sql.toString(), values);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    public int getInt(int col) {
        return cursor.getInt(col);
    }

    public String getString(int col) {
        return cursor.getString(col);
    }

    public float getFloat(int col) {
        return cursor.getFloat(col);
    }

    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    public int getCount() {
        // Returns 0 when no cursor is open, while the other getters need an open cursor.
        return cursor == null ? 0 : cursor.getCount();
    }

    public void closeCursor(Query q) {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    /** A raw select that replaces the cursor and leaves it on its first row. */
    public void runQuery(String sql) {
        // Only one cursor exists at a time, so the rows of an earlier select are lost here.
        closeCursor(null);
        cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
    }

    public void execute(String sql) {
        db.execSQL(sql);
    }

    public void close() {
        closeCursor(null);
        db.close();
    }

    /** Deletes the local copy, so that the next open copies the bundled database again. */
    public void release() {
        new File(path + name).delete();
    }
}
