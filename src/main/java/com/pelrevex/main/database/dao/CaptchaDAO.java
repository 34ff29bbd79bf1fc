/*
 * Writes, reads and clears captcha rows in the table DBOpenHelper creates. Every method opens its
 * own handle and closes it before returning, so no connection is held between calls and the
 * methods can be called in any order.
 */
package com.pelrevex.main.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelrevex.main.database.DBOpenHelper;
import com.pelrevex.main.database.pojo.CaptchaBean;

import java.util.ArrayList;

public class CaptchaDAO {
    private DBOpenHelper helper;

    public CaptchaDAO(Context context) {
        helper = new DBOpenHelper(context);
    }

    public void insert(CaptchaBean  cb) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("phone", cb.getPhone());
        values.put("captcha", cb.getCaptcha());
        values.put("send_time", cb.getSend_time());
        values.put("type", cb.getType());
        db.insert("captcha", null, values);
        db.close();
    }

    /**
     * conditions must hold exactly two values, type first and phone second, in the order of the ?
     * placeholders; rows come back newest first because id_ grows with each insert, and no match
     * gives an empty list.
     */
    public ArrayList<CaptchaBean> getCourses(String[] conditions) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query("captcha", new String[]{"phone", "captcha", "send_time", "type"},
                ("type = ?" + " " + "AND phone = ?"),
                conditions, null, null, "id_ DESC", null);
        ArrayList<CaptchaBean> srs = new ArrayList<CaptchaBean>();
        CaptchaBean capt = new CaptchaBean();
        // The getString indexes 0 to 3 follow the column array passed to query, so the two must
        // change together.
        while (c.moveToNext()) {
            CaptchaBean captcha = new CaptchaBean();
            captcha.setPhone(c.getString(0));
            captcha.setCaptcha(c.getString(1));
            captcha.setSend_time(c.getString(2));
            captcha.setType(c.getString(3));
            srs.add(captcha);
        }
        c.close();
        db.close();
        return srs;
    }

    public void clear() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("captcha", null, null);
        db.close();
    }
}
