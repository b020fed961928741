/*
 * Wraps a SoundPool keyed by raw resource id: addSound and addLoopSound load a resource and
 * remember its pool id, play and playLoop start it, and stop silences the stream recorded by the
 * last playLoop. Sounds must be added before they are played or stopped. The enabled flag starts
 * from the same preferences file and sound key that GameSaver writes.
 */
package com.ixvara.crazybricks.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ixvara.crazybricks.GameActivity;

import java.util.HashMap;

public class SoundEffect
{
    public boolean enabled = true;
    public boolean released = false;
    protected Context context;
    private SoundPool soundPool;
    /**
     * Maps resource id to pool sound id; a lookup for a resource never added unboxes null and
     * throws NullPointerException.
     */
    private HashMap<Integer, Integer> soundPoolMap;
    /**
     * Maps resource id to the stream id returned by the most recent playLoop.
     */
    private HashMap<Integer, Integer> soundStreamMap = new HashMap<Integer, Integer>();
    private int volume;

    protected SoundEffect(int size, Context context)
    {
        this.context = context;
        // Stream capacity is size plus 20.
        soundPool = new SoundPool(size + 20, AudioManager.STREAM_MUSIC, 40);
        soundPoolMap = new HashMap<Integer, Integer>();
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Read once here, so later changes to the music volume are not picked up.
        volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);

        enabled = context.getSharedPreferences(GameActivity.class.getName(), Context.MODE_PRIVATE).getBoolean("sound", true);
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }


    public void addSound(int resid)
    {
        int soundId = soundPool.load(context, resid, 1);
        soundPoolMap.put(resid, soundId);
        soundPool.setLoop(soundId, 1);
    }

    public void addLoopSound(int resid)
    {
        int soundId = soundPool.load(context, resid, 1);
        soundPoolMap.put(resid, soundId);
        soundPool.setLoop(soundId, -1);
    }

    public void play(int resid)
    {
        if (enabled)
        {
            // setLoop is applied again here so one-shot plays stay consistent after playLoop has
            // changed the setting.
            int soundId = soundPoolMap.get(resid);
            soundPool.setLoop(soundId, 1);
            soundPool.play(soundId, volume, volume, 1, 0, 1f);
        }
    }

    public void playLoop(int resid)
    {
        int soundId = soundPoolMap.get(resid);
        soundPool.setLoop(soundId, -1);
        // Loop -1 repeats until stopped; the stream id is kept so stop can find it.
        soundStreamMap.put(resid, soundPool.play(soundId, volume, volume, 1, -1, 1f));
    }

    public void stop(int resid)
    {
        int soundId = soundPoolMap.get(resid);
        // The stream of the last playLoop; 0, no stream, for a sound that was never looped.
        int streamId = soundStreamMap.getOrDefault(resid, 0);
        soundPool.setLoop(streamId, 0);
        soundPool.setVolume(streamId, 0, 0);
    }

    public void release()
    {
        // Marks the instance so MenuSounds.getInstance builds a fresh one on its next call.
        this.released = true;
        soundPool.release();
    }

}
