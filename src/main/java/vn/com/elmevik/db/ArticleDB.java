/*
 * Caches news data in two tables of a caller-supplied SQLite database: list rows go in articles,
 * and each article's detail JSON goes in raw_data, keyed by article id plus category id.
 * addArticles replaces the whole articles table with a new list, while addRawData inserts or
 * updates a single detail row. getNewsDetailItem reads that JSON back and parses it with Gson into
 * a detail item. Each query, insert, update and delete calls the instrumentation wrapper's static
 * method when the database is an SQLiteDatabase, with the plain call in the other branch.
 */
package vn.com.elmevik.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import vn.com.elmevik.item.NewsItem;
import vn.com.elmevik.item.detail.NewsDetailItem;
import vn.com.elmevik.log.Logger;

public class ArticleDB {

    public static final String TAG = ArticleDB.class.getSimpleName();
    public static final String T_NAME = "articles";
    public static final String T_RAW_NAME = "raw_data";

    // common
    public static final String F_ID = "id";
    public static final String F_PUB_DATE = "published_date";

    // table articles fields
    public static final String F_TITLE = "title";
    public static final String F_SAPO = "sapo";
    public static final String F_IMG_SMALL = "s_img_small";
    public static final String F_IMG_BIG = "s_img_big";
    public static final String F_IMG_TIP = "s_img_tip";
    public static final String F_BREAKING_IMG = "b_news_image";
    public static final String F_BREAKING_SUM = "b_news_summary";
    public static final String F_BREAKING_TYPE = "b_news_type";
    public static final String F_CAT_ID = "category_id";
    public static final String F_CONTENT_TYPE = "content_type";
    public static final String F_CONTENT_TYPE_DETAIL = "content_type_detail";
    public static final String F_DUR_TIME = "duration_time";
    public static final String F_VIEW_NUMBER = "view_number";
    public static final String F_TAG_ID = "tag_id";
    public static final String F_TAG_NAME = "tag_name";
    public static final String F_TAG_TYPE = "tag_type";

    // table raw_data field
    public static final String F_R_ID = "id";
    public static final String F_R_CAT_ID = "cat_id";
    public static final String F_R_DATA = "data";


    /**
     * Never opened or closed here; the caller owns its lifecycle.
     */
    private SQLiteDatabase mDatabase;

    public ArticleDB(SQLiteDatabase db) {
        mDatabase = db;
    }

    /**
     * Replaces the article cache: existing rows are deleted first, then each non-null item is
     * inserted inside one transaction. An item whose id is already present is skipped, including
     * one inserted earlier from the same list, so only the first of duplicate ids is kept. A null
     * list only clears the table and logs the deleted count.
     */
    public void addArticles(List<NewsItem> items) {
        if (items != null && items.size() >= 0) {
            // The delete runs before beginTransaction, so it stays in effect even if the inserts
            // roll back.
            int rowOfDelete = deleteAllCacheArticle();
            mDatabase.beginTransaction();
            try {
                NewsItem item;
                for (Iterator<NewsItem> iterator = items.iterator(); iterator.hasNext(); ) {
                    item = iterator.next();
                    if (item != null && !articleExist(item.getId())) {
                        addArticle(item);
                    }
                }
                // Reached only if no insert threw; without it endTransaction rolls back every
                // insert in the batch.
                mDatabase.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                mDatabase.endTransaction();
            }
        } else {
            int rowOfDelete = deleteAllCacheArticle();
            Logger.log(TAG, "addArticles. " + rowOfDelete + " has been deleted. No row added");
        }
    }

