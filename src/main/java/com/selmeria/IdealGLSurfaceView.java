/*
 * Hosts the OpenGL surface for native rendering and turns Android key and touch input into calls
 * on the native bridge. Touch handlers record pointers in a TouchPointMan and hand each native
 * call to queueEvent, so it runs on the GL thread instead of the UI thread. The coordinates are
 * copied into final locals first because the MotionEvent may be reused before the runnable
 * executes. Key handlers remap the hardware circle button and ask native code first. They fall
 * back to default view handling only when native returns zero. Two static fields, the game-view
 * flag and the sound manager, are shared with other code.
 */
package com.selmeria;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.sound.CSoundManager;

public class IdealGLSurfaceView extends GLSurfaceView {
		
	public IdealGLSurfaceView(Context context)
	{
		super(context);
				
		// GLSurfaceView requires the config chooser to be set before setRenderer. Swapping these
		// two calls throws IllegalStateException.
		setEGLConfigChooser(new IdealEGLConfigChoose());
		this.mRenderer = new IdealRender();
		this.setRenderer(mRenderer);
		
		mTouchMan = new TouchPointMan();
		
		// Without focus the view would not receive the onKeyDown and onKeyUp calls below.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.requestFocus();
	}

	/* In case of Circle key.
	 */
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event)
	{
		int map_keycode = keyCode;
		// BACK arriving with alt held is treated as the circle button and sent as code 101. Plain
		// BACK passes through unchanged.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isAltPressed()) {
			// Circle button is mapped to BACK with alt on in hardware sdk
			map_keycode = 101;
			Log.w("idealx", "Circle button is up.");
		}
		
		return (Ideal.wrap_nativeKeyUp(map_keycode) != 0) ? true : super.onKeyUp(map_keycode, event);
	}
	
	@Override
	public boolean onKeyDown(final int keyCode,final KeyEvent event){
		int map_keycode = keyCode;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.isAltPressed()) {
				// Circle button is mapped to BACK with alt on in hardware sdk
				map_keycode = 101;
				Log.w("idealx", "Circle button is pressed.");
			}
			else if (!m_IsGameView) {
				Log.w("idealx", "KEYCODE_BACK android.os.Process.killProcess.");
				
				// 系统功能键, 系统默认会处理为程序退出
				android.os.Process.killProcess(android.os.Process.myPid());
			}//end if
		}//end if
		
		boolean retv;
		if (Ideal.wrap_nativeKeyDn(map_keycode) != 0) {
			retv = true;
		} else {
			// Reached only when native did not consume the key. Volume up restores the sound
			// manager's total scale to 1.0 when one has been set.
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				if (soundManager != null) {
					soundManager.setTotalVolueScale(1.0f);
				}// end if
			}// end if
			retv = super.onKeyDown(map_keycode, event);
		}
		return retv;
	}
	
	
	@Override
	public boolean onTouchEvent(final MotionEvent event){
		try{
			int action = event.getAction();
			// ACTION_MASK strips the pointer-index bits, so every pointer's down and up events
			// land in the POINTER cases.
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				final int id = event.getPointerId(0);//第一个手指
				// ACTION_DOWN always concerns the first finger, so index 0 and the no-index getX
				// and getY are used.
				TouchPoint p = new TouchPoint(id, event.getX(), event.getY());
				mTouchMan.AddTouch(p);
				final float x = event.getX(), y = event.getY();
				queueEvent(new Runnable()
				{
					public void run(){
						Ideal.wrap_nativeActionDn(x, y, id);
					}//end run
				});
				break; 
			}//down			
			/**
			 * Sent when a non-primary pointer goes down.
			 */
			case MotionEvent.ACTION_POINTER_DOWN:{
				// The index sits in the high byte. For example, action 0x0105 gives (0x0105 &
				// 0xff00) >> 8 = 1, meaning the second pointer.
				int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int id = event.getPointerId(pointerIndex);
				
				//Define final variable to cheat
				final float x = event.getX(pointerIndex), y = event.getY(pointerIndex);
				
				queueEvent(new Runnable()
				{
					public void run(){
						Ideal.wrap_nativeActionDn(x, y, id);
					}
				});

				TouchPoint p = new TouchPoint(id, event.getX(pointerIndex), event.getY(pointerIndex));
				mTouchMan.AddTouch(p);
				
				break;
			}//pointer down
			case MotionEvent.ACTION_MOVE:
				// A MOVE event carries every active pointer. Only pointers for which TouchMove
				// returns true are sent to native code.
				for (int i = 0; i < event.getPointerCount(); i++) {
					final int id = event.getPointerId(i);
					TouchPoint p = new TouchPoint(id, event.getX(i), event.getY(i));
					 if (mTouchMan.TouchMove(p))
					 {
						 final float x = event.getX(i), y = event.getY(i);
							queueEvent(new Runnable(){
								public void run(){
									Ideal.wrap_nativeActionMove(x, y, id);}
							});
						}
				}
				
				break;			
			case MotionEvent.ACTION_UP:
			{
				final int id = event.getPointerId(0);//第一个手指
				TouchPoint p = new TouchPoint(id, event.getX(), event.getY());
				mTouchMan.DelTouch(p);
				final float x = event.getX(), y = event.getY();
				queueEvent(new Runnable()
				{
					public void run(){
						Ideal.wrap_nativeActionUp(x, y, id);
					}//end run
				});		
			}
				break;				
			case MotionEvent.ACTION_POINTER_UP:{
				//抬起的不是主指针
				int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int id = event.getPointerId(pointerIndex);
				
				//Define final variable to cheat
				final float x = event.getX(pointerIndex), y = event.getY(pointerIndex);
				
				queueEvent(new Runnable(){
					public void run(){
						Ideal.wrap_nativeActionUp(x, y, id);
					}
				});			
				
				TouchPoint p = new TouchPoint(id, event.getX(pointerIndex), event.getY(pointerIndex));
				mTouchMan.DelTouch(p);				
			}
				break;
			// On cancel, an up event is sent for every tracked point and the list is then cleared,
			// so native code is never left holding pressed pointers.
			case MotionEvent.ACTION_CANCEL:{
				for (int i = 0; i < mTouchMan.GetTouchCount(); i++) {
					final TouchPoint p = mTouchMan.GetTouch(i);
					queueEvent(new Runnable()
					{
						public void run(){
							Ideal.wrap_nativeActionUp(p.GetX(), p.GetY(), p.GetId());
						}//end run
					});	
				}
				mTouchMan.Clear();
			}
				break;				
			default:
				break;
			}	
		}catch(Exception e){
			// Any exception is only logged, and the event still counts as handled.
			Log.w("idealx", "exception" + e.getMessage());
		}
		
		// Every touch event is always reported as consumed.
		return true;
	}
	
	/**
	 * Tracks the pointers that are currently down, so that ACTION_CANCEL can release them.
	 */
	private TouchPointMan mTouchMan = null;	
	
	// 是否处于游戏界面
	public static boolean m_IsGameView = true;
	public IdealRender mRenderer;
	
	/**
	 * 设置游戏处理音效管理类
	 */
	public static CSoundManager soundManager = null;
}
