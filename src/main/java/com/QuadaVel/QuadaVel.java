/*
 * Fullscreen activity that hosts a native game engine reached through the Ideal wrapper. onCreate
 * builds the GL view, creates the shared static sound manager, starts accelerometer updates, and
 * passes the APK path, library directory and a language code to the engine. It then registers
 * named sounds and music with both the sound manager and the engine. Lifecycle callbacks and focus
 * changes forward start, pause, resume, stop and destroy to the engine, the GL view and the sound
 * manager. The bPaused flag makes focus loss and onPause share one pause path without running it
 * twice.
 */
package com.QuadaVel;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.selmeria.Ideal;
import com.selmeria.IdealGLSurfaceView;
import com.sound.CSoundManager;

import java.util.Locale;

public class QuadaVel extends Activity {

    private RelativeLayout mRootLayout;
    private IdealGLSurfaceView mGLView;
    /**
     * Null whenever this activity holds no lock: acquireWakeLock creates one only when null, and
     * releaseWakeLock sets it back to null.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Static gate read by nativeGSensor: while true, readings are remapped and forwarded to the
     * engine, and while false they are dropped.
     */
    private static boolean m_bNavigationHidden 	= true;		// 是否隐藏navigation

    /**
     * True when the ringer mode is anything but normal (silent or vibrate); set by
     * ProcessSilenceMode.
     */
    private boolean m_IsSlience = false;
    /**
     * Display rotation captured once in onCreate; nativeGSensor picks its axis remap from it.
     */
    private int m_disOrien = 0;

    private SensorManager sensorMgr;
    private SensorEventListener sensorLsner;

    /**
     * Starts true so onPause does no pause work before the game has run; cleared by start,
     * restart, resume and focus gain, and set only after pause work has run.
     */
    private boolean bPaused = true;

    static {  
        // Runs once when the class is loaded, so the native library is in place before onCreate
        // calls into the engine.
        try {
            System.loadLibrary("IdealWrap");
            Log.i("ideal", "IdealWrap OK");
            
        }catch(Exception e){
            Log.e("ideal", e.getMessage());
        }
	} 
      
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// requestWindowFeature must run before setContentView below, or the framework throws.
    	super.onCreate(savedInstanceState);
    	//1.隐藏标题
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    	//2.游戏运行界面初始化
        mGLView = new IdealGLSurfaceView(this);
        setContentView(R.layout.main);
        // The GL view is added as a child of the MainLayout container inflated from R.layout.main.
        RelativeLayout mRootLayout	= findViewById(R.id.MainLayout);
        
        //3.加入到布局中
        mRootLayout.addView(mGLView);
        
        //4.初始化控制环境
        IdealGLSurfaceView.soundManager = new CSoundManager();
        // The same static sound manager is later handed to the engine and used by RegisterSfx,
        // RegisterMusic and the pause and resume paths, so it must exist before those calls.
        IdealGLSurfaceView.soundManager.Init(this);
        sensorMgr = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        
        //5.注册加速度计的监听函数
		sensorLsner = new SensorEventListener() {
			// Raw device axes go to nativeGSensor, which remaps them to the display rotation.
			public void onSensorChanged(SensorEvent e) {
				// 值 values[0]:X轴，values[1]：Y轴，values[2]：Z轴
				float x = e.values[0];
				float y = e.values[1];
				float z = e.values[2];
				nativeGSensor(x,y,z);
			}
			public void onAccuracyChanged(Sensor sensor, int accuracy) {											            
			}											            	
		};          	
		
		Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The listener stays registered until onDestroy, so readings keep reaching nativeGSensor
        // across pause and resume.
        sensorMgr.registerListener(sensorLsner, sensor, SensorManager.SENSOR_DELAY_GAME);
        
        //6.向引擎传递apk文件路径和程序运行路径
        PackageManager pckMan = this.getPackageManager();
        ApplicationInfo appInfo = null;
        
