/*
 * Reads the current and maximum volume of the voice-call, system, ring, music and alarm streams
 * from Android's AudioManager. It can also step the music or system volume up or down, or set the
 * music volume to an exact value. Each method fetches the AudioManager from the given Context on
 * every call, so the methods share no state and can be called in any order.
 */
package com.lanralio.common_library.util;

import android.content.Context;
import android.media.AudioManager;

public class AudioUtils {
	/**
	 * Returns the current index of the voice-call stream. Pair it with phoneMaxVoice to get a
	 * fraction: for example, a current value of 3 with a maximum of 5 is 60%. The same current/max
	 * pairing applies to the system, ring, music and alarm methods below.
	 */
	public static int phoneCurrentVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int curVoicelevel = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		return curVoicelevel;
	}
	public static int phoneMaxVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The maximum is device-dependent, so compute ratios from this value rather than from a
		// fixed constant.
		int maxVoicelevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		return maxVoicelevel;
	}
	public static int sysCurrentVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int curVoicelevel = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
		return curVoicelevel;
	}
	public static int sysMaxVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVoicelevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		return maxVoicelevel;
	}
	public static int ringCurrentVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int curVoicelevel = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		return curVoicelevel;
	}
	public static int ringMaxVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVoicelevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		return maxVoicelevel;
	}
	public static int musicCurrentVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int curVoicelevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		return curVoicelevel;
	}
	public static int musicMaxVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVoicelevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return maxVoicelevel;
	}
	
	public static int alarmCurrentVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int curVoicelevel = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		return curVoicelevel;
	}
	public static int alarmMaxVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVoicelevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		return maxVoicelevel;
	}
	
	/*************** 音量调节 ****************/
	
	public static void addMusicVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// ADJUST_RAISE moves the music stream up by one step. FLAG_SHOW_UI shows the system volume
		// panel and FLAG_PLAY_SOUND plays the feedback tone.
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
	}
	
	public static void lowerMusicVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND | AudioManager.FLAG_SHOW_UI);
	}
	
	public static void addSysVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The system-stream adjustments pass only FLAG_PLAY_SOUND, so no volume panel appears,
		// unlike the music adjustments.
		audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND);
	}
	
	public static void lowerSysVoice(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.adjustStreamVolume(AudioManager.STREAM_SYSTEM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND);
	}
	
	/************* 模式调节 *******************/
	
	public static void setMusicVoiceMode(Context context, int audioModeCode){
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// audioModeCode is passed directly as the music stream's volume index, so callers should
		// keep it between 0 and musicMaxVoice.
		audioManager.setStreamVolume(  
                AudioManager.STREAM_MUSIC,  
                audioModeCode,  
                AudioManager.FLAG_PLAY_SOUND);  
	}
}
