/*
 * Keeps one writable SQLite database open for the whole process and reads and writes four tables:
 * chat_message, init (token and profile fields), last_login and config. Callers get the shared
 * object through getInstance, and the first call's Context is the one kept. Single-value getters
 * query one column, take the first row returned, and close the cursor in finally. Inserts add
 * rows, remove methods empty a whole table, and update methods rewrite a column on every init row.
 * Some update methods also copy the new value into AppConstants static fields.
 */
package com.norvovia.app.data.store.local.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.data.model.ChatMessage;
import com.norvovia.app.data.model.LastLoginModel;
import com.norvovia.app.data.store.local.sqlite.database.DBCore;

import java.util.ArrayList;
import java.util.Calendar;

public class DBLiteConnection {

	public static final String YES = "yes";
	public static final String NO = "no";
	
	private static DBLiteConnection instance;
	/**
	 * Static and assigned only in the constructor, so it holds the Context from the first
	 * getInstance call; getContext returns it.
	 */
	private static Context ctx;
	/**
	 * Opened once in the constructor and shared by every method; nothing in this class closes it.
	 */
	private final SQLiteDatabase db ;


	private DBLiteConnection(Context context) {
		ctx = context;
		db = DBCore.getInstance(ctx).getWritableDatabase();
	}

	public static DBLiteConnection getInstance(Context ctx) {
		// Once the instance exists, the ctx argument is ignored and the stored database keeps
		// being used.
		if (instance == null) instance = new DBLiteConnection(ctx);
		return instance;
	}
	/**
	 * The inner SELECT keeps the 20 rows with the greatest date_time; the outer one re-sorts them
	 * ascending. With messages at times t1..t25, the result is t6..t25, with t6 first. Ordering
	 * follows SQLite's comparison of the stored date_time values.
	 */
	public ArrayList<ChatMessage> getChatMessages(String userId, String chatRoomId) {
		// Latest 20 messages of the room, returned oldest first
		String query = "SELECT * FROM (SELECT * FROM " + "chat_message" + " WHERE " +
				" " + "user_id" + "=? " +
				" AND " + "chat_room_id" + "=? " +
				" ORDER BY "+ "date_time" + " DESC LIMIT 20) ORDER BY " + "date_time" + " ASC";

		Cursor cursor;
		ArrayList<ChatMessage> list = new ArrayList();

		try {
			// User and room ids are bound as parameters rather than joined into the SQL text.
			cursor = db.rawQuery(query, new String[]{userId, chatRoomId});

			// No matching rows gives an empty list, not null.
			if (cursor.moveToFirst()) {
				do {
					ChatMessage item = new ChatMessage();
					item.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
					item.setMessageId(cursor.getString(cursor.getColumnIndex("message_id")));
					item.setDirection(ChatMessage.Direction.fromString(cursor.getString(cursor.getColumnIndex("direction"))));
					item.setSenderInitials(cursor.getString(cursor.getColumnIndex("sender_initials")));
					item.setSenderName(cursor.getString(cursor.getColumnIndex("sender_name")));
					item.setSenderUserId(cursor.getString(cursor.getColumnIndex("sender_user_id")));
					item.setText(cursor.getString(cursor.getColumnIndex("message_text")));
					item.setDateTime(cursor.getString(cursor.getColumnIndex("date_time")));
					item.setChatRoomId(cursor.getString(cursor.getColumnIndex("chat_room_id")));
					item.setPicHash(cursor.getString(cursor.getColumnIndex("pic_hash")));
					item.setAttachment(cursor.getString(cursor.getColumnIndex("attachment")));
					item.setAttachmentUri(cursor.getString(cursor.getColumnIndex("attachment_uri")));
					// insertChatMessage writes the boolean isHistory flag; only a stored 1 reads
					// back as true, and anything else reads back as false.
					int isHistory = cursor.getInt(cursor.getColumnIndex("is_history"));
					item.setHistory(isHistory == 1 ? true : false);
					list.add(item);
				} while (cursor.moveToNext());
			}

			if ( ! cursor.isClosed() ) {
				cursor.close();
			}
		}  catch (Exception e) {
			e.printStackTrace();
		} 

		return list;

	}

