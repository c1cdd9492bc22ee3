/*
 * Stores and reads two local SQLite tables through one database handle given to the constructor:
 * followed topics and hot tags. Rows in the followed-topic table point at a hot tag or a category
 * through their rid and object type. Reading a followed topic can also write to the database. When
 * a row lacks a name or object type detail, toFollowedTopic looks it up in the hot-tag table or in
 * CategoryDB and saves the result back with updateFollowedTopic. Batch methods
 * (syncAnonymousFollowedTopics, updateFollowTopicsOrder, syncHotTag) wrap their row-level calls in
 * one transaction, so any exception undoes the whole batch. Only addFollowedTopic,
 * syncAnonymousFollowedTopics and syncHotTag are synchronized, and only on this instance.
 */
package vn.com.elmevik.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

import vn.com.elmevik.item.Category;
import vn.com.elmevik.item.HotTag;
import vn.com.elmevik.item.favorite.FollowedTopic;
import vn.com.elmevik.loader.data.Params;
import vn.com.elmevik.user.User;
import vn.com.elmevik.util.Formatter;
import vn.com.elmevik.util.Util;

public class TopicDB {

    /**
     * Every method reads and writes through this handle, and the class never opens or closes it;
     * the caller owns its lifetime.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Hot-tag table; its id column is the key used by hotTagExist, updateHotTag and both getHotTag
     * overloads.
     */
    public static final String T_NAME = "topic";
    // define topic table fields

    public static final String F_TAG_ID = "id";
    /**
     * Holds the tag name as received, while name_slug holds Formatter.stripMark of that name for
     * accent-free search.
     */
    public static final String F_TAG_NAME = "name";
    public static final String F_TAG_NAME_SLUG = "name_slug";
    public static final String F_TAG_SLUG = "slug";
    /**
     * Filled with the tag id in both addHotTag and updateHotTag, so hot tags sort by id when this
     * column is used.
     */
    public static final String F_TAG_ORDER = "tag_order";
    public static final String F_TAG_OBJ_TYPE = "obj_type";
    public static final String F_TAG_OBJ_TYPE_DETAIL = "obj_type_detail";
    public static final String F_TAG_AVATAR = "avatar";
    public static final String F_TAG_COVER = "cover";
    /**
     * Filtered by getFollowedTopicsByParentId to list followed tags under one category.
     */
    public static final String F_TAG_CAT_ID = "cat_id";


    /**
     * Followed-topic table; rows are keyed by id and linked to the hot-tag table through rid.
     */
    public static final String T_F_NAME = "f_topic";
    // define follow topic table fields

    /*
    Column names have the same name as Item fields.
    */
    public static final String F_F_ID = "id";
    /**
     * Left null on some rows, which is why toFollowedTopic resolves and rewrites it.
     */
    public static final String F_F_NAME = "fName";
    public static final String F_F_URL = "fUrl";
    public static final String F_F_IMG = "fImage";
    public static final String F_F_COLOR = "fColor";
    /**
     * Holds 1-based positions: addFollowedTopic appends at row count plus one, and
     * updateFollowTopicOrder overwrites it with the list order.
     */
    public static final String F_F_ORDER = "fOrder";
    public static final String F_F_DATE = "dateTime";
    /**
     * Holds the owning user's id; anonymous rows are matched by -69 in getAnonymousFollowedTopics
     * and by User.ANONYMOUS_ID in syncAnonymousFollowedTopic.
     */
    public static final String F_F_U_ID = "f_u_id";
    /**
     * Id of the followed hot tag or category; in getFollowedTopicsByParentId it is joined against
     * the hot-tag id column.
     */
    public static final String F_F_R_ID = "rid";
    public static final String F_F_TYPE = "type";
    public static final String F_F_OBJ_TYPE = "f_obj_type";
    /**
     * Splits follows into kinds; getVisibleFollowedCount counts only rows of
     * FollowedTopic.FOLLOW_TYPE_GROUP.
     */
    public static final String F_F_FOLLOW_TYPE = "f_follow_type";
    public static final String F_F_OBJ_TYPE_DETAIL = "f_obj_type_detail";
    public static final String F_F_BIG_THUMB = "f_small_thumb";
    public static final String F_F_SMALL_THUMB = "f_big_thumb";

    /**
     * The handle is stored as given and not checked for null here.
     */
    public TopicDB(SQLiteDatabase database) {
        this.mDatabase = database;
    }


