/*
 * Sleeps for the given milliseconds, rethrowing an interrupt as an unchecked RuntimeException.
 */
package com.jalvilix.timing;

public final class Sleeper {

	public static void sleep (long millis) {

    	try {

			Thread.sleep(millis);

    	} catch (InterruptedException x) {

    		throw new RuntimeException(x);
    	}
	}
}
