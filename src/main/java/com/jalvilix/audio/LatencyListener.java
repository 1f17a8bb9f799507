/*
 * Callback interface that receives a latency as an int.
 */
package com.jalvilix.audio;

public interface LatencyListener {
    void onLatency(int latency);
}
