/*
 * Stores Serializable objects as Base64 text in the private preferences file objects and reads
 * them back. putObject serializes with ObjectOutputStream, encodes the bytes and commits
 * synchronously. getObject reverses the steps and returns a plain Object that the caller must
 * cast.
 */
package com.pelrevex.main.utils;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象的本地保存（序列化后存入SharedPreferences）
 */
public class PreferencesUtils {
    private static final String NAME = "objects";

    public static void putObject(Context context, String key, Serializable object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the object stream, so bytes.toByteArray holds the complete
            // serialized form.
            out.close();
            context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                    .putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            // Any failure, such as a field that is not Serializable, happens before commit, so it
            // is only logged and nothing is written.
            e.printStackTrace();
        }
    }

    public static Object getObject(Context context, String key) {
        String value = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // Bad Base64, or a class that no longer matches the stored bytes, ends here and gives
            // null, the same result as a missing key.
            return null;
        }
    }
}
