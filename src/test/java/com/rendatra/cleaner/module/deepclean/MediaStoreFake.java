/*
 * Stands in for the media provider once install() registers it under MediaStore.AUTHORITY. Each
 * query, insert, delete or update splits the Uri path into volume and collection. The two are
 * prefixed to the caller's selection and arguments, so every call only sees the rows of its own
 * collection in the single table. An insert stamps the two values onto the row it adds.
 */
package com.rendatra.cleaner.module.deepclean;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's media store for a test, in place of Robolectric's, which answers the internal
 * volume with the external volume's files: the "media" provider keeps each collection of each
 * volume (content://media/VOLUME/COLLECTION) apart in one SQLite table and honours the caller's
 * projection, selection and sort order, so the scans query it as they query Android's.
 */
public class MediaStoreFake extends ContentProvider {
    /**
     * In-memory database, opened when the provider is created; its rows live only as long as this
     * provider instance.
     */
    private SQLiteDatabase db;

    public static void install() {
        Robolectric.setupContentProvider(MediaStoreFake.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The columns carry MediaStore's own names, so values keyed by MediaColumns constants are
        // stored as they are, and projections that use those names find them.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, volume TEXT, collection TEXT, _data TEXT,"
                + " _display_name TEXT, title TEXT, _size INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " bucket_display_name TEXT, width INTEGER, height INTEGER, mime_type TEXT)");
        return true;
    }

    private static String where(String selection) {
        // The caller's selection is wrapped in parentheses, so an OR inside it cannot reach rows
        // outside the volume and collection.
        return "volume=? AND collection=?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        // For example, "/external/downloads" splits into "external" and "downloads". Everything
        // after the first slash stays in the collection, so an images path keeps "images/media". A
        // path without a second segment makes indexOf return -1 and the substring throw.
        String path = uri.getPath().substring(1);
        int slash = path.indexOf('/');
        String[] where = {path.substring(0, slash), path.substring(slash + 1)};
        if (selectionArgs == null) {
            return where;
        }
        // The two prefix values come first, to match the order of the placeholders in where().
        String[] all = new String[2 + selectionArgs.length];
        System.arraycopy(where, 0, all, 0, 2);
        System.arraycopy(selectionArgs, 0, all, 2, selectionArgs.length);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("files", projection, where(selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] where = args(uri, null);
        values.put("volume", where[0]);
        values.put("collection", where[1]);
        // The new row's id is appended to the Uri; -1 is appended when SQLite rejects the row.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("files", null, values)));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("files", where(selection), args(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("files", values, where(selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any Uri.
        return null;
    }
}
