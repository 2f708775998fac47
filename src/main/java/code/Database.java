/*
 * Stores favorite search results in a local SQLite table keyed by job id, holding only the id, the
 * title and the formatted deadline. The constructor opens the database through OpenHelper, which
 * creates the table on first use and drops and recreates it on a version change. It also
 * precompiles the insert statement that insert and insertAll reuse. Reads rebuild searchresult
 * objects from the three stored columns, so all other fields are lost.
 */
package code;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import classes.searchresult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Database {
    private static final String TABLE_NAME="favorits";
    private Context context = null;
    /**
     * Uses the same pattern searchresult uses to parse the deadline back, so stored text goes
     * through both sides with one format.
     */
    private DateFormat df = new SimpleDateFormat("yyyy-MM-DD");
    private static final String DATABASE_NAME = "JobPortal.db";
    private static final int DATABASE_VERSION = 1;
    private SQLiteDatabase db;

    private static final String INSERT = "insert into "+TABLE_NAME+" (Id, Title, Deadline) values (?, ?, ?)";

    /**
     * Compiled once in the constructor; each call rebinds all three parameters before executing.
     */
    private SQLiteStatement insertStmt;

    public Database(Context context) {
        this.context = context;
        OpenHelper openHelper = new OpenHelper(this.context);
        this.db = openHelper.getWritableDatabase();
        this.insertStmt = this.db.compileStatement(INSERT);
    }

    public long insert(searchresult o) {
        this.insertStmt.bindLong(1, o.ID);
        this.insertStmt.bindString(2, o.Title);
        this.insertStmt.bindString(3, df.format(o.Deadline));
        // Returns the row id reported by executeInsert; Id is the primary key, so stored ids must
        // be unique.
        return this.insertStmt.executeInsert();
    }
    public long insertAll(ArrayList<searchresult> objs) {
        // Returns the row id of the last insert, or 0 for an empty list; rows are inserted one at
        // a time.
        long rowid=0;
        for (searchresult o : objs) {
            this.insertStmt.bindLong(1, o.ID);
            this.insertStmt.bindString(2, o.Title);
            this.insertStmt.bindString(3,  df.format(o.Deadline));
            rowid=this.insertStmt.executeInsert();
        }
        return rowid;
    }
    public void deleteAllFavorites() {
        this.db.delete(TABLE_NAME, null, null);
    }
    public void deleteFavorite(int ID){
        final SQLiteStatement sqlstatm;
        // Compiles a one-off statement for this id and closes it after running it.
        sqlstatm = this.db.compileStatement("DELETE FROM " + TABLE_NAME+ " WHERE Id=" +ID);
        sqlstatm.execute();
        sqlstatm.close();
    }

    public ArrayList<searchresult> selectAllFavorites() {

        ArrayList<searchresult> lstfav = new ArrayList<searchresult>();
        // Newest ids come first because of the Id desc order; each row becomes a searchresult
        // through the constructor that takes a string deadline.
        Cursor cursor = this.db.query(TABLE_NAME,
                new String[] { "Id, Title, Deadline" }, null,
                null, null, null, "Id desc");
        if (cursor.moveToFirst()) {
            do {
                lstfav.add(new searchresult(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return lstfav;
    }
    public searchresult GetFavorites(int JobID) {

        Cursor cursor = this.db.query(TABLE_NAME,
                new String[] { "Id, Title, Deadline" }, "Id=" + JobID,
                null, null, null, "Id desc");
        // Never returns null: when no row has the id, the result is an empty searchresult with ID
        // 0 and null fields.
        searchresult sr = new searchresult();
        if (cursor.moveToFirst()) {
            sr = new searchresult(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return sr;
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // An INTEGER PRIMARY KEY column is SQLite's rowid, so insert returns the job id
            // itself.
            db.execSQL("CREATE TABLE "+TABLE_NAME+" (Id INTEGER PRIMARY KEY, Title TEXT, Deadline DATE)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w("Example",
                    "Upgrading database, this will drop tables and recreate.");
            // Any stored favorites are lost when the version changes.
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
            onCreate(db);
        }
    }
}