        String packName = this.getPackageName();
        try {
			 // Reads this app's own package info to get sourceDir, the path of the installed APK.
			 appInfo = pckMan.getApplicationInfo(packName, 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
        
        String sapkPath = appInfo.sourceDir ;
        Log.i("idealx" , "apkPath is " + sapkPath);
        
        // For package com.QuadaVel this gives "/data/data/com.QuadaVel/lib".
        String libpath = "/data/data/" + packName + "/lib";        
        Log.i("idealx" , "libpath is " + libpath);
        
        Locale locale = this.getResources().getConfiguration().locale;
        String localeCountry = locale.getCountry();
        String localeLanguage = locale.getLanguage();
        Log.i("idealx" , "localeCountry is " + localeCountry + " localeLanguage is " + localeLanguage);
        // Only the language decides: any zh locale, such as zh_CN or zh_TW, becomes ZHO, and every
        // other language, such as en_US, becomes ENG; the country read above is only logged.
        if( localeLanguage.equals("zh") )
        {
        	localeCountry = "ZHO";
        }
        else
        {
        	localeCountry = "ENG";
        }
        Log.i("idealx" , "convert locale is " + localeCountry);
		// A return of 0 is treated as failure; the sound manager is handed to the engine only on
		// success, but sounds below are registered either way.
		int iRet = Ideal.wrap_onCreate(libpath , sapkPath ,localeCountry);
		if(iRet==0){
			Log.e("idealx" , "app initialize failed.");  
		}
		else
		{						
			if( Ideal.wrap_SetSoundManager(IdealGLSurfaceView.soundManager)==0 )
			{
				Log.e("idealx" , "sound man init failed.");  		
			}
		}
		
		LoadSoundFromRaw();
		ProcessSilenceMode();
		
	    // screen orientation
	    Display display = getWindowManager().getDefaultDisplay(); 
	    // getOrientation returns the same Surface.ROTATION_* value as getRotation; it is read once
	    // here, so later rotation changes do not reach nativeGSensor.
	    m_disOrien = display.getOrientation();
	    Log.w("idealx", "display.getRotation() = " + m_disOrien);
	
    }
    
    /**
     * Binds engine-side names to raw resource ids; effects are also preloaded, music is only
     * registered.
     */
    private void LoadSoundFromRaw()
    {
        RegisterSfx("click_sound", R.raw.click);
        RegisterSfx("player_engine_sound", R.raw.playerengine);
        
        // weapon
        RegisterSfx("shoot_m", R.raw.mshoot);
        RegisterSfx("shoot_f", R.raw.fshoot);
        RegisterSfx("shoot_l", R.raw.lshoot);
        RegisterSfx("missile_Air", R.raw.missileair);
        RegisterSfx("missile_Follow", R.raw.missilefollow);
           
        // explosion
        RegisterSfx("explosion_Plane", R.raw.explo_rock2);
        RegisterSfx("explosion_Car", R.raw.explo_small_bomb2);
                   
        // bullet 
        RegisterSfx("bullet_Upgrade", R.raw.upgrade);     
        RegisterSfx("collison", R.raw.collison);     
        RegisterSfx("warnning", R.raw.warnning);     
        RegisterSfx("hit_Player", R.raw.bullet_ricochet_metal_loop2);   
          
        // music
        RegisterMusic("head", R.raw.head);  
        RegisterMusic("mainmenu", R.raw.mainmenu);  
        RegisterMusic("stage1", R.raw.stage1);  
        RegisterMusic("stage2", R.raw.stage2);
        RegisterMusic("stage3", R.raw.stage3); 
    }
    
    /**
     * Called in onCreate and on each focus gain, so a ringer change made while away mutes or
     * unmutes all sound on return.
     */
    private void ProcessSilenceMode()
    {		
        AudioManager audioMgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        m_IsSlience = audioMgr.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
        IdealGLSurfaceView.soundManager.setTotalVolueScale(m_IsSlience ? 0.0f : 1.0f);
    }
    
    /**
     * The resource id serves as both sound key and path argument, and the engine learns the name
     * for it, e.g. "click_sound" maps to R.raw.click.
     */
    private void RegisterSfx(String sfxName, int id)
    {
        IdealGLSurfaceView.soundManager.RegisterSoundPath(id, id, null);
        IdealGLSurfaceView.soundManager.loadSfx(id);
        Ideal.wrap_RegisterSfx(sfxName, id);
    }
    
    /**
     * Unlike RegisterSfx, music is registered but not preloaded with loadSfx.
     */
    private void RegisterMusic(String musicName, int id)
    {
        IdealGLSurfaceView.soundManager.RegisterSoundPath(id, id, null);
        Ideal.wrap_RegisterMusic(musicName, id);
    }
    
    /**
     * Remaps device axes to the screen frame; for a reading (1, 2, 9.8), ROTATION_0 sends (2, -1,
     * 9.8), ROTATION_90 sends it unchanged, ROTATION_180 sends (-2, 1, 9.8), ROTATION_270 sends
     * (-1, -2, 9.8). z is never changed, and any other rotation value drops the reading.
     */
    protected void nativeGSensor(float x, float y, float z )
    {
        if (m_bNavigationHidden)
        {
            switch (m_disOrien)
            {
				case Surface.ROTATION_0:
					Ideal.wrap_nativeGSensor(y,-x,z);
					break;
				case Surface.ROTATION_90:
					Ideal.wrap_nativeGSensor(x,y,z);
					break;
				case Surface.ROTATION_180:
					Ideal.wrap_nativeGSensor(-y,x,z);
					break;
				case Surface.ROTATION_270:
					Ideal.wrap_nativeGSensor(-x,-y,z);
					break;
            }
        }
    }
 
    /**
     * The engine is told to start only once the game view is active; otherwise bPaused keeps its
     * value.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        if(IdealGLSurfaceView.m_IsGameView)
        {
        	Ideal.wrap_onStart();
        	bPaused	= false;
        }
    }
    
    /**
     * Unlike onStart, the engine is notified here with no game-view check.
     */
    @Override
    protected void onRestart()
    {
    	super.onRestart();
    	Ideal.wrap_onRestart();
    	bPaused	= false;
    }
    
    @Override
    protected void onStop()
    {
    	Ideal.wrap_onStop();
    	super.onStop();
    }
    
    /**
     * The sensor is unregistered before the engine is torn down, so no reading reaches a destroyed
     * engine; System.exit then ends the process, so the next launch starts with fresh static and
     * native state.
     */
    @Override
    protected void onDestroy()
    {
    	sensorMgr.unregisterListener(sensorLsner);
    	Ideal.wrap_OnSurfaceDestroyed();
    	Ideal.wrap_onDestroy();
    	IdealGLSurfaceView.soundManager.UnInit();
    	super.onDestroy();
    	System.exit(0);
    }
    
    // 暂停引擎、GLSurfaceView和声音
    @Override
    protected void onPause()
    {
    	// Skipped when focus loss already paused the game; the steps match the focus-loss branch
    	// of onWindowFocusChanged.
    	super.onPause();
    	if( !bPaused )
    	{
    		Ideal.wrap_onPause();
   			mGLView.onPause();
    		IdealGLSurfaceView.soundManager.pauseAll();
    		bPaused	= true;
    		releaseWakeLock();
    	}
    }
    
    @Override
    protected void onResume()
    {
    	// Only clears the flag; the engine, GL view and sound are resumed in onWindowFocusChanged
    	// when focus returns.
    	super.onResume();
    	if( IdealGLSurfaceView.m_IsGameView )
    	{		
    		bPaused	= false;		
    	}
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Focus changes are ignored entirely until the game view is active.
        if ( !IdealGLSurfaceView.m_IsGameView)
        	return;
        
        if (hasFocus)
        {
            // Sound resumes before the silence check, so the volume scale set just after applies
            // to the resumed sounds.
            IdealGLSurfaceView.soundManager.resumeAll();
            ProcessSilenceMode();   		
   			
   			// GLSurfaceView的onResume
   			mGLView.onResume();
   			Ideal.wrap_onResume();
   			
   			bPaused	= false;   		

            // Keeps the screen bright while playing. The lock is released when the running game is
            // paused, by focus loss or by onPause.
            acquireWakeLock();
        }
        else if ( !bPaused )
        { 
    		// Pauses only a running game, then sets bPaused so a following onPause does no further
    		// work.
    		Ideal.wrap_onPause();
   			mGLView.onPause();
   			IdealGLSurfaceView.soundManager.pauseAll();
   			bPaused	= true;
   			       	
            releaseWakeLock();
        }	
    }
    
    /**
     * Does nothing while a lock is already held, so repeated focus gains never stack locks.
     */
    private void acquireWakeLock()
    {
        if (wakeLock == null)
        {
            Log.w("idealx","Acquiring wake lock.");
            PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    
    /**
     * Resets the field to null after release so the next focus gain creates a fresh lock.
     */
    private void releaseWakeLock()
    {
        if (wakeLock != null && wakeLock.isHeld())
        {
            Log.w("idealx", "Releasing wake lock.");
            wakeLock.release();
            wakeLock = null;
        }
    }
    
    
}