    /**
     * Inserts one followed topic at the end of the order list unless a row with the same id
     * already exists. The existence check and the insert run under this instance's lock, so two
     * concurrent calls on one TopicDB cannot both insert the same id. A null topic is ignored.
     */
    public synchronized void addFollowedTopic(FollowedTopic fTopic) {
        if(fTopic == null) return;

        // A duplicate id returns silently without updating the existing row; use
        // updateFollowedTopic to change stored values.
        if(topicExist(fTopic.getId())) {
            return;
        }

        ContentValues initialValues = new ContentValues();
        initialValues.put(F_F_ID, fTopic.getId());
        initialValues.put(F_F_U_ID, fTopic.getUserId());
        initialValues.put(F_F_R_ID, fTopic.getRid());
        initialValues.put(F_F_DATE, fTopic.getDateTime());
        initialValues.put(F_F_TYPE, fTopic.getType());
        initialValues.put(F_F_URL, fTopic.getUrl());
        initialValues.put(F_F_COLOR, fTopic.getColor());
        initialValues.put(F_F_IMG, fTopic.getImage());
        initialValues.put(F_F_NAME, fTopic.getName());

        // Appends after every stored row, whatever its user or follow type: with 3 rows already
        // present the new row gets order 4. Deleted rows leave gaps, so values can repeat after a
        // delete and a later add.
        initialValues.put(F_F_ORDER, getFollowedCount() + 1);

        initialValues.put(F_F_FOLLOW_TYPE, fTopic.getFollowType());
        initialValues.put(F_F_OBJ_TYPE, fTopic.getObjectType());
        initialValues.put(F_F_OBJ_TYPE_DETAIL, fTopic.getObjectTypeDetail());
        initialValues.put(F_F_SMALL_THUMB, fTopic.getSmallThumb());
        initialValues.put(F_F_BIG_THUMB, fTopic.getBigThumb());

        // The field's declared type is SQLiteDatabase, so this test is true whenever the field is
        // non-null, and the call goes through SQLiteInstrumentation.insert. The same pattern
        // repeats before every query, insert, update and delete in this class.
        if (!(mDatabase instanceof SQLiteDatabase))
            mDatabase.insert(T_F_NAME, null, initialValues);
        else
            SQLiteInstrumentation.insert(mDatabase, T_F_NAME, null, initialValues);
    }

    /**
     * Check if a topic exists in database based on its id.
     * @param fid               the features'id.
     * @return  True if the topic exists in local database, false otherwise.
     */
    private boolean topicExist(int fid) {
        // The id is an int concatenated into the SQL, so no quoting is needed. Any query error is
        // reported as "does not exist", which makes addFollowedTopic go on to insert.
        boolean exist = false;

        String q = "select " + F_F_ID + " from " + T_F_NAME + " where " + F_F_ID + "=" + fid;

        Cursor cursor = null;
        try {
            if (!(mDatabase instanceof SQLiteDatabase))
                cursor = mDatabase.rawQuery(q, null);
            else
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, q, null);

            // moveToFirst is false for an empty result, so exactly the case of at least one
            // matching row sets exist.
            if (cursor != null && cursor.moveToFirst()) {
                exist = true;
            }
        } catch(Exception ignored) {
            ignored.printStackTrace();
            exist = false;
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return exist;
    }


    /**
     * Get the number of followed topics.
     * @return          the number of followed topics, 0 if none.
     */
    public int getFollowedCount() {
        // Counts by loading every row and reading the cursor's row count, not with count(*). Rows
        // of all users and follow types are included.
        String q = "select * from " + T_F_NAME;
        int count = 0;

        Cursor cursor = null;
        try {
            if (!(mDatabase instanceof SQLiteDatabase))
                cursor = mDatabase.rawQuery(q, null);
            else
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, q, null);

            // For an empty table moveToFirst fails and the count stays 0. A query error also
            // yields 0.
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } catch(Exception ignored) {
            ignored.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return count;
    }

    /**
     * Counts only follows of FollowedTopic.FOLLOW_TYPE_GROUP that hasResolved accepts. Because it
     * reads full topics, it can trigger the resolve-and-update path in toFollowedTopic for
     * unresolved rows.
     */
    public int getVisibleFollowedCount() {
        List<FollowedTopic> fTopics = getFollowedTopics(FollowedTopic.FOLLOW_TYPE_GROUP);
        if(fTopics != null) {
            return fTopics.size();
        } else {
            return 0;
        }
    }

