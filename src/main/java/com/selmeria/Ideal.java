/*
 * Declares the static native entry points through which the Java side passes touch, key,
 * accelerometer, lifecycle, surface and sound-registration events to native code. The view calls
 * the touch and key methods. The renderer calls the surface methods, and it calls wrap_AppUpdate
 * once per frame.
 */
package com.selmeria;

import com.sound.CSoundManager;

public class Ideal {
	/**
	 * Each touch method has an overload without a pointer id. The view in this document only calls
	 * the forms that take an id, so native code can tell fingers apart.
	 */
	public static final native void wrap_nativeActionDn(float x,float y);
	public static final native void wrap_nativeActionDn(float x,float y,int id);
	public static final native void wrap_nativeActionMove(float x,float y);
	public static final native void wrap_nativeActionMove(float x,float y,int id);
	public static final native void wrap_nativeActionUp(float x,float y);
	public static final native void wrap_nativeActionUp(float x,float y,int id);
	/**
	 * A nonzero result means native code consumed the key, and the view then skips its default
	 * handling.
	 */
	public static final native int  wrap_nativeKeyDn(int keyCode);
	public static final native int  wrap_nativeKeyUp(int keyCode);
	public static final native void wrap_nativeGSensor(float x,float y,float z);
	public static final native int  wrap_onCreate(String backupDir,String roDir,String flashDir);
	public static final native void wrap_onStart();
	public static final native void wrap_onResume();	
	public static final native void wrap_onPause();
	public static final native void wrap_onStop();
	public static final native void wrap_onDestroy();
	public static final native void wrap_onRestart();
	/**
	 * The renderer reads a zero result as the signal to end the process.
	 */
	public static final native int  wrap_AppUpdate();
	public static final native void wrap_OnSurfaceCreated();
	public static final native void wrap_OnSurfaceChanged(int index,int w,int h);
	public static final native void wrap_OnSurfaceDestroyed();
	public static final native int  wrap_SetSoundManager(CSoundManager manager);
	public static final native void wrap_RegisterMusic(String musicName,int MUSIC_INDEX);
	public static final native void wrap_RegisterSfx(String sfxPathName,int SFX_INDEX);
}
