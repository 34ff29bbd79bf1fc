/*
 * Creates the SQLite database named taodd at schema version 1 with one captcha table, whose
 * auto-incrementing id_ lets readers order rows by when they were inserted; CaptchaDAO reaches the
 * database only through this helper.
 */
package com.pelrevex.main.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
    public DBOpenHelper(Context context) {
        super(context, "taodd", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 存放验证码记录的表
        db.execSQL("CREATE TABLE captcha(id_ INTEGER PRIMARY KEY AUTOINCREMENT,phone TEXT,captcha TEXT,send_time TEXT,type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
