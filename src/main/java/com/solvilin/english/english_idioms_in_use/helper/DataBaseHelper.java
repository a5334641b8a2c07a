package com.solvilin.english.english_idioms_in_use.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvilin.english.english_idioms_in_use.object.Idiom;

import java.util.ArrayList;

/**
 * Holds a single idioms table. The fav column holds text codes: "1" rows are returned by
 * getFavoriteIdiom, and the clear methods move rows from "1" to "2" and from "2" to "0".
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "englishIdiomInUse";

    // Idioms table name
    private static final String TABLE_IDIOM = "idioms";

    // Idioms Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_IDIOM = "idiom";
    private static final String KEY_TYPE = "type";
    private static final String KEY_FAV = "fav";

    /**
     * This order matches the indices 0 to 3 read in getIdiom, so reordering it shifts the fields.
     */
    private static final String[] COLUMNS = {KEY_ID, KEY_IDIOM, KEY_TYPE, KEY_FAV};


    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes id the rowid, so ids are unique per row.
        String CREATE_IDIOM_TABLE = "CREATE TABLE " + TABLE_IDIOM + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_IDIOM + " TEXT,"
                + KEY_TYPE + " TEXT," + KEY_FAV + " TEXT" + " )";
        db.execSQL(CREATE_IDIOM_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IDIOM);

        // Create tables again
        onCreate(db);
    }

    // Adding new idiom
    public void addIdiom(Idiom idiom) {
        // Inserting an id that already exists breaks the primary key. insert then returns -1 and
        // leaves the row unchanged, with no exception.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, idiom.getID());
        values.put(KEY_IDIOM, idiom.getIdiom());
        values.put(KEY_TYPE, idiom.getType());
        values.put(KEY_FAV, idiom.getFav());

        // Inserting Row
        db.insert(TABLE_IDIOM, null, values);
        //2nd argument is String containing nullColumnHack
        db.close(); // Closing database connection
    }

    // Getting single idiom
    public Idiom getIdiom(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_IDIOM, // a. table
                COLUMNS, // b. column names
                KEY_ID + "=?", // c. selections
                new String[]{String.valueOf(id)}, // d. selections args
                null, // e. group by
                null, // f. having
                null, // g. order by
                null); // h. limit

        // Stays null when no row has this id.
        Idiom idiom = null;
        if (cursor != null)
            if (cursor.moveToFirst()) {
                idiom = new Idiom(cursor.getInt(0),
                        cursor.getString(1), cursor.getString(2), cursor.getString(3));
            }

        // return idiom
        cursor.close();
        db.close();
        return idiom;
    }

    // Getting idioms starting with a letter, or those marked "#not!" otherwise
    public ArrayList<Idiom> getIdiomByPrefix(String prefix) {
        ArrayList<Idiom> idiomList = new ArrayList<>();
        // 1. build the query
        String query;
        String[] args;

        // An empty prefix throws ArrayIndexOutOfBoundsException here. Only the first character
        // picks the branch.
        if (Character.isLetter(prefix.toCharArray()[0])) {
            // SQLite LIKE ignores ASCII case, so "a" also matches idioms starting with "A". A % or
            // _ in the prefix acts as a wildcard.
            query = "SELECT  * FROM " + TABLE_IDIOM + " WHERE " + KEY_IDIOM + " LIKE ?";
            args = new String[]{prefix + "%"};
        } else {
            // A prefix whose first character is not a letter is ignored, and the rows whose type
            // contains "#not!" are returned instead.
            query = "SELECT  * FROM " + TABLE_IDIOM + " WHERE " + KEY_TYPE + " LIKE '%#not!%'";
            args = null;
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, args);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Idiom idiom = new Idiom();
                // The id is read as text and parsed. This works because the column only holds
                // integers.
                idiom.setID(Integer.parseInt(cursor.getString(0)));
                idiom.setIdiom(cursor.getString(1));
                idiom.setType(cursor.getString(2));
                idiom.setFav(cursor.getString(3));
                // Adding idiom to list
                idiomList.add(idiom);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return idiom list
        return idiomList;
    }

    // Getting All Idioms
    public ArrayList<Idiom> getAllIdiom() {
        ArrayList<Idiom> idiomList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_IDIOM;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Idiom idiom = new Idiom();
                idiom.setID(Integer.parseInt(cursor.getString(0)));
                idiom.setIdiom(cursor.getString(1));
                idiom.setType(cursor.getString(2));
                idiom.setFav(cursor.getString(3));
                // Adding idiom to list
                idiomList.add(idiom);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return idiom list
        return idiomList;
    }

    // Getting favorite idioms
    public ArrayList<Idiom> getFavoriteIdiom() {
        ArrayList<Idiom> idiomList = new ArrayList<>();
        // Only rows with fav "1" match. Rows with "0" or "2" are left out.
        String selectQuery = "SELECT  * FROM " + TABLE_IDIOM + " WHERE " + KEY_FAV + "=" + "'1'";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Idiom idiom = new Idiom();
                idiom.setID(Integer.parseInt(cursor.getString(0)));
                idiom.setIdiom(cursor.getString(1));
                idiom.setType(cursor.getString(2));
                idiom.setFav(cursor.getString(3));
                // Adding idiom to list
                idiomList.add(idiom);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return idiom list
        return idiomList;
    }

    // Getting idioms whose type contains the given group
    public ArrayList<Idiom> getGroup(String type) {
        ArrayList<Idiom> idiomList = new ArrayList<>();
        // 1. build the query
        String query = "SELECT  * FROM " + TABLE_IDIOM + " WHERE " + KEY_TYPE + " LIKE ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The type is wrapped in %, so it matches anywhere in the column: "ab" also matches
        // "xaby".
        Cursor cursor = db.rawQuery(query, new String[]{"%" + type + "%"});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Idiom idiom = new Idiom();
                idiom.setID(Integer.parseInt(cursor.getString(0)));
                idiom.setIdiom(cursor.getString(1));
                idiom.setType(cursor.getString(2));
                idiom.setFav(cursor.getString(3));
                // Adding idiom to list
                idiomList.add(idiom);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return idiom list
        return idiomList;
    }


    // Getting idioms Count
    public int getIdiomsCount() {
        // Counting loads every row, because getCount walks the whole result.
        String countQuery = "SELECT  * FROM " + TABLE_IDIOM;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

    /**
     * Moves every fav "1" row to "2" and returns the number of rows changed. Rows with "0" are
     * untouched.
     */
    public int clearFavoriteList() {
        // Create and/or open the database for writing
        SQLiteDatabase db = getWritableDatabase();

        // It's a good practice to use parameter ?, instead of concatenate string
        ContentValues values = new ContentValues();
        values.put(KEY_FAV, "2");

        int rows = db.update(TABLE_IDIOM, // table
                values, // column/value
                KEY_FAV + " = ?", // selections
                new String[]{"1"}); // selection args

        return rows;
    }

    /**
     * Moves every fav "2" row to "0". Calling clearFavoriteList first and then this sets every row
     * back to "0".
     */
    public int clearLearnedList() {
        // Create and/or open the database for writing
        SQLiteDatabase db = getWritableDatabase();

        // It's a good practice to use parameter ?, instead of concatenate string
        ContentValues values = new ContentValues();
        values.put(KEY_FAV, "0");

        int rows = db.update(TABLE_IDIOM, // table
                values, // column/value
                KEY_FAV + " = ?", // selections
                new String[]{"2"}); // selection args

        return rows;
    }

    /**
     * Matches on the id, which is itself never changed. Returns 0 when no row has that id.
     */
    public int updateIdiom(Idiom idiom) {

        // Create and/or open the database for writing
        SQLiteDatabase db = getWritableDatabase();

        // It's a good practice to use parameter ?, instead of concatenate string
        ContentValues values = new ContentValues();
        values.put(KEY_IDIOM, idiom.getIdiom());
        values.put(KEY_TYPE, idiom.getType());
        values.put(KEY_FAV, idiom.getFav());

        int rows = db.update(TABLE_IDIOM, // table
                values, // column/value
                KEY_ID + " = ?", // selections
                new String[]{String.valueOf(idiom.getID())}); // selection args

        return rows;

    }
}
