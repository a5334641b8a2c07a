/*
 * Reads text files bundled in the app's assets one line at a time into lists. readLineFromTxtFile
 * returns every line of a named file, and readLineWithPrefix keeps only the lines of the fixed
 * collection file that start with a prefix. Both close the reader in finally. Neither throws on IO
 * failure: a file that cannot be opened gives an empty list.
 */
package com.solvilin.english.english_idioms_in_use.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class AssetsHelper {

    Context mContext;

    public AssetsHelper(Context context) {
        mContext = context;
    }

    /**
     * The name is relative to the assets root, as in "10/Money.txt". Lines come back without their
     * line terminators.
     */
    public ArrayList<String> readLineFromTxtFile(String fileName) {
        String line;
        ArrayList<String> arrayList = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(mContext.getAssets().open(fileName)));

            // read until end of file
            while ((line = reader.readLine()) != null) {
                arrayList.add(line);
            }
        } catch (IOException e) {
            // return the lines read so far
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return arrayList;
    }


    /**
     * The match is case-sensitive, so "a" skips lines starting with "A", and an empty prefix keeps
     * every line.
     */
    public ArrayList<String> readLineWithPrefix(String prefix) {
        String line;
        ArrayList<String> arrayList = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(mContext.getAssets().open("idiom_collection.txt")));

            // read until end of file, keeping lines that start with the prefix
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    arrayList.add(line);
                }
            }
        } catch (IOException e) {
            // return the lines read so far
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return arrayList;
    }

}
