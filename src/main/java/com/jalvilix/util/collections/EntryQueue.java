package com.jalvilix.util.collections;

import java.util.ArrayDeque;

/**
 * First-in first-out queue of entries, iterated from the oldest.
 */
public class EntryQueue extends ArrayDeque<Object> {
}
