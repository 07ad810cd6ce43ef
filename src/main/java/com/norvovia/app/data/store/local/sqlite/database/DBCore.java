package com.norvovia.app.data.store.local.sqlite.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>Helper class. It is intended to manage the connection to the database.</p>
 * <p>DBCore is a singleton class.</p>
 */
public class DBCore extends SQLiteOpenHelper {

    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static DBCore db;
    private static final String DB_NAME = "ApitadorDBV2";
    /**
     * Raising this makes SQLiteOpenHelper run onUpgrade, which drops every table, so all stored
     * rows are lost.
     */
    private static final int DB_VERSION = 1;

    private DBCore(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * <p>DBCore is a singleton class and you have to call this method to access an instance of the class.</p>
     *
     * @param context Context.
     * @return DBCore The instance of this a class.
     */
    public static DBCore getInstance(Context context) {
        // Only the first caller's context builds the helper; contexts passed on later calls are
        // ignored.
        if(db == null) {
            db = new DBCore(context);
        }

        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so changing these statements needs
        // a version change to reach existing installs.
        db.execSQL("create table init(connection_token text, token_expiration integer, token_expiration_date integer, token_type text, id text, phone text, email text, fullname text, nickname text, level text, isLoggedInBranch text, isLoggedInMixPanel text)");
        db.execSQL("create table config(number_of_matches integer)");
        db.execSQL("create table last_login(phoneOrNumber text, smsCode text, tokenType text, networkId text, networkToken text)");
        db.execSQL("create table chat_message(user_id text, message_id text, direction text, sender_initials text, sender_name text, sender_user_id text, message_text text, date_time text, chat_room_id text, pic_hash text, attachment text, is_history integer, attachment_uri text);");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Must drop every table onCreate creates, or the recreate below fails on an existing
        // table.
        db.execSQL("drop table IF EXISTS init;");
        db.execSQL("drop table IF EXISTS chat_message;");
        db.execSQL("drop table IF EXISTS last_login;");
        db.execSQL("drop table IF EXISTS config;");
        onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Same as onDowngrade: any version change discards all local data rather than migrating
        // it.
        db.execSQL("drop table IF EXISTS init;");
        db.execSQL("drop table IF EXISTS chat_message;");
        db.execSQL("drop table IF EXISTS last_login;");
        db.execSQL("drop table IF EXISTS config;");
        onCreate(db);
    }
}