    /**
     * Get the followed topics.
     * @return          the list followed topics, null if none.
     */
    public List<FollowedTopic> getFollowedTopics() {
        // Lists every followed topic in ascending stored order. Rows that remain unresolved even
        // after toFollowedTopic tries to fill them are dropped. An empty table gives an empty
        // list; null comes back only when the query or a row conversion throws.
        String q = "select * from " + T_F_NAME + " order by " + F_F_ORDER;
        List<FollowedTopic> topics = null;

        Cursor cursor = null;
        try {
            if (!(mDatabase instanceof SQLiteDatabase))
                cursor = mDatabase.rawQuery(q, null);
            else
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, q, null);

            if (cursor != null) {
                topics = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // Each conversion may issue extra reads and an update against this same
                    // database while this cursor is still open.
                    FollowedTopic fTopic = toFollowedTopic(cursor);
                    if(fTopic != null && fTopic.hasResolved()) {
                        topics.add(fTopic);
                    }
                }
                return topics;
            }
        } catch(Exception ignored) {
            return null;
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return topics;
    }


    public List<FollowedTopic> getFollowedTopics(int followType) {
        // Same as the unfiltered version, restricted to one follow type. The int is concatenated
        // straight into the SQL, e.g. followType 2 gives "where f_follow_type= 2 order by fOrder".
        String q = "select * from " + T_F_NAME + " where " + F_F_FOLLOW_TYPE + "= " + followType + " order by " + F_F_ORDER;
        List<FollowedTopic> topics = null;

        Cursor cursor = null;
        try {
            if (!(mDatabase instanceof SQLiteDatabase))
                cursor = mDatabase.rawQuery(q, null);
            else
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, q, null);

            if (cursor != null) {
                topics = new ArrayList<>();
                while (cursor.moveToNext()) {
                    FollowedTopic fTopic = toFollowedTopic(cursor);
                    if(fTopic != null && fTopic.hasResolved()) {
                        topics.add(fTopic);
                    }
                }
                return topics;
            }
        } catch(Exception ignored) {
            return null;
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return topics;
    }

    public List<HotTag> getFollowedTopicsByParentId(int catParentId) {
        // Returns hot tags that are both followed and under category catParentId, in the
        // follower's order. The inner join keeps only hot-tag rows whose id equals some followed
        // row's rid. A tag followed by more than one row (for example, by several users) appears
        // once per such row. cat_id and fOrder are left unqualified because each name exists in
        // only one of the two tables.
        String query = "select " +
                T_NAME + "." + F_TAG_ID + ", " +
                T_NAME + "." + F_TAG_NAME + ", " +
                T_NAME + "." + F_TAG_NAME_SLUG + ", " +
                T_NAME + "." + F_TAG_SLUG + ", " +
                T_NAME + "." + F_TAG_ORDER + ", " +
                T_NAME + "." + F_TAG_ORDER + ", " +
                T_NAME + "." + F_TAG_OBJ_TYPE + ", " +
                T_NAME + "." + F_TAG_OBJ_TYPE_DETAIL + ", " +
                T_NAME + "." + F_TAG_AVATAR + ", " +
                T_NAME + "." + F_TAG_COVER + ", " +
                T_NAME + "." + F_TAG_CAT_ID +
                " from " + T_NAME +
                " inner join " + T_F_NAME + " on " + T_NAME + "." + F_TAG_ID + "=" + T_F_NAME + "." + F_F_R_ID +
                " where " + F_TAG_CAT_ID + "= " + catParentId + " order by " + F_F_ORDER;

        List<HotTag> topics = null;
        Cursor cursor = null;
        try {
            if (!(mDatabase instanceof SQLiteDatabase))
                cursor = mDatabase.rawQuery(query, null);
            else
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, query, null);

            if (cursor != null) {
                topics = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // toHotTag only reads the selected hot-tag columns by name, so the join's
                    // column list must keep every column it reads.
                    HotTag hotTag = toHotTag(cursor);
                    if(hotTag != null) {
                        topics.add(hotTag);
                    }
                }
                return topics;
            }
        } catch(Exception ignored) {
            return null;
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return topics;
    }

    public List<FollowedTopic> getAnonymousFollowedTopics() {
        // Selects rows whose user id column holds -69, ordered by fOrder. Unlike
        // getFollowedTopics, unresolved topics are kept, so the caller receives every anonymous
        // row that converts.
        String query = "select * from " + T_F_NAME + " where " + F_F_U_ID + "=-69 order by " + F_F_ORDER;
        List<FollowedTopic> topics = null;

        Cursor cursor = null;
        try {
            if (!(mDatabase instanceof SQLiteDatabase))
                cursor = mDatabase.rawQuery(query, null);
            else
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, query, null);

            if (cursor != null) {
                topics = new ArrayList<>();
                while (cursor.moveToNext()) {
                    FollowedTopic fTopic = toFollowedTopic(cursor);
                    if(fTopic != null) {
                        topics.add(fTopic);
                    }
                }
                return topics;
            }
        } catch(Exception ignored) {
            return null;
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return topics;
    }


    /**
     * Reassigns anonymous followed topics to the ids carried by newList, all inside one
     * transaction. A null or invalid list (as judged by Util.isListValid) does nothing. If any
     * element throws, including a null element, setTransactionSuccessful is skipped and
     * endTransaction rolls back every update made in this call.
     */
    public synchronized void syncAnonymousFollowedTopics(List<FollowedTopic> newList) {
        if(!Util.isListValid(newList)) return;
        System.currentTimeMillis();

        int topicsUpdatedCount = 0;

        try {
            mDatabase.beginTransaction();
            for(FollowedTopic fTopic : newList) {
                // Runs before the update so that the id written by syncAnonymousFollowedTopic
                // reflects whatever parseRawId sets on the object.
                fTopic.parseRawId();
                topicsUpdatedCount += syncAnonymousFollowedTopic(fTopic);
            }
            mDatabase.setTransactionSuccessful();
            Log.e("xxx", "syncAnonymousFollowedTopics: " + topicsUpdatedCount + " ftopic has been updated");
        } catch(Exception ignored) {
            ignored.printStackTrace();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /*
     * Update user id of an anonymous followed topic
     */
    public int syncAnonymousFollowedTopic(FollowedTopic fTopic) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(F_F_ID, fTopic.getId());
        updateValues.put(F_F_U_ID, fTopic.getUserId());

        String whereClause = F_F_R_ID + " =? and "
                + F_F_OBJ_TYPE + " =? and "
                + F_F_FOLLOW_TYPE + " =? and "
                + F_F_U_ID + " =? ";

        // Values are bound as strings for the ?-placeholders, in the same order as the where
        // clause.
        String[] whereArgs = new String[]{
                String.valueOf(fTopic.getRid()),
                String.valueOf(fTopic.getObjectType()),
                String.valueOf(fTopic.getFollowType()),
                String.valueOf(User.ANONYMOUS_ID),
        };

        if (!(mDatabase instanceof SQLiteDatabase))
            return mDatabase.update(T_F_NAME, updateValues, whereClause, whereArgs);
        else
            return SQLiteInstrumentation.update(mDatabase, T_F_NAME, updateValues, whereClause, whereArgs);

    }


    /**
     * Rewrites a row's name, user, date, type, url, color, image and object type detail, matched
     * by id. Order, rid, object type, follow type and both thumbnail columns are not written. It
     * returns the number of rows changed, 0 if the id is absent.
     */
    public int updateFollowedTopic(FollowedTopic fTopic) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(F_F_ID, fTopic.getId());
        updateValues.put(F_F_NAME, fTopic.getName());
        updateValues.put(F_F_U_ID, fTopic.getUserId());
        updateValues.put(F_F_DATE, fTopic.getDateTime());
        updateValues.put(F_F_TYPE, fTopic.getType());
        updateValues.put(F_F_URL, fTopic.getUrl());
        updateValues.put(F_F_COLOR, fTopic.getColor());
        updateValues.put(F_F_IMG, fTopic.getImage());

        updateValues.put(F_F_OBJ_TYPE_DETAIL, fTopic.getObjectTypeDetail());

        // The row is matched by the same id it writes, so the id column keeps its value.
        String whereClause = F_F_ID + " =?";
        String[] args = new String[]{String.valueOf(fTopic.getId())};

        if (!(mDatabase instanceof SQLiteDatabase))
            return mDatabase.update(T_F_NAME, updateValues, whereClause, args);
        else
            return SQLiteInstrumentation.update(mDatabase, T_F_NAME, updateValues, whereClause, args);

    }


    /**
     * Remove a followed topic from local database.
     * @param topicId   the topic id to remove from database.
     * @return  the number of rows affected.
     */
    public int deleteFollowedTopic(int topicId){
        if (!(mDatabase instanceof SQLiteDatabase))
            return mDatabase.delete(T_F_NAME, F_F_ID + "=?", new String[] { String.valueOf(topicId) });
        else
            return SQLiteInstrumentation.delete(mDatabase, T_F_NAME, F_F_ID + "=?", new String[] { String.valueOf(topicId) });
    } // deleteFollowedTopic()


    /**
     * The where clause "1" is true for every row, so the whole table is emptied. Passing it
     * instead of null makes Android's delete return the number of rows removed rather than 0.
     */
    public int clearFollowedTopic(){
        if (!(mDatabase instanceof SQLiteDatabase))
            return mDatabase.delete(T_F_NAME, "1", null);
        else
            return SQLiteInstrumentation.delete(mDatabase, T_F_NAME, "1", null);
    } // clearFollowedTopic()


    /**
     * Looks up a followed topic by its rid, not its id. Only the first matching row is converted,
     * and the query has no order by, so which row comes first is up to SQLite when several share a
     * rid. No match gives null, and so does a query error.
     */
    public FollowedTopic getFollowedTopicByOriginalId(int id) {
        String q = "select * from " + T_F_NAME + " where " + F_F_R_ID + "=" + id;
        FollowedTopic followedTopic = null;

        Cursor cursor = null;
        try {
            if (!(mDatabase instanceof SQLiteDatabase))
                cursor = mDatabase.rawQuery(q, null);
            else
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, q, null);

            if (cursor != null && cursor.moveToFirst()) {
                followedTopic = toFollowedTopic(cursor);
            }
        } catch (Exception ignored) {
            return null;
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return followedTopic;
    }



    /**
     * Convert a Cursor containing followed topic info to FollowedTopic object.
     * @param cursor  current cursor containing the query result.
     * @return          a FollowedTopic object.
     */
    private FollowedTopic toFollowedTopic(Cursor cursor) {
        FollowedTopic object = null;
        if (cursor != null) {
            object = new FollowedTopic();

            object.setId(cursor.getInt(cursor.getColumnIndex(F_F_ID)));
            object.setDateTime(cursor.getLong(cursor.getColumnIndex(F_F_DATE)));
            object.setColor(cursor.getString(cursor.getColumnIndex(F_F_COLOR)));
            object.setImage(cursor.getString(cursor.getColumnIndex(F_F_IMG)));
            object.setName(cursor.getString(cursor.getColumnIndex(F_F_NAME)));
            object.setUrl(cursor.getString(cursor.getColumnIndex(F_F_URL)));
            object.setUserId(cursor.getInt(cursor.getColumnIndex(F_F_U_ID)));
            object.setRid(cursor.getInt(cursor.getColumnIndex(F_F_R_ID)));
            object.setType(cursor.getInt(cursor.getColumnIndex(F_F_TYPE)));
            object.setObjectType(cursor.getInt(cursor.getColumnIndex(F_F_OBJ_TYPE)));
            object.setFollowType(cursor.getInt(cursor.getColumnIndex(F_F_FOLLOW_TYPE)));
            object.setObjectTypeDetail(cursor.getString(cursor.getColumnIndex(F_F_OBJ_TYPE_DETAIL)));
            object.setSmallThumb(cursor.getString(cursor.getColumnIndex(F_F_SMALL_THUMB)));
            object.setBigThumb(cursor.getString(cursor.getColumnIndex(F_F_BIG_THUMB)));

//              When obtained from local database, some attributes could be null, e.g. name, thumbnail
//              hence some conversion and a few additional queries are necessary.
//
            if (!object.hasResolved() || object.getObjectTypeDetail() == null) {
                resolveFollowedTopicNameAndObjTypeDetail(object);
                // Persists only the fields updateFollowedTopic writes, so the thumbnails filled in
                // by the resolve step stay on the object but not in the row. For category follows
                // the object type detail is never set by the resolve step, so a row stored without
                // one is resolved and updated again on every read.
                updateFollowedTopic(object);
            }

        }
        return object;
    }


    /**
     * Saves each topic's getOrder value into its row by id, all in one transaction. A null list
     * does nothing. Any exception rolls back every order written in this call, leaving the old
     * order intact.
     */
    public void updateFollowTopicsOrder(List<FollowedTopic> newList) {
        if(newList != null) {
            mDatabase.beginTransaction();
            try {
                for(FollowedTopic fTopic : newList) {
                    updateFollowTopicOrder(fTopic);
                }
                mDatabase.setTransactionSuccessful();
            } catch(Exception ignored) {
                // transaction is rolled back by endTransaction()
            } finally {
                mDatabase.endTransaction();
            }
        }
    }



    /**
     * Fills name, and for hot tags also the object type detail and thumbnails, from the source the
     * row points at. Rows with rid or object type below 1 are skipped, as there is nothing to look
     * up. If the lookup finds nothing, dest is left unchanged.
     */
    private void resolveFollowedTopicNameAndObjTypeDetail(FollowedTopic dest) {
        if(dest == null || dest.getRid() < 1 || dest.getObjectType() < 1 ) {
            Log.e("xxx", "resolveFollowedTopicName ignored. " + (dest == null ? "" :dest.getRid()));
            return;
        }

        Log.e("xxx", "resolveFollowedTopicName for " + dest.getId());

        // Normal followed topic is defined by category.
        if(dest.getObjectType() == Params.OBJ_TYPE_CAT) {
            // Categories come from a separate CategoryDB obtained through DBAccess; if it or the
            // category is missing, the name stays as it was.
            CategoryDB db = DBAccess.getInstance().getCategoryDb();
            if(db != null) {
                Category category = db.getCategory(dest.getRid());
                if(category != null) {
                    dest.setName(category.getName());
                }
            }
        }
        // Followed topic with an object type
        else {
            // Hot tags must match on both id and object type, so a rid pointing at a tag stored
            // with another object type resolves to nothing.
            HotTag hotTag = getHotTag(dest.getRid(), dest.getObjectType());
            if (hotTag != null) {
                dest.setName(hotTag.getName());
                dest.setObjectTypeDetail(hotTag.getObjTypeDetail());
                dest.setSmallThumb(hotTag.getTagAvatar());
                dest.setBigThumb(hotTag.getTagCoverImage());
            }
        }
    }


    /**
     * Writes only the order column, matched by id; an id with no row changes nothing and raises no
     * error. This is the step updateFollowTopicsOrder repeats inside its transaction.
     */
    public void updateFollowTopicOrder(FollowedTopic fTopic) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(F_F_ORDER, fTopic.getOrder());

        String whereClause = F_F_ID + "=?";
        String[] whereArgs = new String[] { String.valueOf(fTopic.getId()) };

        if (!(mDatabase instanceof SQLiteDatabase))
            mDatabase.update(T_F_NAME, updateValues, whereClause, whereArgs);
        else
            SQLiteInstrumentation.update(mDatabase, T_F_NAME, updateValues, whereClause, whereArgs);
    }

