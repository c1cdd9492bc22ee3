/*
 * Records a chosen team per match in the vote table and looks it up again, using the shared
 * database handle from DBAccess. saveVote always inserts a new row, and checkVote returns the team
 * id from the first row found for a match, or null.
 */
package vn.com.elmevik.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class VoteDB {
    public final static String TAG = VoteDB.class.getSimpleName();

    public final static String T_NAME = "vote";
    public final static String F_ID = "id";
    public final static String F_MATCH_ID = "match_id";
    public final static String F_TEAM_ID = "team_id";
    private SQLiteDatabase mDatabase;

    public VoteDB(SQLiteDatabase database) {
        mDatabase = database;
    }

    /**
     * Nothing stops duplicates: saving twice for the same match adds two rows, and checkVote then
     * returns whichever row the unordered query yields first.
     */
    public void saveVote(int matId, String teamId) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(F_MATCH_ID, matId);
        contentValues.put(F_TEAM_ID, teamId);
        if (mDatabase instanceof SQLiteDatabase)
            SQLiteInstrumentation.insert(mDatabase, T_NAME, null, contentValues);
        else
            mDatabase.insert(T_NAME, null, contentValues);
    }

    /**
     * Returns null when no vote exists for the match or when the query throws; in the second case
     * the stack trace is printed.
     */
    public String checkVote(int matId) {
        Cursor cursor = null;
        String query = "select " + F_TEAM_ID + " from " + T_NAME + " where " + F_MATCH_ID + "=" + matId;
        try {
            if (mDatabase instanceof SQLiteDatabase)
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, query, null);
            else
                cursor = mDatabase.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is team_id, the only column selected. An integer stored there comes
                // back as text, so 12 is returned as "12".
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
