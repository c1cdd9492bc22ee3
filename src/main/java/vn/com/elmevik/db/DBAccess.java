/*
 * Opens the app's SQLite database once for the whole process and gives the same writable handle to
 * four table wrappers, which callers reach through the getters. init must run before getInstance,
 * which returns null until then.
 */
package vn.com.elmevik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import vn.com.elmevik.log.Logger;

public class DBAccess {

    public final static String TAG = DBAccess.class.getSimpleName();
    private static DBAccess sInstance = null;
    private DBHelper mHelper;
    private ArticleDB mArticleDb;
    private CategoryDB mCategoryDb;
    private VoteDB mVoteDb;
    private TopicDB mTopicDb;

    /**
     * getWritableDatabase runs DBHelper.onCreate or onUpgrade when needed, so the tables exist
     * before the wrappers are built.
     */
    private DBAccess(Context appContext) {
        mHelper = new DBHelper(appContext);
        SQLiteDatabase database = mHelper.getWritableDatabase();
        mArticleDb = new ArticleDB(database);
        mCategoryDb = new CategoryDB(database);
        mVoteDb = new VoteDB(database);
        mTopicDb = new TopicDB(database);
    }

    public static DBAccess getInstance() {
        return sInstance;
    }

    /**
     * Only the first call has any effect; later calls, even with another Context, keep the
     * existing instance.
     */
    public static void init(Context appContext) {
        if (sInstance == null) {
            sInstance = new DBAccess(appContext);
            Logger.log(TAG, "DB is initialized successfully");
        }
    }

    /**
     * Closing the helper closes the handle that all four wrappers share. sInstance stays set, so a
     * later init call does not build a new instance.
     */
    public void close() {
        if (mHelper != null) {
            mHelper.close();
        }
    }

    /**
     * @return the mArticleDb
     */
    public ArticleDB getArticleDb() {
        return mArticleDb;
    }

    /**
     * @return the mCategoryDb
     */
    public CategoryDB getCategoryDb() {
        return mCategoryDb;
    }

    public VoteDB getVoteDb() {
        return mVoteDb;
    }

    public TopicDB getTopicDb() {
        return mTopicDb;
    }
}
