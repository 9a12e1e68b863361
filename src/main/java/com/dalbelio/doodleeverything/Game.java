package com.dalbelio.doodleeverything;

import android.app.Application;
import android.content.res.AssetManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Game extends Application {

	/** A tag to track down the created log entries. */
	private static final String TAG = Game.class.getSimpleName();
	
	/** The prefix for the extra names. */
  private static final String PREFIX = Game.class.getName() + ".";
  public static final boolean VERBOSE = false;
	public static final boolean DEBUG = false;

	/** The name of the extra for the service command. */
	public static final String EXTRA_SERVICE_COMMAND = PREFIX + ".SERVICECOMMAND";

	/** The name of the extra for the activity result request code. */
	public static final String EXTRA_REQUEST_CODE = PREFIX + ".REQUESTCODE";
	/** The name of the extra for the activity result code. */
	public static final String EXTRA_RESULT_CODE = PREFIX + ".RESULTCODE";
	/** The name of the extra for the activity result data. */
	public static final String EXTRA_RESULT_DATA = PREFIX + ".RESULTDATA";
	
	public static final String EXTRA_INSTANCE_STATE = PREFIX + ".INSTANCESTATE";
	public static final String EXTRA_CREATE_ACTIVITY = PREFIX + ".CREATEACTIVITY";

  /** Request code for the buy request. */
  public static final int REQUEST_BUY = 1;  
  
  /** Command sent when the activity is created. */
  public static final int CMD_ACTIVITY_CREATE = 8;
  
  /** Command sent when the activity is destroyed. */
  public static final int CMD_ACTIVITY_DESTROY = 9;
  
  /** Command sent when the activity is paused. */
  public static final int CMD_ACTIVITY_PAUSE = 5;

  /** Command to get activity result. */
  public static final int CMD_ACTIVITY_RESULT = 6;
  
  /** Command sent when the activity is resumed. */
  public static final int CMD_ACTIVITY_RESUME = 4;
  
  /** Command sent when the activity is started. */
  public static final int CMD_ACTIVITY_START = 10;  
  
  /** Command sent when the activity saves its instance state. */
  public static final int CMD_ACTIVITY_SAVE_INSTANCE_STATE = 7;    
  
  /** Command to force a bonus check. */
  public static final int CMD_FORCE_CHECK_BONUS = 11;
	
  public static GameUnlockReceiver GAME_UNLOCK_RECEIVER;
  
	static {
    // The native library loads once per process when the class is first used, before onCreate
    // runs.
    System.loadLibrary("doodle-everything");
  }
	
	public void onCreate() {
		// Runs before super.onCreate so the unpacked files are in place before anything else in
		// the application starts.
		SmartDataRestoreForYou();
	    super.onCreate();
	    
	    // Created here but registered nowhere in this class; the activity reads and writes its
	    // static flags.
	    GAME_UNLOCK_RECEIVER = new GameUnlockReceiver();
	}
	
	/** Unpacks the bundled archive into the app's data directory, skipping files that already exist. */
	private void SmartDataRestoreForYou() {
		final int BUFFER = 2048;
		final String SLASH = "/";
		final String fileAndFolderName = "opera-fan";
		AssetManager assetManager = getAssets();
		
		// The app's data directory, where GameService points the engine; every archive entry
		// name is appended to this path unchanged.
		String extPath = getApplicationInfo().dataDir + SLASH;
		
		ZipInputStream zin = null;
		try {
			// Any failure (missing asset, I/O error) is printed and swallowed; the copy stops at
			// that point and the files written in full so far stay on disk.
			InputStream inputStream = assetManager.open(fileAndFolderName);
				
				zin = new ZipInputStream(inputStream);
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {
					// Entries that already exist on disk are never overwritten, so a newer archive
					// only adds files that are absent.
					File mainFile = new File(extPath+ze.getName());
					if (!mainFile.exists()){
						if(ze.isDirectory()) {
				         if(!mainFile.exists()){
				            mainFile.mkdirs();
				         }
				      } else {
				         int size;
				         byte[] buffer = new byte[BUFFER];
				         FileOutputStream fileOutputStream = new FileOutputStream(mainFile);
				         BufferedOutputStream bufferOut = new BufferedOutputStream(fileOutputStream, BUFFER);
	
				         try {
				            // ZipInputStream.read returns -1 at the end of the current entry, not the
				            // whole archive, so this loop copies exactly one file.
				            while ((size = zin.read(buffer, 0, buffer.length)) != -1) {
				               bufferOut.write(buffer, 0, size);
				            }
				            bufferOut.flush();
				         } catch (IOException e) {
				            // A partly written file would count as unpacked on every later launch.
				            mainFile.delete();
				            throw e;
				         } finally {
				            bufferOut.close();
				         }
				      }
					}
				}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException e) {}
			}
		}
	}
}
