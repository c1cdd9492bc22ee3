/*
 * Stores and reads category rows in the SQLite table named by T_NAME, using a database handle
 * supplied by the caller. addCategories replaces the whole table inside one transaction: it
 * deletes every row, then passes each non-null category to addCategory, which skips any id already
 * present. getParentCategories and getCategory read rows back into Category objects. Each query
 * builds its SQL by concatenation and runs through the SQLiteInstrumentation wrapper, and read
 * failures end in a null result.
 */
package vn.com.elmevik.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.item.Category;
import vn.com.elmevik.log.Logger;
import vn.com.elmevik.util.Util;

public class CategoryDB {
    public final static String TAG = ArticleDB.class.getSimpleName();

    /**
     * DBHelper.createCategoryTable builds the schema from these same constants, so renaming one
     * changes both the create statement and every query here.
     */
    public final static String T_NAME = "cat";
    public final static String F_ID = "id";
    public final static String F_NAME = "name";
    public final static String F_ROI = "related_obj_id";
    public final static String F_ROT = "related_obj_type";
    public final static String F_PARENT_ID = "parent_id";
    public final static String F_ORDER = "_order";
    public final static String F_TYPE = "type";
    public final static String F_IMG = "img";
    public final static String F_HOME_CATEGORY = "home_cat";
    /**
     * DBAccess passes every table wrapper the same writable handle, and this class never closes
     * it.
     */
    private SQLiteDatabase mDatabase;

    public CategoryDB(SQLiteDatabase database) {
        mDatabase = database;
    }

    public void addCategory(Category dataObject) {
        if (dataObject == null)
            return;

        // A row is inserted only when its id is new, so a duplicate id keeps the first row's
        // values. Because addCategories clears the table first, this check matters only for
        // repeated ids within one list or for direct calls.
        if (!categoryExist(dataObject.getId())) {
            ContentValues values = new ContentValues();
            values.put(F_ID, dataObject.getId());
            values.put(F_NAME, dataObject.getName());
            values.put(F_ROI, dataObject.getRelatedObjectId());
            values.put(F_ROT, dataObject.getRelatedObjectType());
            values.put(F_PARENT_ID, dataObject.getParentId());
            values.put(F_ORDER, dataObject.getOrder());
            values.put(F_TYPE, dataObject.getObjectType());
            values.put(F_IMG, dataObject.getCategoryImage());
            // The flag is stored as 1 or 0, and getParentCategories selects only rows where it is
            // 1.
            values.put(F_HOME_CATEGORY, dataObject.isHomeCategory() ? 1 : 0);

            // For a non-null handle the instanceof test holds, so the insert goes through New
            // Relic's SQLiteInstrumentation, which performs it on mDatabase.
            if (mDatabase instanceof SQLiteDatabase)
                SQLiteInstrumentation.insert(mDatabase, T_NAME, null, values);
            else
                mDatabase.insert(T_NAME, null, values);
        }
    }

    /**
     * A query that throws is treated the same as a missing row, so addCategory then goes ahead
     * with the insert.
     */
    private boolean categoryExist(int id) {
        boolean ex = false;
        // The int id is concatenated directly into the SQL text, producing for example "select id
        // from cat where id=7".
        String query = "select " + F_ID + " from " + T_NAME + " where id=" + id;
        Cursor c = null;
        try {
            if (mDatabase instanceof SQLiteDatabase) {
                c = SQLiteInstrumentation.rawQuery(mDatabase, query, null);
            } else {
                c = mDatabase.rawQuery(query, null);
            }
            // moveToFirst returns false on an empty result, so ex stays false.
            if (c != null && c.moveToFirst()) {
                ex = true;
            }
            // The finally block still runs after this return, so the cursor is always closed.
            return ex;
        } catch (Exception ignored) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return false;
    }

