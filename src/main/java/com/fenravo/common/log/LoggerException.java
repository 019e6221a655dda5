/*
 * Uncaught-exception handler that writes the throwable's full stack trace into the protected
 * errorMsg string and logs the failing thread's name, so a subclass can read errorMsg after
 * calling super.
 */
package com.fenravo.common.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler base: fills errorMsg with the stack trace of the throwable and
 * returns, leaving what follows (error screen, exit) to the subclass.
 */
public class LoggerException implements Thread.UncaughtExceptionHandler {
	private final String TAG = LoggerException.class.getSimpleName();

	protected String errorMsg;

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		StringWriter writer = new StringWriter();
		e.printStackTrace(new PrintWriter(writer));
		errorMsg = writer.toString();
		Logger.e(TAG, "Thread -> " + (t != null ? t.getName() : null));
	}
}
