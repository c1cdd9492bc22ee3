/*
 * Creates and versions the SQLite file "db" through SQLiteOpenHelper. On first open, onCreate runs
 * six create-table statements built by the private builder methods. When the stored version is
 * older than DB_VERSION, onUpgrade drops those six tables and recreates them, so an upgrade
 * discards all local rows instead of migrating them. The category and vote schemas take their
 * names from the CategoryDB and VoteDB constants; the other tables use literal names.
 */
package vn.com.elmevik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes and recreates every
     * table.
     */
    private static final int DB_VERSION = 10;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * SQLiteOpenHelper runs onCreate inside its own transaction, so a failing statement rolls back
     * the tables created before it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String querryArticle = createArticleTable();
        if (db instanceof SQLiteDatabase)
            SQLiteInstrumentation.execSQL(db, querryArticle);
        else
            db.execSQL(querryArticle);

        String query = createRawNewsTable();
        if (db instanceof SQLiteDatabase)
            SQLiteInstrumentation.execSQL(db, query);
        else
            db.execSQL(query);

        query = createCategoryTable();
        if (db instanceof SQLiteDatabase)
            SQLiteInstrumentation.execSQL(db, query);
        else
            db.execSQL(query);

        query = createVoteTable();
        if (db instanceof SQLiteDatabase)
            SQLiteInstrumentation.execSQL(db, query);
        else
            db.execSQL(query);

        // createTopicTable creates the table f_topic, and createLocalHotTagsTable below creates
        // the table named topic.
        query = createTopicTable();
        if (db instanceof SQLiteDatabase)
            SQLiteInstrumentation.execSQL(db, query);
        else
            db.execSQL(query);

        String hotTagsTable = createLocalHotTagsTable();
        if (db instanceof SQLiteDatabase)
            SQLiteInstrumentation.execSQL(db, hotTagsTable);
        else
            db.execSQL(hotTagsTable);
    }

    /**
     * oldVersion and newVersion are ignored, so every upgrade path does the same full drop and
     * rebuild.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String removeArticleTable = "DROP TABLE IF EXISTS articles";
        if (db instanceof SQLiteDatabase)
            SQLiteInstrumentation.execSQL(db, removeArticleTable);
        else
            db.execSQL(removeArticleTable);

        String removeTable = "DROP TABLE IF EXISTS raw_data";
        if (db instanceof SQLiteDatabase)
            SQLiteInstrumentation.execSQL(db, removeTable);
        else
            db.execSQL(removeTable);

        removeTable = "DROP TABLE IF EXISTS " + CategoryDB.T_NAME;
        if (db instanceof SQLiteDatabase)
            SQLiteInstrumentation.execSQL(db, removeTable);
        else
            db.execSQL(removeTable);

        removeTable = "DROP TABLE IF EXISTS " + VoteDB.T_NAME;
        if (db instanceof SQLiteDatabase)
            SQLiteInstrumentation.execSQL(db, removeTable);
        else
            db.execSQL(removeTable);

        removeTable = "DROP TABLE IF EXISTS topic";
        if (db instanceof SQLiteDatabase)
            SQLiteInstrumentation.execSQL(db, removeTable);
        else
            db.execSQL(removeTable);

        removeTable = "DROP TABLE IF EXISTS f_topic";
        if (db instanceof SQLiteDatabase)
            SQLiteInstrumentation.execSQL(db, removeTable);
        else
            db.execSQL(removeTable);

        // The drops must come first, because the create statements have no IF NOT EXISTS and would
        // fail on a table that already exists.
        onCreate(db);
    }

    /**
     * Under SQLite type affinity, nvarchar columns get TEXT affinity with the length left
     * unenforced, and the "long" columns get NUMERIC affinity.
     */
    private String createArticleTable() {
        return "create table articles(id integer primary key, title nvarchar(200), "
                + "s_img_small nvarchar(150), s_img_big nvarchar(150), s_img_tip nvarchar(200), "
                + "sapo text, category_id integer, published_date long, "
                + "b_news_image nvarchar(150), b_news_summary nvarchar(200), b_news_type integer, "
                + "content_type integer, tag_name nvarchar(100), tag_id integer, tag_type integer, "
                + "view_number integer, duration_time integer, content_type_detail integer);";
    }

    private String createRawNewsTable() {
        return "create table raw_data(id integer, cat_id integer, data text);";
    }

    /**
     * related_obj_id is text, and CategoryDB reads it back with getString.
     */
    private String createCategoryTable() {
        return "create table " + CategoryDB.T_NAME + "(" + CategoryDB.F_ID
                + " integer primary key, " + CategoryDB.F_NAME + " nvarchar(100), "
                + CategoryDB.F_ROI + " nvarchar(10), " + CategoryDB.F_ROT + " integer, "
                + CategoryDB.F_PARENT_ID + " integer, " + CategoryDB.F_ORDER
                + " integer, " + CategoryDB.F_TYPE + " integer, "
                + CategoryDB.F_IMG + " nvarchar(100),"
                + CategoryDB.F_HOME_CATEGORY + " integer)";
    }

    /**
     * The autoincrement key lets each saveVote call add a new row. team_id has integer affinity,
     * so a numeric string from saveVote is stored as an integer.
     */
    private String createVoteTable() {
        return "create table " + VoteDB.T_NAME + "(" + VoteDB.F_ID
                + " integer primary key autoincrement, " + VoteDB.F_MATCH_ID + " integer, "
                + VoteDB.F_TEAM_ID + " integer);";
    }
    /**
     * Defines the f_topic table; dateTime is declared long and so has NUMERIC affinity.
     */
    private String createTopicTable() {
        return "create table f_topic("
                + "id integer primary key, "
                + "fName nvarchar(100), "
                + "f_u_id integer, "
                + "rid integer, "
                + "dateTime long, "
                + "type integer, "
                + "fUrl nvarchar(100), "
                + "fColor nvarchar(9), "
                + "fImage nvarchar(100), "
                + "fOrder integer, "
                + "f_obj_type integer, "
                + "f_follow_type integer, "
                + "f_obj_type_detail nvarchar(20),"
                + "f_big_thumb nvarchar(100), "
                + "f_small_thumb nvarchar(100)"
                + ")";
    }

    /**
     * Defines the table named topic; cat_id holds a category id but has no foreign-key constraint.
     */
    private String createLocalHotTagsTable() {
        return "create table topic("
                + "id integer primary key, "
                + "name nvarchar(50), "
                + "name_slug nvarchar(50), "
                + "obj_type integer, "
                + "obj_type_detail nvarchar(20), "
                + "tag_order integer, "
                + "slug nvarchar(50), "
                + "avatar nvarchar(100), "
                + "cover nvarchar(100), "
                + "cat_id integer"
                + ")";
    }
}
