/*
 * Stores the user's favourite wallpapers and liked wallpaper ids in a local SQLite database with
 * two tables, one row per favourite and one row per like. Android's SQLiteOpenHelper creates both
 * tables through onCreate the first time a database is requested, and onUpgrade rebuilds them when
 * DB_VERSION rises. Insert and remove calls change rows, boolean checks count matching rows, and
 * list readers walk a cursor into an ArrayList. The read methods close the database handle they
 * opened, while the write methods leave theirs open.
 */
package com.mimetro.photos.hollywood.free.hd.wallpapers.databases

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.mimetro.photos.hollywood.free.hd.wallpapers.model.ModelWallpaper

/**
 * DB_NAME and DB_VERSION from the companion are passed to SQLiteOpenHelper, which compares the
 * stored version with DB_VERSION to decide between onCreate and onUpgrade.
 */
class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    /**
     * Builds a ModelWallpaper for each favourites row, filling its id, image path, category name,
     * category id and pdf fields, and returns them as an ArrayList<Any>.
     */
    val allFavourite: ArrayList<Any>
        get() {
            val modelAll = ArrayList<Any>()
            val sqLiteDatabase = this.readableDatabase
            // ID is the integer primary key set on insert, so descending order puts the highest
            // ID, normally the newest favourite, first.
            val cursor = sqLiteDatabase.rawQuery("select * from TABLE_WALLPAPER ORDER BY ID DESC", null)
            // With no rows the loop is skipped and an empty list is returned.
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val modelFavourite = ModelWallpaper()
                    modelFavourite.wallId = cursor.getString(cursor.getColumnIndex(KEY_WALL_ID))
                    modelFavourite.wallImage = cursor.getString(cursor.getColumnIndex(KEY_PATH))
                    modelFavourite.wallCateName = cursor.getString(cursor.getColumnIndex(KEY_WALL_CATE_NAME))
                    modelFavourite.wallCateId = cursor.getString(cursor.getColumnIndex(KEY_WALL_CATE_ID))
                    modelFavourite.pdf = cursor.getString(cursor.getColumnIndex(KEY_PDF))
                    modelAll.add(modelFavourite)
                    cursor.moveToNext()
                }
            }
            cursor.close()
            sqLiteDatabase.close()
            return modelAll
        }

    /**
     * Returns only the W_ID column of every likes row, in the table's natural order; duplicates
     * appear as often as they were inserted.
     */
    fun getAllWallLike(): ArrayList<String> {
        val arrWallIds = ArrayList<String>()
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.rawQuery("select * from TABLE_LIKES", null)
        if (cursor.count > 0) {
            cursor.moveToFirst()
            while (!cursor.isAfterLast) {
                arrWallIds.add(cursor.getString(cursor.getColumnIndex(KEY_WALL_ID)))
                cursor.moveToNext()
            }
        }
        cursor.close()
        sqLiteDatabase.close()
        return arrWallIds
    }

    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {
        // The wallpaper table holds one favourite per row, with ID as the row key and W_ID, PATH,
        // category and PDF as text.
        val CREATE_TABLE_WALLPAPER = "CREATE TABLE " + TABLE_WALLPAPER + "(" +
                KEY_ID + " INTEGER PRIMARY KEY," +
                KEY_WALL_ID + " TEXT," +
                KEY_PATH + " TEXT," +
                KEY_LIKES + " TEXT," +
                KEY_WALL_CATE_NAME + " TEXT," +
                KEY_WALL_CATE_ID + " TEXT," +
                KEY_PDF + " TEXT" +
                ")"
        // The likes table stores one wallpaper id per row under its own L_ID key.
        val CREATE_TABLE_LIKE = "CREATE TABLE " + TABLE_LIKES + "(" + KEY_LID + " integer primary key," + KEY_WALL_ID + " TEXT)"
        sqLiteDatabase.execSQL(CREATE_TABLE_WALLPAPER)
        sqLiteDatabase.execSQL(CREATE_TABLE_LIKE)

    }

    /**
     * Every version change drops both tables and recreates them empty, so stored favourites and
     * likes do not survive an upgrade.
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS $TABLE_WALLPAPER")
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS $TABLE_LIKES")
        onCreate(sqLiteDatabase)
    }

    /**
     * No existence check is made, so adding the same wallpaper twice gives two rows.
     */
    fun insertToFavourite(modelWallpaper: ModelWallpaper) {
        val sqLiteDatabase = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(KEY_WALL_ID, modelWallpaper.wallId)
        contentValues.put(KEY_PATH, modelWallpaper.wallImage)
        contentValues.put(KEY_WALL_CATE_NAME, modelWallpaper.wallCateName)
        contentValues.put(KEY_WALL_CATE_ID, modelWallpaper.wallCateId)
        contentValues.put(KEY_PDF, modelWallpaper.pdf)
        sqLiteDatabase.insert(TABLE_WALLPAPER, null, contentValues)
    }

    /**
     * This matches on W_ID. Every row with that id is removed.
     */
    fun removeToFavourite(wallId: String) {
        val sqLiteDatabase = this.writableDatabase
        sqLiteDatabase.execSQL("delete from " + TABLE_WALLPAPER + " where " + KEY_WALL_ID + "=?", arrayOf<Any>(wallId))
    }

    /**
     * Matches on PATH rather than W_ID, so the caller must pass the same image path that
     * insertToFavourite stored.
     */
    fun isFavouriteOrNot(path: String): Boolean {
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_WALLPAPER + " where " + KEY_PATH + "=?", arrayOf(path))
        val count = cursor.count
        cursor.close()
        sqLiteDatabase.close()
        return count > 0
    }

    /**
     * True when at least one likes row has this wallpaper id.
     */
    fun isLikedOrNot(w_id: String): Boolean {
        val sqLiteDatabase = this.readableDatabase
        val cursor = sqLiteDatabase.rawQuery("select * from " + TABLE_LIKES + " where " + KEY_WALL_ID + "=?", arrayOf(w_id))
        val count = cursor.count
        cursor.close()
        sqLiteDatabase.close()
        return count > 0
    }

    /**
     * Adds a likes row without checking for an existing one; removeToLike later deletes every row
     * with that id.
     */
    fun insertToCountLike(wid: String) {
        val sqLiteDatabase = this.writableDatabase
        val contentValues = ContentValues()
        contentValues.put(KEY_WALL_ID, wid)
        sqLiteDatabase.insert(TABLE_LIKES, null, contentValues)
    }

    fun removeToLike(w_id: String) {
        val sqLiteDatabase = this.writableDatabase
        sqLiteDatabase.execSQL("delete from " + TABLE_LIKES + " where " + KEY_WALL_ID + "=?", arrayOf<Any>(w_id))
    }

    /**
     * Empties the likes table while leaving the favourites table untouched.
     */
    fun deleteAllLikes() {
        val sqLiteDatabase = this.writableDatabase
        sqLiteDatabase.execSQL("delete from " + TABLE_LIKES)
    }

    /**
     * Table and column names shared by the schema in onCreate and by every query in this class.
     */
    companion object {
        internal var DB_VERSION = 1
        internal var DB_NAME = "DB_HD_WALLPAPER"
        internal var TABLE_WALLPAPER = "TABLE_WALLPAPER"
        internal var TABLE_LIKES = "TABLE_LIKES"
        internal var KEY_ID = "ID"
        internal var KEY_WALL_ID = "W_ID"
        internal var KEY_PATH = "PATH"
        internal var KEY_LIKES = "LIKES"
        internal var KEY_LID = "L_ID"
        internal var KEY_WALL_CATE_NAME = "W_CATE_NAME"
        internal var KEY_WALL_CATE_ID = "cate_id"
        internal var KEY_PDF = "PDF"
    }
}
