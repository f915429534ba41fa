/*
 * Keeps saved login names and passwords in a local SQLite table with id, username and password
 * columns. getUsers reads every row into UserCredential objects, and saveUser inserts a new
 * username or updates the password of an existing one. Each opens the writable database on entry
 * and closes it before returning. getSavedLogins and saveLogin just forward to them.
 */
package com.taltator.flitrack.vts.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltator.flitrack.vts.model.UserCredential;

import java.util.ArrayList;

public class LoginDatabase extends SQLiteOpenHelper {

    private SQLiteDatabase database;

    public LoginDatabase(Context context) {
        super(context, "userLogin.DB", null, 1);
    }

    private void openDatabase() {
        database = this.getWritableDatabase();
    }

    private void closeDatabase() {
        database.close();
    }

    public ArrayList<UserCredential> getUsers() {
        openDatabase();
        ArrayList<UserCredential> users = new ArrayList<>();

        try {
            String selectQuery = "SELECT * FROM tblUserData";

            Cursor cursor = database.rawQuery(selectQuery, null);

            // moveToFirst on an empty result leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String userName = cursor.getString(cursor.getColumnIndex("username"));
                String userPassword = cursor.getString(cursor.getColumnIndex("password"));
                UserCredential userCredential = new UserCredential(String.valueOf(id), userName, userPassword);
                users.add(userCredential);
                cursor.moveToNext();
            }
            cursor.close();
            closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return users;
    }

    public void saveUser(String userName, String userPassword) {
        openDatabase();
        Cursor cursor = database.rawQuery("SELECT id FROM tblUserData where username = ?", new String[]{String.valueOf(userName)});
        if (cursor != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("password", userPassword);
            // Example: saving "ana" with "x" on an empty table inserts a row. Saving "ana" with
            // "y" later updates that row's password, and if several rows match, only the first is
            // changed.
            if (cursor.getCount() == 0) {
                contentValues.put("username", userName);
                database.insert("tblUserData", null, contentValues);
            } else {

                cursor.moveToFirst();
                int userId = cursor.getInt(0);
                database.update("tblUserData", contentValues, "id =?", new String[]{"" + userId});
            }

            cursor.close();
        }
        closeDatabase();
    }

    public ArrayList<UserCredential> getSavedLogins() { return getUsers(); }

    public void saveLogin(String userName, String userPassword) { saveUser(userName, userPassword); }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE tblUserData (id integer primary key autoincrement, username TEXT , password TEXT)";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // Moving to a new schema version drops the table, so every saved login is lost.
        db.execSQL("DROP TABLE IF EXISTS tblUserData");
        onCreate(db);
    }

}
