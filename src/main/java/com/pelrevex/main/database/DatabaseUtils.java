/*
 * Keeps a writable and a readable handle on a database from DatabaseHelper, built at version 2,
 * each opened and closed by a mode character, 'w' or 'r', with any other character ignored.
 */
package com.pelrevex.main.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseUtils {
    public final String TABLE_NAME = "userid";
    Context mcontext;
    DatabaseHelper dh = null;
    SQLiteDatabase wdb, rdb = null;

    public DatabaseUtils(Context context) {
        mcontext = context;
        dh = new DatabaseHelper(mcontext, null, null, 2);
    }

    public void OpenDatabase(char mod) {
        if (mod == 'w')
            wdb = dh.getWritableDatabase();

        if (mod == 'r')
            rdb = dh.getReadableDatabase();

    }

    /**
     * Needs an earlier OpenDatabase call with the same mode, since only that call sets the handle
     * closed here.
     */
    public void CloseDatabase(char mod) {
        if (mod == 'w')
            wdb.close();

        if (mod == 'r')
            rdb.close();

    }
}