    /**
     * Returns true when at least one row has this id; any query failure counts as absent.
     */
    private boolean articleExist(int id) {
        boolean exist = false;
        String query = "select " + F_ID + " from " + T_NAME + " where " + F_ID + "='" + id + "'";
        Cursor cursor = null;
        try {
            if (mDatabase instanceof SQLiteDatabase) {
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, query, null);
            } else {
                cursor = mDatabase.rawQuery(query, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                exist = true;
            }
        } catch (Exception e) {
            exist = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exist;
    }

    /**
     * Copies eighteen item fields into articles columns; a new column needs both a constant above
     * and a line in this mapping.
     */
    private void addArticle(NewsItem item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(F_ID, item.getId());
        contentValues.put(F_TITLE, item.getTitle());
        contentValues.put(F_SAPO, item.getSapo());
        contentValues.put(F_IMG_SMALL, item.getSmallImageThumb());
        contentValues.put(F_IMG_BIG, item.getBigImageThumb());
        contentValues.put(F_IMG_TIP, item.getSummaryThumbTip());
        contentValues.put(F_BREAKING_IMG, item.getBreakingNewsThumb());
        contentValues.put(F_BREAKING_SUM, item.getBreakingNewsSummary());
        contentValues.put(F_BREAKING_TYPE, item.getBreakingNewsType());
        contentValues.put(F_CAT_ID, item.getCategoryId());
        contentValues.put(F_CONTENT_TYPE, item.getContentType());
        contentValues.put(F_CONTENT_TYPE_DETAIL, item.getContentTypeDetail());
        contentValues.put(F_DUR_TIME, item.getDuration());
        contentValues.put(F_VIEW_NUMBER, item.getViewNumber());
        contentValues.put(F_PUB_DATE, item.getPublishedData());
        contentValues.put(F_TAG_ID, item.getTagId());
        contentValues.put(F_TAG_NAME, item.getTagName());
        contentValues.put(F_TAG_TYPE, item.getTagType());

        if (mDatabase instanceof SQLiteDatabase) {
            SQLiteInstrumentation.insert(mDatabase, T_NAME, null, contentValues);
        } else {
            mDatabase.insert(T_NAME, null, contentValues);
        }
    }

    /**
     * Passing "1" as the where clause matches every row and makes delete return the number
     * removed; a null clause would also delete all rows but report 0.
     */
    public int deleteAllCacheArticle() {
        // Just delete all
        String whereClause = "1";
        if (mDatabase instanceof SQLiteDatabase) {
            return SQLiteInstrumentation.delete(mDatabase, T_NAME, whereClause, null);
        } else {
            return mDatabase.delete(T_NAME, whereClause, null);
        }
    }

    /**
     * table: id, cat_id, data
     */
    public void addRawData(int articleId, int catId, String json) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(F_R_ID, articleId);
        contentValues.put(F_R_CAT_ID, catId);
        contentValues.put(F_R_DATA, json);
        // Example: addRawData(10, 3, a) inserts a row, and a later addRawData(10, 3, b) finds it
        // and overwrites data with b, leaving one row for that pair.
        if (rawNewsExist(articleId, catId)) {
            // Just update
            String whereClause = F_R_ID + "=? and " + F_R_CAT_ID + "=?";
            String[] whereArgs = new String[]{String.valueOf(articleId), String.valueOf(catId)};
            int result = -1;
            if (mDatabase instanceof SQLiteDatabase) {
                result = SQLiteInstrumentation.update(mDatabase, T_RAW_NAME, contentValues, whereClause, whereArgs);
            } else {
                result = mDatabase.update(T_RAW_NAME, contentValues, whereClause, whereArgs);
            }
            Log.e("xxx", result + " -> Updated detail: " + articleId + "_" + catId);
        } else {
            // just insert
            if (mDatabase instanceof SQLiteDatabase) {
                SQLiteInstrumentation.insert(mDatabase, T_RAW_NAME, null, contentValues);
            } else {
                mDatabase.insert(T_RAW_NAME, null, contentValues);
            }
        }
    }

    /**
     * Same check as articleExist but on both key columns, with the integers written unquoted.
     */
    private boolean rawNewsExist(int id, int catId) {
        boolean exist = false;
        String query = "select " + F_R_ID + " from " + T_RAW_NAME + " where " + F_R_ID + "=" + id +
                " and " + F_R_CAT_ID + "=" + catId;
        Cursor cursor = null;
        try {
            if (mDatabase instanceof SQLiteDatabase) {
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, query, null);
            } else {
                cursor = mDatabase.rawQuery(query, null);
            }

            if (cursor != null && cursor.moveToFirst()) {
                exist = true;
            }
        } catch (Exception e) {
            exist = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exist;
    }

    /**
     * Returns null when no row matches or when reading or parsing fails, after printing the stack
     * trace; only the first matching row is used.
     */
    public NewsDetailItem getNewsDetailItem(int id, int catId) {
        NewsDetailItem item = null;
        String query = "select * from " + T_RAW_NAME + " where " + F_R_ID + "=" + id +
                " and " + F_R_CAT_ID + "=" + catId;
        Cursor cursor = null;

        try {
            if (mDatabase instanceof SQLiteDatabase) {
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, query, null);
            } else {
                cursor = mDatabase.rawQuery(query, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                String json = cursor.getString(cursor.getColumnIndex(F_R_DATA));
                Gson gson = new Gson();
                JsonReader reader = new JsonReader(new StringReader(json));
                // Lenient mode lets the reader accept JSON that strict parsing rejects, such as
                // unquoted names or single-quoted strings.
                reader.setLenient(true);
                item = gson instanceof Gson ? GsonInstrumentation.fromJson(gson, reader, NewsDetailItem.class) : gson.fromJson(reader, NewsDetailItem.class);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Clears every cached detail row and returns the count removed, using the same "1" clause as
     * deleteAllCacheArticle.
     */
    public int deleteAllRawNews() {
        // Just delete all
        String whereClause = "1";
        if (mDatabase instanceof SQLiteDatabase) {
            return SQLiteInstrumentation.delete(mDatabase, T_RAW_NAME, whereClause, null);
        } else {
            return mDatabase.delete(T_RAW_NAME, whereClause, null);
        }
    }
}
