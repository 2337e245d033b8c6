/*
 * Lazily creates one shared logger that appends text to alCamera.txt under external storage, but
 * only when DebugConfig.DEBUGLOG is true. Creation writes a timestamp banner. Every write reopens
 * the file in append mode and closes it afterwards, so no file handle stays open between writes.
 */
package debuglog;

import android.os.Environment;

import com.melrizo.camera.DebugConfig;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DebugLog{

	private static DebugLog instance = null;		
	private FileWriter writer;
	/**
	 * When false, the constructor returns early and nothing is written.
	 */
	private boolean enabled = DebugConfig.DEBUGLOG;
	private int lineCount;
	private DebugLog() {
		if (!enabled) {
			return;
		}
		Date date = new Date();
		
		lineCount = 0;
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
		String dateString = formatter.format(date);
		writeLine("=================" + dateString + "=================\n");
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized DebugLog getInstance() {
		if (instance == null) {
            instance = new DebugLog();
        }
        return instance;
	}

    private void writeLine(String text)
    {
    	if (!openLogFile()) {
			return;
		}
    	BufferedWriter writer = new BufferedWriter(this.writer);
		try {
			writer.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		}	
		// Closing the BufferedWriter flushes it and closes the underlying FileWriter too.
		try { writer.close(); } catch (Exception e) {}
    }
	
	private boolean openLogFile() {
		String root = Environment.getExternalStorageDirectory().toString();
		try {
			// The second argument true opens the file in append mode, so earlier log text is kept.
			writer = new FileWriter(root + "/alCamera.txt", true);

		} catch (IOException e) {
			return false;
		}
		return true;
	}
}