    /**
     * A list rejected by Util.isListValid leaves the existing rows untouched.
     */
    public void addCategories(List<Category> categories) {
        if (Util.isListValid(categories)) {
            long startTime = System.currentTimeMillis();

            // The delete and all the inserts commit together. If anything throws, the exception is
            // swallowed and setTransactionSuccessful is skipped, so endTransaction rolls back and
            // the old rows survive.
            mDatabase.beginTransaction();
            try {
                int deleted = deleteAllCat();
                for (Category each : categories) {
                    if (each != null) {
                        addCategory(each);
                    }
                }
                mDatabase.setTransactionSuccessful();
                // This count is the list size, not the number of rows inserted. For example, a
                // list of 3 holding one null logs "Added cat: 3", even though at most 2 rows were
                // written.
                int saved = categories.size();
                Logger.log("CategoryDB", "Deleted cat: " + deleted);
                Logger.log("CategoryDB", "Added cat: " + saved);
                long endTime = System.currentTimeMillis();
                long processTime = endTime - startTime;
                Logger.log("CategoryDB", "Time: " + processTime);
            } catch (Exception ignored) {
            } finally {
                mDatabase.endTransaction();
            }
        }
    }

    /**
     * The where clause "1" is true for every row, so every category is deleted and the count of
     * removed rows is returned.
     */
    public int deleteAllCat() {
        if (mDatabase instanceof SQLiteDatabase)
            return SQLiteInstrumentation.delete(mDatabase, T_NAME, "1", null);
        else
            return mDatabase.delete(T_NAME, "1", null);
    }

    /**
     * Returns top-level home categories: parent_id 0 and home_cat 1, with id 45 excluded, in
     * ascending _order. It returns an empty list when nothing matches and null when the query
     * throws. home_cat is not copied into the returned items.
     */
    public List<Category> getParentCategories() {
        Cursor cursor = null;
        String query = "select * from " + T_NAME + " where " + F_PARENT_ID + "= 0 and id<>45 and " + F_HOME_CATEGORY + "=1 order by " + F_ORDER;
        try {
            if (mDatabase instanceof SQLiteDatabase)
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, query, null);
            else
                cursor = mDatabase.rawQuery(query, null);
            if (cursor == null)
                return null;
            List<Category> categories = new ArrayList<Category>();
            // A fresh cursor sits before the first row, so moveToNext both advances the cursor and
            // ends the loop once the rows run out.
            while (cursor.moveToNext()) {
                Category item = new Category();
                item.setId(cursor.getInt(cursor.getColumnIndex(F_ID)));
                item.setName(cursor.getString(cursor.getColumnIndex(F_NAME)));
                item.setRelatedObjectId(cursor.getString(cursor.getColumnIndex(F_ROI)));
                item.setRelatedObjectType(cursor.getInt(cursor.getColumnIndex(F_ROT)));
                item.setParentId(cursor.getInt(cursor.getColumnIndex(F_PARENT_ID)));
                item.setOrder(cursor.getInt(cursor.getColumnIndex(F_ORDER)));
                // The type column, which addCategory fills from getObjectType, is read back
                // through setType.
                item.setType(cursor.getInt(cursor.getColumnIndex(F_TYPE)));
                item.setCategoryImage(cursor.getString(cursor.getColumnIndex(F_IMG)));
                categories.add(item);
            }
            return categories;
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns the single row for catId, or null when no row matches or the query throws. Because
     * id is the primary key, at most one row can match.
     */
    public Category getCategory(int catId) {
        Cursor cursor = null;
        String query = "select * from " + T_NAME + " where " + F_ID + "= " + catId;
        try {
            if (mDatabase instanceof SQLiteDatabase)
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, query, null);
            else
                cursor = mDatabase.rawQuery(query, null);
            if (cursor != null && cursor.moveToFirst()) {
                Category item = new Category();
                item.setId(cursor.getInt(cursor.getColumnIndex(F_ID)));
                item.setName(cursor.getString(cursor.getColumnIndex(F_NAME)));
                item.setRelatedObjectId(cursor.getString(cursor.getColumnIndex(F_ROI)));
                item.setRelatedObjectType(cursor.getInt(cursor.getColumnIndex(F_ROT)));
                item.setParentId(cursor.getInt(cursor.getColumnIndex(F_PARENT_ID)));
                item.setOrder(cursor.getInt(cursor.getColumnIndex(F_ORDER)));
                item.setType(cursor.getInt(cursor.getColumnIndex(F_TYPE)));
                item.setCategoryImage(cursor.getString(cursor.getColumnIndex(F_IMG)));
                return item;
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

}