//
// All functions related to hot tag implemented here.
//

    public synchronized void syncHotTag(List<HotTag> hotTags) {
        if(!Util.isListValid(hotTags)) {
            Log.e("xxx", "syncHotTag ignored. Hot tags data invalid");
            return;
        }


        int updateCounter = 0, addCounter = 0, updateErrorCounter = 0, addErrorCounter = 0;

        mDatabase.beginTransaction();

        long r;
        try {

            for (HotTag hotTag : hotTags) {
                if(hotTag == null) continue;

                if(hotTagExist(hotTag)) {
                    r = updateHotTag(hotTag);
                    // update returns the number of rows changed, so a result of 0 counts as one
                    // update error.
                    if(r > 0) updateCounter += r;
                    else updateErrorCounter ++;
                } else {
                    r = addHotTag(hotTag);
                    // Android's insert returns -1 on failure, otherwise the new row id, so only -1
                    // counts as an add error.
                    if(r != -1) addCounter++;
                    else addErrorCounter++;
                }
            }

            Log.e("xxx", "Sync hot tags completed: [Updated: " + updateCounter + "], [Update error: " + updateErrorCounter + "], [Added: " + addCounter + "], [Add error: " + addErrorCounter + "]");

            mDatabase.setTransactionSuccessful();
        } catch(Exception ignored) {
            // transaction is rolled back by endTransaction()
        } finally {
            mDatabase.endTransaction();
        }
    }



    /**
     * Inserts one hot tag and returns the new row id, or -1 on failure. It derives the name slug
     * from the tag name and uses the id as the sort order. It does not check for an existing id;
     * syncHotTag does that first.
     */
    public long addHotTag(HotTag hotTag){
        ContentValues initialValues = new ContentValues();
        initialValues.put(F_TAG_ID, hotTag.getId());
        initialValues.put(F_TAG_NAME, hotTag.getTagName());
        // Storing the stripped name here is what lets searchHotTags match a stripped keyword
        // against the same form.
        initialValues.put(F_TAG_NAME_SLUG, Formatter.stripMark(hotTag.getTagName()));
        initialValues.put(F_TAG_ORDER, hotTag.getId());
        initialValues.put(F_TAG_SLUG, hotTag.getTagSlug());

        initialValues.put(F_TAG_OBJ_TYPE, hotTag.getObjectType());
        initialValues.put(F_TAG_OBJ_TYPE_DETAIL, hotTag.getObjTypeDetail());
        initialValues.put(F_TAG_AVATAR, hotTag.getTagAvatar());
        initialValues.put(F_TAG_COVER, hotTag.getTagCoverImage());
        initialValues.put(F_TAG_CAT_ID, hotTag.getTagCategoryId());

        if (!(mDatabase instanceof SQLiteDatabase))
            return mDatabase.insert(T_NAME, null, initialValues);
        else
            return SQLiteInstrumentation.insert(mDatabase, T_NAME, null, initialValues);
    }

    /**
     * Rewrites every hot-tag column, including the derived slug and order, for the row whose id
     * matches. It returns the number of rows changed, so 0 means the id is absent.
     */
    public int updateHotTag(HotTag hotTag) {
        ContentValues updateValues = new ContentValues();

        updateValues.put(F_TAG_ID, hotTag.getId());
        updateValues.put(F_TAG_NAME, hotTag.getTagName());
        updateValues.put(F_TAG_NAME_SLUG, Formatter.stripMark(hotTag.getTagName()));
        updateValues.put(F_TAG_ORDER, hotTag.getId());
        updateValues.put(F_TAG_SLUG, hotTag.getTagSlug());
        updateValues.put(F_TAG_OBJ_TYPE, hotTag.getObjectType());
        updateValues.put(F_TAG_OBJ_TYPE_DETAIL, hotTag.getObjTypeDetail());
        updateValues.put(F_TAG_AVATAR, hotTag.getTagAvatar());
        updateValues.put(F_TAG_COVER, hotTag.getTagCoverImage());
        updateValues.put(F_TAG_CAT_ID, hotTag.getTagCategoryId());

        String whereClause = F_TAG_ID + "=?";
        String[] whereArgs = new String[] { String.valueOf(hotTag.getId()) };

        if (!(mDatabase instanceof SQLiteDatabase))
            return mDatabase.update(T_NAME, updateValues, whereClause, whereArgs);
        else
            return SQLiteInstrumentation.update(mDatabase, T_NAME, updateValues, whereClause, whereArgs);
    }


    /**
     * Check if a topic exists in database based on its id.
     * @param   hotTag the hot tag object to be checked.
     * @return  True if the topic exists in local database, false otherwise.
     */
    private boolean hotTagExist(HotTag hotTag) {
        boolean exist = false;

        String query = "select " + F_TAG_ID + " from " + T_NAME + " where " + F_TAG_ID + "=" + hotTag.getId();

        Cursor cursor = null;
        try {
            if (!(mDatabase instanceof SQLiteDatabase))
                cursor = mDatabase.rawQuery(query, null);
            else
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, query, null);

            if (cursor != null && cursor.moveToFirst()) {
                exist = true;
            }
        } catch(Exception ignored) {
            ignored.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return exist;
    }

    /**
     * Search for topics which name matched, or partly matched, with an input keyword.
     * @param key   the non-utf8 keyword to be searched, like "bong da".
     * @return  A list of hot topic objects, null if nothing can be found.
     */
    public List<HotTag> searchHotTags(String key) {
        if(key == null) return null;

        String query = "select * from " + T_NAME + " where " + F_TAG_NAME_SLUG + " like ?";
        // The pattern is passed as a bound argument, so quotes in the keyword cannot break the
        // SQL. A "%" or "_" inside it still acts as a LIKE wildcard.
        String[] args = new String[] { "%" + Formatter.stripMark(key) + "%" };
        List<HotTag> hotTags = null;

        Cursor cursor = null;
        try {
            if (!(mDatabase instanceof SQLiteDatabase))
                cursor = mDatabase.rawQuery(query, args);
            else
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, query, args);

            if (cursor != null) {
                hotTags = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HotTag hotTag = toHotTag(cursor);
                    if(hotTag != null) {
                        hotTags.add(hotTag);
                    }
                }
                return hotTags;
            }
        } catch(Exception ignored) {
            ignored.printStackTrace();
            return null;
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return hotTags;
    }


    /**
     * Returns up to numberOfResult hot tags in random order. The count is concatenated into the
     * SQL: 0 yields an empty list, and in SQLite a negative limit means no limit, so every row
     * comes back shuffled.
     */
    public List<HotTag> searchRandom(int numberOfResult) {
        String query = "select * from " + T_NAME + " order by random() limit " + numberOfResult;
        List<HotTag> hotTags = null;

        Cursor cursor = null;
        try {
            if (!(mDatabase instanceof SQLiteDatabase))
                cursor = mDatabase.rawQuery(query, null);
            else
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, query, null);

            if (cursor != null) {
                hotTags = new ArrayList<>();
                while (cursor.moveToNext()) {
                    HotTag hotTag = toHotTag(cursor);
                    if(hotTag != null) {
                        hotTags.add(hotTag);
                    }
                }
                return hotTags;
            }
        } catch(Exception ignored) {
            ignored.printStackTrace();
            return null;
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return hotTags;
    }


    /**
     * Convert the current row of a cursor into a HotTag object.
     * @param cursor    cursor containing the query result to be converted.
     * @return          A HotTag object if the cursor is not null, null otherwise.
     */
    private HotTag toHotTag(Cursor cursor) {
        HotTag object = null;
        if (cursor != null) {
            object = new HotTag();

            object.setTagId(cursor.getInt(cursor.getColumnIndex(F_TAG_ID)));
            object.setTagName(cursor.getString(cursor.getColumnIndex(F_TAG_NAME)));
            object.setTagOrder(cursor.getInt(cursor.getColumnIndex(F_TAG_ORDER)));
            object.setObjectType(cursor.getInt(cursor.getColumnIndex(F_TAG_OBJ_TYPE)));
            object.setObjTypeDetail(cursor.getString(cursor.getColumnIndex(F_TAG_OBJ_TYPE_DETAIL)));
            object.setTagAvatar(cursor.getString(cursor.getColumnIndex(F_TAG_AVATAR)));
            object.setTagCoverImage(cursor.getString(cursor.getColumnIndex(F_TAG_COVER)));
            object.setTagSlug(cursor.getString(cursor.getColumnIndex(F_TAG_SLUG)));
            object.setTagCategoryId(cursor.getInt(cursor.getColumnIndex(F_TAG_CAT_ID)));
        }
        return object;
    }


    /**
     * Returns the hot tag with this id, or null if there is none or the query throws. The finally
     * block still closes the cursor after the early return from inside the try.
     */
    public HotTag getHotTag(int id) {
        String query = "select * from " + T_NAME + " where " + F_TAG_ID + "=" + id;
        HotTag hotTag = null;

        Cursor cursor = null;
        try {
            if (!(mDatabase instanceof SQLiteDatabase))
                cursor = mDatabase.rawQuery(query, null);
            else
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, query, null);

            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    return toHotTag(cursor);
                }
            }
        } catch(Exception ignored) {
            ignored.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return hotTag;
    }

    /**
     * Like getHotTag(int) but also requires the object type to match. For example, id 5 with
     * objType 3 finds nothing if tag 5 is stored with object type 2.
     * resolveFollowedTopicNameAndObjTypeDetail relies on this stricter lookup.
     */
    public HotTag getHotTag(int id,  int objType) {
        String query = "select * from " + T_NAME + " where " + F_TAG_ID + "=" + id + " and " + F_TAG_OBJ_TYPE + "=" + objType;
        HotTag hotTag = null;

        Cursor cursor = null;
        try {
            if (!(mDatabase instanceof SQLiteDatabase))
                cursor = mDatabase.rawQuery(query, null);
            else
                cursor = SQLiteInstrumentation.rawQuery(mDatabase, query, null);

            if (cursor != null) {
                if(cursor.moveToFirst()) {
                    return toHotTag(cursor);
                }
            }
        } catch(Exception ignored) {
            ignored.printStackTrace();
        } finally {
            if(cursor != null)
                cursor.close();
        }

        return hotTag;
    }
} // class TopicDB
