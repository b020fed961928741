/*
 * Stand-in for the maker's registration library, which no registry serves. The trial count is
 * kept for real; the licence check behind registration always refuses here.
 */
package com.ixvara.gfw.registration;

import android.content.Context;
import android.content.SharedPreferences;

public class RegistrationHelper {
    public static final int FREE_GAMES = 25;
    private static final String GAME_COUNTER_KEY = "gameCounter";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(RegistrationHelper.class.getName(), Context.MODE_PRIVATE);
    }

    /** The number of games started. */
    public static int getGameCounter(Context context) {
        return getPreferences(context).getInt(GAME_COUNTER_KEY, 0);
    }

    public static void incGameCounter(Context context) {
        getPreferences(context).edit().putInt(GAME_COUNTER_KEY, getGameCounter(context) + 1).commit();
    }

    public static boolean endFreeGames(Context context) {
        return getGameCounter(context) >= FREE_GAMES;
    }

    /** The licence check: it always refuses here. */
    public static boolean gameRegistered(Context context) {
        return false;
    }
}
