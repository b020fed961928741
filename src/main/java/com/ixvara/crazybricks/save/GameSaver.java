/*
 * Wraps one private SharedPreferences file, named after GameActivity's class, and one private save
 * file; together they hold a saved game and the sound and player-name settings. Reads go straight
 * to the preferences. Writes go through a shared Editor that startEdit creates, so startEdit must
 * be called before save, saveGameType or getEdit, and save then commits everything put so far
 * along with the save flag and version. SoundEffect reads the same preferences file and sound key
 * directly.
 */
package com.ixvara.crazybricks.save;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixvara.crazybricks.GameActivity;
import com.ixvara.crazybricks.GameMode;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GameSaver
{
    /**
     * hasGameSave requires both this flag and the version number written by save.
     */
    public static final String GAME_SAVE_FLAG       = "gameSaved";
    public static final String GAME_SAVE_VERSION    = "gameSaveVersion";
    public static final String START_MODE_TIMES_KEY = "startModeTime";
    private static final String DEFAULT_PLAYER_NAME = "defaultPlayerName";

    public static final String PROCESS_GAME_TIME    = "processGameTime";
    public static final String BLOCK_CREATE_PERIOD  = "blockCreatePeriod";
    public static final String COUNT_GRAVITY_BLOCKS = "countGravityBlocks";
    public static final String BRICK_LEFT_KEY       = "brickLeft";
    public static final String TOTAL_SCORE_KEY      = "totalScore";
    public static final String GRAVITY_BLOCK        = "gravityBlockIndex";
    public static final String GAME_TYPE_KEY        = "gameType";
    public static final String GAME_MODE_KEY        = "gameMode";
    public static final String PLAYER_BALLS_KEY     = "playerBalls";
    public static final String START_GAME_KEY       = "firstStartGame";
    public static final String SOUND_KEY            = "sound";
    public static final String ACCEL_KEY            = "accell";
    public static final String SAVE_FILE_NAME       = "crazybrick.save";

    private Context _context;
    private SharedPreferences pref;
    /**
     * Null until startEdit or clear assigns it; each startEdit replaces it, so puts on the old
     * editor that were not committed are dropped.
     */
    private SharedPreferences.Editor edit;

    public GameSaver(Context context)
    {
        _context = context;
        pref = _context.getSharedPreferences(GameActivity.class.getName(), Context.MODE_PRIVATE);
    }

    public boolean hasSound()
    {
        // Defaults to true when no sound setting was stored.
        return pref.getBoolean(SOUND_KEY, true);
    }

    public boolean enableAccel()
    {
        return false;
    }

    public String getDefaultPlayerName()
    {
        return pref.getString(DEFAULT_PLAYER_NAME, "");
    }

    public void setDefaultPlayerName(String name)
    {
        startEdit();
        edit.putString(DEFAULT_PLAYER_NAME, name);
        edit.commit();
    }

    public void setSound(boolean sound)
    {
        startEdit();
        edit.putBoolean(SOUND_KEY, sound);
        edit.commit();
    }

    public SharedPreferences.Editor getEdit()
    {
        return edit;
    }

    public SharedPreferences getPref()
    {
        return pref;
    }

    public void startEdit()
    {
        try
        {
            edit = pref.edit();
        }
        catch (Exception e)
        {
            Log.e("crazybricks", "Can't open file for save game: " + e.getMessage());
            // Logs, then rethrows as unchecked, so callers need no catch block.
            throw new RuntimeException(e);
        }
    }

    public void save()
    {
        // Commits every value put since startEdit, together with the flag and version, in one
        // commit.
        edit.putBoolean(GAME_SAVE_FLAG, true);
        edit.putLong(GAME_SAVE_VERSION, 888666777);
        edit.commit();
    }

    public void clear()
    {
        // Clears the game state; the sound setting and the player name stay.
        edit = pref.edit();
        edit.clear();
        // Both getters read the preferences, which keep their old values until commit, so the
        // settings survive; Editor.clear is applied before the puts when committed.
        edit.putBoolean(SOUND_KEY, hasSound());
        edit.putString(DEFAULT_PLAYER_NAME, getDefaultPlayerName());
        edit.commit();
        // Removes the object stream file too, so a later startFileRead fails.
        _context.deleteFile(SAVE_FILE_NAME);
    }

    public boolean hasGameSave()
    {
        return pref.getBoolean(GAME_SAVE_FLAG, false) && pref.getLong(GAME_SAVE_VERSION, 0) == 888666777;
    }

    public GameMode getGameMode()
    {
        // Valid only once a mode name was stored; Enum.valueOf throws IllegalArgumentException for
        // a name with no matching constant.
        return GameMode.valueOf(pref.getString(GAME_MODE_KEY, ""));
    }

    public int getGameType()
    {
        return pref.getInt(GAME_TYPE_KEY, 0);
    }

    public void saveGameType(int type)
    {
        // Only puts into the current editor; nothing is stored until save or another commit.
        edit.putInt(GAME_TYPE_KEY, type);
    }

    public ObjectOutputStream startFileSave() throws Exception
    {
        // The old file is removed first; the caller owns the returned stream and must close it to
        // flush the data.
        _context.deleteFile(SAVE_FILE_NAME);
        FileOutputStream fo = _context.openFileOutput(SAVE_FILE_NAME, Context.MODE_PRIVATE);
        return new ObjectOutputStream(fo);
    }

    public ObjectInputStream startFileRead() throws Exception
    {
        // Throws FileNotFoundException when no save file exists.
        FileInputStream fi = _context.openFileInput(SAVE_FILE_NAME);
        try
        {
            return new ObjectInputStream(fi);
        }
        catch (IOException e)
        {
            // If reading the stream header fails, the file stream is closed before rethrowing, so
            // an open stream is handed over only on a successful return.
            fi.close();
            throw e;
        }
    }
}
