/*
 * An SQLiteOpenHelper that creates a single userid table with an autoincrement key and a text
 * column.
 */
package com.pelrevex.main.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户id的本地数据库（DatabaseUtils使用）
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file is first created, not on later opens.
        db.execSQL("CREATE TABLE userid(id_ INTEGER PRIMARY KEY AUTOINCREMENT, userid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
