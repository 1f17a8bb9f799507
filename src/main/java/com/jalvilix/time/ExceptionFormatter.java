/*
 * Captures printStackTrace output in a StringWriter and returns the text.
 */
package com.jalvilix.time;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class ExceptionFormatter {

	/**
	 * The exception with its stack trace and causes, as printStackTrace writes it.
	 */
	public static String format(Exception exception) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		exception.printStackTrace(pw);
		// The PrintWriter is flushed before the StringWriter is read, so no text is left in its
		// buffer.
		pw.flush();
		return sw.toString();
	}
}
