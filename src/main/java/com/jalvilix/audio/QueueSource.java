/*
 * Hands out one QueueEntry for each call to next.
 */
package com.jalvilix.audio;

public interface QueueSource {
	QueueEntry next();
}