	/**
	 * The init table is read as one logical row: with no rows this returns null, and with several
	 * rows the first one SQLite returns wins. The finally block closes the cursor even after the
	 * early returns. Every single-column getter below follows this pattern.
	 */
	public String getConnectionToken() {

		Cursor cursor = null;
		try {
			String[] columns = new String[]{"connection_token"};
			cursor = db.query("init", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	public Context getContext() {
		return ctx;
	}

	public String getEmail() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"email"};
			cursor = db.query("init", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	/**
	 * Returns the current time when init has no rows or when the stored millisecond value is 0 or
	 * less. Otherwise it returns a Calendar set to the value written by insertConnectionToken's
	 * tokenExpirationDate.
	 */
	public Calendar getExpirationDate() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"token_expiration_date"};
			cursor = db.query("init", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				Calendar calendar = Calendar.getInstance();
				long milli = cursor.getLong(0);

				if(milli > 0) {
					calendar.setTimeInMillis(cursor.getLong(0));
				}
				return calendar;
			} else {
				return Calendar.getInstance();
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	public String getFullname() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"fullname"};
			cursor = db.query("init", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	public String getId() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"id"};
			cursor = db.query("init", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	public String getIsLoggedInBranch() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"isLoggedInBranch"};
			cursor = db.query("init", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	public String getIsLoggedInMixPanel() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"isLoggedInMixPanel"};
			cursor = db.query("init", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	/**
	 * The projection is a single string with five comma-joined names. The query builder places it
	 * verbatim in the SELECT list, so cursor indices 0 to 4 map in order to the five
	 * LastLoginModel constructor arguments.
	 */
	public LastLoginModel getLastLoginInformation() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"phoneOrNumber" + ", " 
					+ "smsCode" + ", "
					+ "tokenType" + ", "
					+ "networkId" + ", "
					+ "networkToken"};
			// insertLastLoginInformation stores empty strings in place of nulls, so a present row
			// yields "" rather than null for missing fields. With no row, the result is null.
			cursor = db.query("last_login", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				LastLoginModel model = new LastLoginModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
				return model;
			} else {
				return null;
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	public String getLevel() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"level"};
			cursor = db.query("init", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	public String getNickname() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"nickname"};
			cursor = db.query("init", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	/**
	 * Reads from the config table; the value is written as an int by insertNumberOfMatches but
	 * returned as text.
	 */
	public String getNumberOfMatches() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"number_of_matches"};
			cursor = db.query("config", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	public String getPhone() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"phone"};
			cursor = db.query("init", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	/**
	 * Returns 0 both when no init row exists and when the stored value is 0.
	 */
	public int getTokenExpiration() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"token_expiration"};
			cursor = db.query("init", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				return cursor.getInt(0);
			} else {
				return 0;
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	public String getTokenType() {
		Cursor cursor = null;
		try {
			String[] columns = new String[]{"token_type"};
			cursor = db.query("init", columns, null, null, null, null, null);
			if(cursor.moveToFirst()) {
				return cursor.getString(0);
			} else {
				return null;
			}

		} finally {
			if(cursor != null) {
				cursor.close();
			}

		}
	}

	/**
	 * A null user id throws and is caught here, so the message is not written and only a stack
	 * trace is printed. A null direction fails the same way at toString.
	 */
	public void insertChatMessage(ChatMessage newMessage) {

		try {
			if (newMessage.getUserId() == null) throw new IllegalArgumentException("User Id is mandatory!");
			ContentValues values = new ContentValues();
			values.put("user_id", newMessage.getUserId());
			values.put("message_id", newMessage.getMessageId());
			values.put("direction", newMessage.getDirection().toString());
			values.put("sender_initials", newMessage.getSenderInitials());
			values.put("sender_name", newMessage.getSenderName());
			values.put("sender_user_id", newMessage.getSenderUserId());
			values.put("message_text", newMessage.getText());
			values.put("date_time", newMessage.getDateTime());
			values.put("chat_room_id", newMessage.getChatRoomId());
			values.put("pic_hash", newMessage.getPicHash());
			values.put("attachment", newMessage.getAttachment());
			values.put("is_history", newMessage.isHistory());
			values.put("attachment_uri", newMessage.getAttachmentUri());
			// The return value of insert is not inspected, so a rejected row leaves no other
			// trace.
			db.insert("chat_message", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a new init row without deleting existing ones. Because the getters read whichever row
	 * comes first, removeConnectionToken is the method here that empties the table. The
	 * isLoggedInBranch and isLoggedInMixPanel columns are not set here, only by their update
	 * methods.
	 */
	public void insertConnectionToken(String connectionToken, int tokenExpiration,
			long tokenExpirationDate, String tokenType, String id, String phone, String email,
			String fullname, String nickname, String level) {

		ContentValues values = new ContentValues();
		values.put("connection_token", connectionToken);
		values.put("token_expiration", tokenExpiration);
		values.put("token_expiration_date", tokenExpirationDate);
		values.put("token_type", tokenType);
		values.put("id", id);
		values.put("phone", phone);
		values.put("email", email);
		values.put("fullname", fullname);
		values.put("nickname", nickname);
		values.put("level", level);
		db.insert("init", null, values);
	}

	/**
	 * The phoneOrEmail argument is stored in the phoneOrNumber column. Each null argument becomes
	 * an empty string.
	 */
	public void insertLastLoginInformation(String phoneOrEmail, String smsCode, String tokenType, String networkId, String networkToken) {
		ContentValues values = new ContentValues();
		if(phoneOrEmail == null) {
			values.put("phoneOrNumber", "");
		} else {
			values.put("phoneOrNumber", phoneOrEmail);
		}
		if(smsCode == null) {
			values.put("smsCode", "");
		} else {
			values.put("smsCode", smsCode);
		}
		if(tokenType == null) {
			values.put("tokenType", "");
		} else {
			values.put("tokenType", tokenType);
		}
		if(networkId == null) {
			values.put("networkId", "");
		} else {
			values.put("networkId", networkId);
		}
		if(networkToken == null) {
			values.put("networkToken", "");
		} else {
			values.put("networkToken", networkToken);
		}
		db.insert("last_login", null, values);
	}

	/**
	 * Appends a config row; with earlier rows still present, getNumberOfMatches may return an
	 * older value, which is what removeNumberOfMatches clears.
	 */
	public void insertNumberOfMatches(int numberOfMatches) {
		ContentValues values = new ContentValues();
		values.put("number_of_matches", numberOfMatches);
		db.insert("config", null, values);
	}

	/**
	 * Deletes every init row; afterwards the string getters return null, getTokenExpiration
	 * returns 0 and getExpirationDate returns the current time.
	 */
	public void removeConnectionToken() {
		db.delete("init", null, null);

	}

	public void removeLastLoginInformation() {
		db.delete("last_login", null, null);
	}

	public void removeNumberOfMatches() {
		db.delete("config", null, null);
	}

	/**
	 * A null where clause updates every init row. If the table is empty, nothing is stored, yet
	 * AppConstants.email is still set.
	 */
	public void updateEmail(String email) {
		ContentValues values = new ContentValues();
		values.put("email", email);
		db.update("init", values, null, null);
		AppConstants.email = email;
	}

	public void updateFullname(String fullname) {
		ContentValues values = new ContentValues();
		values.put("fullname", fullname);
		db.update("init", values, null, null);	
		AppConstants.fullname = fullname;
	}

	/**
	 * Writes only to the database and leaves AppConstants untouched, unlike the email, name and
	 * phone updates.
	 */
	public void updateIsLoggedInBranch(String isLoggedInBranch) {
		ContentValues values = new ContentValues();
		values.put("isLoggedInBranch", isLoggedInBranch);
		db.update("init", values, null, null);
	}

	public void updateIsLoggedInMixPanel(String isLoggedInMixPanel) {
		ContentValues values = new ContentValues();
		values.put("isLoggedInMixPanel", isLoggedInMixPanel);
		db.update("init", values, null, null);
	}

	public void updateNickname(String nickname) {
		ContentValues values = new ContentValues();
		values.put("nickname", nickname);
		db.update("init", values, null, null);
		AppConstants.nickname = nickname;
	}

	/**
	 * The database column is phone, while the mirrored static field is AppConstants.phoneNumber.
	 */
	public void updatePhone(String phoneNumber) {
		ContentValues values = new ContentValues();
		values.put("phone", phoneNumber);
		db.update("init", values, null, null);
		AppConstants.phoneNumber = phoneNumber;
	}

}
