/*
 * Hosts the game in a full-screen activity: a GL view from the openFrameworks wrapper fills the
 * screen, with an image view stacked above it for the wait screen. Each platform lifecycle
 * callback is routed through a matching ...GameActivity method that calls the superclass and
 * mostly forwards a command code to GameService as a started-service intent, adding the saved
 * state or activity result where there is one. Touches and the back key go straight to the native
 * engine through OFAndroidApp. The wait-screen methods post their view work to a handler made in
 * onCreate, and share the splash layout read by the first.
 */
package com.dalbelio.doodleeverything;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalbelio.openframeworks.OFAndroidApp;
import com.dalbelio.openframeworks.OFAndroidView;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GameActivity extends Activity implements View.OnTouchListener{
	/** A tag to track down the created log entries. */
	private static final String TAG = GameActivity.class.getSimpleName();
	
	private static final boolean DEBUG = false;
	private static final boolean VERBOSE = true;
	
  /**
   * Made in onCreate, so it runs posted tasks on the main thread; the wait-screen methods go
   * through it so view changes happen there whichever thread calls them.
   */
  private Handler handler;
  private OFAndroidView glView;
  private ImageView splashView;
  private FrameLayout rootView;
  /**
   * Set on create and cleared on destroy, so getInstance returns null before creation and after
   * destruction.
   */
  static private GameActivity instance = null;
  
  private int mOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
  /** The pointer that went down first, the one pointer the engine hears; -1 when none is down. */
  private int mTouchPointerID = -1;
  
  /**
   * Filled by showWaitScreen's posted task and read by showSplashLine's.
   */
  private SplashInfo mSplashInfo = null;
  
  
  public void onCreateGameActivity( Bundle icicle ){
    super.onCreate( icicle );
    
    Logging(Log.ERROR, "onCreate");
    
    instance = this;         
    handler = new Handler();
    
    GameResource resource = new GameResource(this);
    try {
    	// getString returns null when the resource is missing; the resulting NullPointerException
    	// is caught, leaving the orientation at landscape.
    	if (resource.getString("orientation").equals("portrait")){
    		mOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    	}
    } catch (Exception e) {
    	e.printStackTrace();
    }
    // The same value is also passed to the GL view.
    setRequestedOrientation(mOrientation);  
    
    // Both window settings must come before setContentView below; requesting a window feature
    // after content is set throws.
    setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);   
    
    rootView = new FrameLayout(this);
    this.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    
    glView = new OFAndroidView(this, mOrientation);
    
    glView.getHolder().setFormat( PixelFormat.RGBA_8888 );
    glView.setOnTouchListener(this);
    
    rootView.addView(glView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    
    // Added after the GL view, so the splash view draws on top of it.
    splashView = new ImageView(this);
    splashView.setScaleType(ImageView.ScaleType.MATRIX);
    rootView.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    
    // The saved-state bundle, null on a first launch, goes to the service with the create command.
    Intent intent = new Intent(this, GameService.class);
    intent.putExtra(Game.EXTRA_SERVICE_COMMAND, Game.CMD_ACTIVITY_CREATE);
    intent.putExtra(Game.EXTRA_CREATE_ACTIVITY, icicle);
    startService(intent);
  }

  protected void onStartGameActivity() {
		super.onStart();
		
		Logging(Log.VERBOSE, "onStart");
		
		this.sendServiceCommand(Game.CMD_ACTIVITY_START);
	}
  
  @Override
  protected void onRestart(){
    super.onRestart();
    
    Logging(Log.ERROR, "onRestart");
    
    // Marks the game for reloading whenever the activity returns from being stopped; the unlock
    // receiver sets the same static flag.
    Game.GAME_UNLOCK_RECEIVER.IS_NEED_RELOAD = true;
  }
  
  public void onResumeGameActivity(){
    super.onResume();
    
    Logging(Log.ERROR, "onResume");
    
    glView.onResume();
    this.sendServiceCommand(Game.CMD_ACTIVITY_RESUME);
    
  }
  
  public void onPauseGameActivity(){
    super.onPause();
    
    Logging(Log.ERROR, "onPause");
    
    this.sendServiceCommand(Game.CMD_ACTIVITY_PAUSE);
    
    OFAndroidApp.pause();
    glView.onPause();
    
    
  }
  
  protected void onStopGameActivity(){
    super.onStop();
    
    Logging(Log.ERROR, "onStop");
    
   
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
  	super.onSaveInstanceState(outState);
  	
  	// Unlike the other commands, this one carries the bundle the system is about to store.
  	Intent intent = new Intent(this, GameService.class);
  	intent.putExtra(Game.EXTRA_SERVICE_COMMAND, Game.CMD_ACTIVITY_SAVE_INSTANCE_STATE);
  	intent.putExtra(Game.EXTRA_INSTANCE_STATE, outState);
  	startService(intent);
  }
  
  public void onDestroyGameActivity(){
    super.onDestroy();
    
    Logging(Log.ERROR, "onDestroy");
    
    // From here on getInstance returns null.
    glView = null;
    instance = null;

    this.sendServiceCommand(Game.CMD_ACTIVITY_DESTROY);
    
  }

  /**
   * Used by the callbacks that carry nothing but a command code; the service gets each as a fresh
   * start request.
   */
  private void sendServiceCommand(int cmd) {
		Intent intent =  new Intent(this, GameService.class);
		intent.putExtra(Game.EXTRA_SERVICE_COMMAND, cmd);
		startService(intent);
  }
  
  public static GameActivity getInstance()
  {
  	return instance;
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;

    // Back is always consumed and left to the engine, so the default handling never finishes the
    // activity.
    if(keyCode == KeyEvent.KEYCODE_BACK){
      OFAndroidApp.backPressed();
      handled = true;
    } else {
      handled = super.onKeyDown(keyCode, event);
    }
    
    return handled;
  }
  
  public boolean onTouch(View view, MotionEvent event) {
    int countTouches = event.getPointerCount();                 
    // Multi-touch is ignored: an event with more than one pointer is consumed without being
    // forwarded, except the lifting of a pointer, which may be the one the engine holds.
    if(countTouches > 1 && event.getActionMasked() != MotionEvent.ACTION_POINTER_UP) return true;
    
    int action = event.getAction();
    int mask = action & MotionEvent.ACTION_MASK;
    // Pointer index decoded from the action bits; it is nonzero only for a second pointer's down
    // or up, and 0 for a plain down, up or move.
    int index = ( action & MotionEvent.ACTION_POINTER_ID_MASK ) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
    int pointerID = event.getPointerId(index);
    // Only the pointer that went down first reaches the engine, so its up is the one sent.
    if(mask != MotionEvent.ACTION_DOWN && pointerID != mTouchPointerID) return true;

    switch ( mask ) 
    {
    // A down records its pointer as the followed one; a second pointer's down never gets here,
    // because its event already holds two pointers and was dropped above.
    case MotionEvent.ACTION_DOWN:
    case MotionEvent.ACTION_POINTER_DOWN:
    	OFAndroidApp.touchDown(pointerID, event.getX(index), event.getY(index));
    	mTouchPointerID = pointerID;
    	break;
    // Resetting to -1 means every later event other than a new down is dropped until a pointer
    // goes down again, since pointer ids are never negative.
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_POINTER_UP:
    	OFAndroidApp.touchUp(pointerID, event.getX(index), event.getY(index));
    	mTouchPointerID = -1;
      break;
    // The loop sends every pointer in the event, but a move that reaches here has exactly one, as
    // multi-pointer moves were dropped above.
    case MotionEvent.ACTION_MOVE:
    	for(int i = 0; i < event.getPointerCount(); i++){
    		OFAndroidApp.touchMoved(event.getPointerId(i), event.getX(i), event.getY(i));
    	}
      break;
    default:
    	break;
    }

    return true;
  }
  
  /**
   * Size of the area cropped from the wait-screen bitmap, and the loading line's vertical place as
   * a percentage.
   */
  class SplashInfo{    
    public int mWidth;
    public int mHeight;
    public float mPercent;
    
    public SplashInfo(int w, int h, float p){
    	mWidth = w;
    	mHeight = h;
    	mPercent = p;
    }
  }
  
  /**
   * Takes the full wait-screen image; the lock flags are cleared at once on the calling thread,
   * while the layout read and the view changes run later on the handler's thread.
   */
  public void showWaitScreen(final Bitmap bm){
  	
  	Logging(Log.ERROR, "showWaitScreen start");
  	//Настройка реакции на разблокировака телефона
  	GameUnlockReceiver.IS_LOCK = false;
  	GameUnlockReceiver.IS_UNLOCK = false;
    
    handler.post(new Runnable() {
      public void run() {        
      	
      	Logging(Log.ERROR, "showWaitScreen thread");
      	
      	InputStream is = null;
      	try {            
          is = GameActivity.this.getApplicationContext().getAssets().open("splash/splash_layout.xml");
          
          DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
          DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
          Document doc = dBuilder.parse(is);          
          NodeList nodeList = doc.getElementsByTagName("splash");
          
          // item(0) is null when the file has no splash element; that exception, like a missing
          // asset or an unparsable attribute, falls to the default below.
          Node node = nodeList.item(0);
          if (node.getNodeType() == Node.ELEMENT_NODE)
          {
          	Element el = (Element) node;            	
          	int w = Integer.valueOf(el.getAttribute("width"));
          	int h = Integer.valueOf(el.getAttribute("height"));            	
          	float p = Float.valueOf(el.getAttribute("position_percent"));
          	
          	mSplashInfo = new SplashInfo(w, h, p);
          }          
        } catch (Exception e) {
        	// Default layout when the file can't be used: a 1366 by 768 area with the line at 90
        	// percent.
        	mSplashInfo = new SplashInfo(1366, 768, 90.0f);
        } finally {
        	if (is != null) {
        		try {
        			is.close();
        		} catch (IOException e) {}
        	}
        }
      	
      	// in landscape
      	if (mOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
      	{      	
      		Display display = getWindowManager().getDefaultDisplay();
      		int h = display.getHeight();
      		int w = display.getWidth();
      		
      		// The display may report its sides in either order; the swap keeps w as the longer
      		// side.
      		if(h > w){
      			w = display.getHeight();
      			h = display.getWidth();
      		}
      		
      		Logging(Log.ERROR, "h: " + h + " w: " + w);
      		
      		int x = 0;
      		// With the default 1366 width and a 1280 by 800 display, 1366 * 800 / 1280 is 853 in
      		// integer math; a 1024-high bitmap then gives y = (1024 - 853) / 2 = 85, and the crop
      		// is 1366 by 768 from (0, 85). createBitmap throws if the crop runs past the bitmap's
      		// edges, and nothing here catches it.
      		int y = bm.getHeight() - mSplashInfo.mWidth * h / w;
      		y = y / 2;
      		
          Bitmap bmtmp = Bitmap.createBitmap(bm, x, y,
              mSplashInfo.mWidth, mSplashInfo.mHeight);
      		
          Drawable imgDrawable = new BitmapDrawable(getResources(), bmtmp);            
          splashView.setBackgroundDrawable(imgDrawable);
      	}
      	else
      	{
      		Logging(Log.ERROR, "YES! It's bug");
      	}
                  
        // Shown in either orientation, even when no background was set.
        splashView.setVisibility(View.VISIBLE);             
      }
    });        
  }
  
  /**
   * Relies on mSplashInfo from a showWaitScreen call made earlier: both tasks go through the same
   * handler, so they run in posting order.
   */
  public void showSplashLine(final Bitmap bm){
    
    handler.post(new Runnable() {
      public void run() {
      	
      	Matrix matrix = new Matrix();
      	
      	int w = splashView.getWidth();
      	int h = splashView.getHeight();
        // Centres horizontally; a 1280-wide view and a 400-wide bitmap give x = 440.
        int x = (int)((w - bm.getWidth()) / 2.0);
        // mPercent is a percentage of the view's free height.
        int y = (int)((h - bm.getHeight()) * mSplashInfo.mPercent / 100);
        
        // Moves the line down by its own height: an 800-high view, a 20-high bitmap and 90 percent
        // give 780 * 90 / 100 = 702, then 722.
        y = y + bm.getHeight();
        
        matrix.setTranslate(x, y);
        
        splashView.setImageBitmap(bm);
        splashView.setImageMatrix(matrix);
      }
    });        
  }
  
  public void hideWaitScreen(){
    
    handler.post(new Runnable() {
      public void run() {
        // Drops the cropped splash background; the line image set by showSplashLine stays on the
        // view.
        splashView.setBackgroundDrawable(null);
        splashView.setVisibility(View.INVISIBLE);
      }
    });      
  }  
  
  @Override  
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
  	onActivityResultGameActivity(requestCode, resultCode, data);
  }
  
  /**
   * Passes the result to the service as it came; data may be null when the started activity
   * returned none.
   */
  protected void onActivityResultGameActivity(final int requestCode, final int resultCode, final Intent data) {
    Intent intent = new Intent(this, GameService.class);
    intent.putExtra(Game.EXTRA_SERVICE_COMMAND, Game.CMD_ACTIVITY_RESULT);
    intent.putExtra(Game.EXTRA_REQUEST_CODE, requestCode);
    intent.putExtra(Game.EXTRA_RESULT_CODE, resultCode);
    intent.putExtra(Game.EXTRA_RESULT_DATA, data);
		startService(intent);
  }
  
  public void exitGame(){
    Logging(Log.ERROR, "exit game");
    // Kills the app's own process at once, so no further lifecycle callbacks run.
    int pid = android.os.Process.myPid();
    android.os.Process.killProcess(pid);
  }

  /**
   * Each platform callback below delegates to its ...GameActivity counterpart, which makes the
   * superclass call; the platform throws if that call is dropped.
   */
  @Override
  public void onCreate(Bundle bundle) {
    onCreateGameActivity(bundle);
  }

  /**
   * Both dialog overloads only defer to the superclass.
   */
  @Override
  public Dialog onCreateDialog(int id) {
    return super.onCreateDialog(id);
  }

  @Override
  public Dialog onCreateDialog(int id, Bundle bundle) {
    return super.onCreateDialog(id, bundle);
  }

  @Override
  public void onDestroy() {
    onDestroyGameActivity();
  }

  @Override
  public void onPause() {
    onPauseGameActivity();
  }

  @Override
  public void onResume() {
    onResumeGameActivity();
  }

  @Override
  public void onStart() {
    onStartGameActivity();
  }

  @Override
  public void onStop() {
    onStopGameActivity();
  }

	/**
	 * Writes only at the VERBOSE and DEBUG levels, each gated by its flag; any other level, ERROR
	 * included, writes nothing.
	 */
	private static void Logging(int type, String msg)
  {
		if (type == Log.VERBOSE)
		{
			if (VERBOSE)
				Log.v(TAG, msg);
		}
		else if (type == Log.DEBUG)
		{
			if (DEBUG)
				Log.d(TAG, msg);
		}
  }

	/**
	 * Same gating as the two-argument form, passing the throwable through.
	 */
	private static void Logging(int type, String msg, Throwable tr)
  {
		if (type == Log.VERBOSE)
		{
			if (VERBOSE)
				Log.v(TAG, msg, tr);
		}
		else if (type == Log.DEBUG)
		{
			if (DEBUG)
				Log.d(TAG, msg, tr);
		}
  }  	
}
