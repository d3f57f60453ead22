/*
 * Wraps android.util.Log behind one shared instance and a set of static helpers, each gated by the
 * fixed logLevel. Instance methods prefix the message with the caller's thread, file, line and
 * method, which getFunctionName finds by walking the current stack. The static methods take an
 * explicit tag and log only the message text. Callers get the instance from either Log() factory,
 * and whichever call creates it first sets the tag for all later calls.
 */
package com.prirebex.imoney.utils;

import android.text.TextUtils;
import android.util.Log;

public class Logger{

	/**
	 * Defaults to "imoney"; the constructor replaces it only with a non-empty tag.
	 */
	public String tag = "imoney";

	public static final String DBTAG = "db";
	public static final String IMTAG = "im";
	public static final String HTTPTAG = "http";
	public static final String GMTAG = "gm";

	/**
	 * Created lazily under a lock on the class; once set it is never replaced.
	 */
	private static Logger log;
	/**
	 * Each method checks that this value is at or below its own level. At Log.ASSERT, which is
	 * above ERROR, every level check fails; set to Log.DEBUG it would pass d, i, w and e but still
	 * block v.
	 */
	private static final int logLevel = Log.ASSERT;
	private Logger(String tag) {
		if(!TextUtils.isEmpty(tag)) {
			this.tag = tag;
		}	
	}

	/**
	 * The tag only matters on the very first call: if the instance already exists, for example
	 * from Log() with the default tag, a later Log("db") still returns the instance tagged
	 * "imoney".
	 */
	public static Logger Log(String tag) {
			if(log == null) {
				synchronized (Logger.class) {
					if(log == null) {
						log = new Logger(tag);
					}
				}
			}
			return log;
	}

	public static Logger Log() {
		if(log == null) {
			synchronized (Logger.class) {
				if(log == null) {
					log = new Logger(null);
				}
			}
		}
		return log;
	}

	/**
	 * Skips native frames, Thread frames (getStackTrace itself) and frames of this class, so the
	 * first frame left is the code that called the logging method, giving for example "[ main:
	 * Foo.java:42 bar ]". Returns null if every frame is skipped.
	 */
	private String getFunctionName() {  
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();  
		if (sts == null) {  
			return null;  
		}  
		for (StackTraceElement st : sts) {  
			if (st.isNativeMethod()) {  
				continue;  
			}  
			if (st.getClassName().equals(Thread.class.getName())) {  
				continue;  
			}  
			if (st.getClassName().equals(this.getClass().getName())) {  
				continue;  
			}  
			return "[ " + Thread.currentThread().getName() + ": "  
					+ st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName()  
					+ " ]";  
		}  
		return null;  
	}

	/**
	 * The message is joined by string concatenation, so any object's toString is used; a null
	 * message is dropped without output.
	 */
	public void i(Object message) {  
		if (Logger.logLevel <= Log.INFO && message != null) {  
			String functionName = getFunctionName();  
			if (functionName != null) {  
				Log.i(tag, functionName + " - " + message);  
			} else {  
				Log.i(tag, message.toString());  
			}  
		}  
	} 

	public void d(Object message) {  
		if (Logger.logLevel <= Log.DEBUG && message != null) {  
			String functionName = getFunctionName();  
			if (functionName != null) {  
				Log.d(tag, functionName + " - " + message);  
			} else {  
				Log.d(tag, message.toString());  
			}  
		}  
	}  

	public void v(Object message) {  
		if (Logger.logLevel <= Log.VERBOSE && message != null) {  
			String functionName = getFunctionName();  
			if (functionName != null) {  
				Log.v(tag, functionName + " - " + message);  
			} else {  
				Log.v(tag, message.toString());  
			}	
		}
	}

	public void w(Object message) {  
		if (Logger.logLevel <= Log.WARN && message != null) {  
			String functionName = getFunctionName();  
			if (functionName != null) {  
				Log.w(tag, functionName + " - " + message);  
			} else {  
				Log.w(tag, message.toString());  
			}  
		}  
	}  

	public void e(Object message) {  
		if (Logger.logLevel <= Log.ERROR && message != null) {  
			String functionName = getFunctionName();  
			if (functionName != null) {  
				Log.e(tag, functionName + " - " + message);  
			} else {  
				Log.e(tag, message.toString());  
			}  
		}  
	}

	/**
	 * Logs the stack trace with no message text of its own: the caller location plus "-error", or
	 * just "error" if no caller frame was found.
	 */
	public void e(final Exception e) {
		if(Logger.logLevel <= Log.ERROR) {
			String functionName = getFunctionName();
			if(functionName != null) {
				Log.e(tag, functionName + "-error", e);
			} else {
				Log.e(tag, "error", e);
			}
		}

	}

	public void e(String message, Throwable e) {
		if (Logger.logLevel <= Log.ERROR && message != null) {
			String functionName = getFunctionName();
			if (functionName != null) {
				Log.e(tag, functionName + " - " + message, e);
			} else {
				Log.e(tag, message.toString(), e);
			}
		} else if (message == null) {
			String functionName = getFunctionName();
			if (functionName != null) {
				Log.e(tag, functionName , e);
			} else {
				Log.e(tag, "" , e);
			}
		}
	}

	/**
	 * Static variants skip getFunctionName and use the given tag as is, so they do not touch the
	 * shared instance.
	 */
	public static void v(String tag, Object message) {  
		if (Logger.logLevel <= Log.VERBOSE && message != null) {  
			Log.v(tag, message.toString());  
		}  
	}  

	public static void d(String tag, Object message) {  
		if (Logger.logLevel <= Log.DEBUG && message != null) {  
			Log.d(tag, message.toString());  
		}  
	}  

	public static void i(String tag, Object message) {  
		if (Logger.logLevel <= Log.INFO && message != null) {  
			Log.i(tag, message.toString());  
		}  
	}  

	public static void w(String tag, Object message) {  
		if (Logger.logLevel <= Log.WARN && message != null) {  
			Log.w(tag, message.toString());  
		}  
	}  

	public static void e(String tag, Object message) {  
		if (Logger.logLevel <= Log.ERROR && message != null) {  
			Log.e(tag, message.toString());  
		}  
	}  

	public static void e(String tag, Object message, Throwable e) {  
		if (Logger.logLevel <= Log.ERROR && message != null) {  
			Log.e(tag, message.toString(), e);  
		}  
	}  

	/**
	 * Behaves the same as the Throwable overload; a call passing an Exception binds here because
	 * Exception is the more specific parameter type.
	 */
	public static void e(String tag, Object message, Exception e) {  
		if (Logger.logLevel <= Log.ERROR && message != null) {  
			Log.e(tag, message.toString(), e);  
		}  
	}  
}
