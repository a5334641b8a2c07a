/*
 * Holds the in-app time, in milliseconds, that triggers the ad hook.
 */
package com.solvilin.english.english_idioms_in_use;

public class Constant {
    public static final int TIME_TO_SHOW_ADS = 150000;
}
