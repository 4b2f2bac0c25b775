/*
 * Keeps one shared SoundPool with up to 10 streams. init builds it on the first call and loads
 * eight raw sounds, storing the sample id of each in a static field. play maps a raw resource id
 * to its sample id, starts it once and keeps the returned stream id in lastSound, which stop uses
 * to halt that stream. All state is static, so init must run before play or stop.
 */
package com.dorrovio.shuaishuaile.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dorrovio.shuaishuaile.R;

/**
 * 音效播放工具类
 */
public class SoundUtils {
    /**
     * Set only on the first init call; contexts passed to later calls are ignored.
     */
    static Context mContext;
    public static SoundUtils soundUtils;
    public static SoundPool soundPool;
    /**
     * Stream id from the most recent play, so stop affects only that latest stream.
     */
    public static int lastSound;
    /**
     * Sample ids returned by SoundPool.load, not R.raw ids; play translates between them.
     */
    public static int shuaiyishuai;
    public static int answersuccess;
    public static int pay;
    public static int error;
    public static int success;
    public static int countDown;
    public static int matching;
    public static int hong;

    public static SoundUtils init(Context context) {
        // Only the first call builds the pool and loads sounds; later calls just return the
        // existing instance.
        if (soundUtils == null) {
            soundUtils = new SoundUtils();
            SoundPool.Builder poolBuilder = new SoundPool.Builder();
            AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
            poolBuilder.setMaxStreams(10);//设置最多同时播放的音频数
            // Routes playback through the music stream, so the media volume controls these sounds.
            attributesBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            poolBuilder.setAudioAttributes(attributesBuilder.build());
            soundPool = poolBuilder.build();
            mContext = context;
            // load returns an id at once while decoding continues, so a play right after init may
            // be silent.
            shuaiyishuai = soundPool.load(mContext, R.raw.shuaiyishuai, 1);
            answersuccess = soundPool.load(mContext, R.raw.answersuccess, 1);
            pay = soundPool.load(mContext, R.raw.pay, 1);
            error = soundPool.load(mContext, R.raw.error, 1);
            success = soundPool.load(mContext, R.raw.success, 1);
            countDown = soundPool.load(mContext, R.raw.countdown, 1);
            matching = soundPool.load(mContext, R.raw.matching, 1);
            hong = soundPool.load(mContext, R.raw.hong, 1);
        }

        return soundUtils;
    }


    /**
     * 播放音频资源
     *
     * @param statesAudio 音频资源 id（R.raw），未知的 id 不对应任何已载入的音效
     */
    public static void play(int statesAudio) {
        // Stays 0 when no branch matches, and that 0 is what gets passed to soundPool.play.
        int sound = 0;
        if (statesAudio == R.raw.hong) {//点击红包
            sound = hong;
        } else if (statesAudio == R.raw.matching) {//比运气匹配
            sound = matching;
        } else if (statesAudio == R.raw.countdown) {//倒计时
            sound = countDown;
        } else if (statesAudio == R.raw.success) {//成功
            sound = success;
        } else if (statesAudio == R.raw.error) {//错误
            sound = error;
        } else if (statesAudio == R.raw.pay) {//付款成功
            sound = pay;
        } else if (statesAudio == R.raw.answersuccess) {//答题成功
            sound = answersuccess;
        } else if (statesAudio == R.raw.shuaiyishuai) {//摇一摇
            sound = shuaiyishuai;
        }

        // Volume 1 on both channels, priority 1, loop 0 (play once), normal rate. Requires init()
        // first, since soundPool is set only there.
        lastSound = soundPool.play(sound, 1, 1, 1, 0, 1);

    }

    /**
     * 停止播放
     */
    public static void stop() {
        // Stops only the stream in lastSound; earlier streams still playing keep going.
        soundPool.stop(lastSound);
    }

}
