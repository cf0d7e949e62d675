/*
 * slf4j logger that writes every level to android.util.Log, tagged with the class's simple name.
 * The legacy base class routes all logging calls to handleNormalizedLoggingCall, which formats the
 * message and maps the level to a Log priority.
 */
package com.base.log;

import android.util.Log;

import org.slf4j.Marker;
import org.slf4j.event.Level;
import org.slf4j.helpers.LegacyAbstractLogger;
import org.slf4j.helpers.MessageFormatter;

/**
 * 写入 android.util.Log 的 slf4j 日志，以类名为 tag
 */
public class MeiaLog extends LegacyAbstractLogger {

	public MeiaLog(Class<?> clazz) {
		name = clazz.getSimpleName();
	}

	/**
	 * All five levels report enabled, so no call is dropped before it reaches Log.println.
	 */
	@Override
	public boolean isTraceEnabled() {
		return true;
	}

	@Override
	public boolean isDebugEnabled() {
		return true;
	}

	@Override
	public boolean isInfoEnabled() {
		return true;
	}

	@Override
	public boolean isWarnEnabled() {
		return true;
	}

	@Override
	public boolean isErrorEnabled() {
		return true;
	}

	@Override
	protected String getFullyQualifiedCallerName() {
		return null;
	}

	@Override
	protected void handleNormalizedLoggingCall(Level level, Marker marker, String messagePattern,
			Object[] arguments, Throwable throwable) {
		// basicArrayFormat fills each {} with the next argument, e.g. "id {} of {}" with [3, 7]
		// gives "id 3 of 7".
		String message = MessageFormatter.basicArrayFormat(messagePattern, arguments);
		if (throwable != null) {
			// The stack trace is appended to the message because Log.println takes no Throwable.
			message += "\n" + Log.getStackTraceString(throwable);
		}
		Log.println(priority(level), name, message);
	}

	private static int priority(Level level) {
		switch (level) {
		case ERROR:
			return Log.ERROR;
		case WARN:
			return Log.WARN;
		case INFO:
			return Log.INFO;
		case DEBUG:
			return Log.DEBUG;
		default:
			// TRACE falls through to this default and logs as VERBOSE.
			return Log.VERBOSE;
		}
	}
}
