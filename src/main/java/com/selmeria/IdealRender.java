/*
 * Drives the native code from the GL thread. It forwards surface creation and size changes, and it
 * runs the native update on every frame. When the update returns zero, the process is ended, and
 * the static m_bFinish flag ensures this happens only once.
 */
package com.selmeria;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class IdealRender implements GLSurfaceView.Renderer
{
	private Handler mHandler;
    private boolean iscreate=false;
    
    //m_bFinish为true表示sdk主动退出
    private static boolean m_bFinish = false;
	public IdealRender(){
	}
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{	
		Log.w("ideal", "before onSurfaceCreated");
		
		// A second onSurfaceCreated call, for example after the EGL context is lost, first reports
		// the old surface as destroyed and then recreates it.
		if(iscreate){
		    Ideal.wrap_OnSurfaceDestroyed();
		    iscreate=false;
		}
		if(!iscreate){
			Ideal.wrap_OnSurfaceCreated();
	        iscreate=true;
		}
	}

	/* (non-Javadoc)
	 * @see android.opengl.GLSurfaceView.Renderer#onSurfaceChanged(javax.microedition.khronos.opengles.GL10, int, int)
	 */
	public void onSurfaceChanged(GL10 gl, int w, int h) 
	{				
		// The surface index passed is always 0.
		Ideal.wrap_OnSurfaceChanged(0, w, h);
	}

	/* (non-Javadoc)
	 * @see android.opengl.GLSurfaceView.Renderer#onDrawFrame(javax.microedition.khronos.opengles.GL10)
	 */
	public void onDrawFrame(GL10 gl)
	{
		if(Ideal.wrap_AppUpdate() == 0){
			if (!m_bFinish) {
				m_bFinish = true;				
				// 返回值为0 时， sdk将会推出。
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0); 				
			}//end if
		}//end if
	}
}
