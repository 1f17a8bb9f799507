package com.jalvilix.audio.oscillator;

import com.jalvilix.audio.engine.ParamSetting;
import com.jalvilix.audio.session.AudioSession;

/**
 * A single playback voice: plays a {@link SamplePlayer} into the output buffers
 * and tracks the playback position.
 *
 * @see SamplePlayer
 */
public class SampleVoice {


    // =====================================================================
    // Instance state
    // =====================================================================

    /** Player being played back. */
    public SamplePlayer player;

    /** Current playback position in sample frames, -1 when idle. */
    private float position;

    /** Pre-allocated render result reused across calls. */
    private ParamSetting renderState = new ParamSetting();

    /** True when the voice has been explicitly stopped. */
    private boolean stopped;

    /** Buffer copied into the unrendered part of the output. */
    private float[] silenceBuffer;


    // =====================================================================
    // Constructor
    // =====================================================================

    /**
     * Creates an idle voice.
     */
    public SampleVoice() {
        reset();
        // Must be at least as long as any block passed to process.
        silenceBuffer = AudioSession.audioConfig.frameBuffer;
    }


    // =====================================================================
    // Voice lifecycle methods
    // =====================================================================

    /**
     * Starts the voice at position 0.
     *
     * @param p The player to play.
     */
    public void start(SamplePlayer p) {
        // Marks a fresh start so that the first render begins forward even after earlier reverse
        // playback.
        p.bounced = true;
        player = p;
        position = 0f;
        stopped = false;
    }

    /**
     * Starts the voice at the given position.
     *
     * @param p The player to play.
     * @param startPosition Playback start position in sample frames.
     */
    public void startAt(SamplePlayer p, float startPosition) {
        p.bounced = true;
        player = p;
        position = startPosition;
        stopped = false;
    }

    /**
     * Renders audio for this voice into the given channel buffers.
     *
     * <p>Delegates to {@link SamplePlayer#render}. If fewer frames than
     * requested were rendered, the rest is filled from the silence buffer
     * and the voice becomes idle.
     *
     * @param outs      Output channel buffers (outs[0]=left, outs[1]=right).
     * @param modX      Per-sample modulation values, or null.
     * @param modY      Base control level passed to the player.
     * @param modZ      Modulation range passed to the player.
     * @param numFrames Number of output sample frames to render.
     * @return {@code true} if the voice is still active after this block,
     *         {@code false} if playback has ended.
     */
    public boolean process(float[][] outs, float[] modX, float modY, float modZ, int numFrames) {
        try {
            // A failed render drops the voice and outputs silence instead of letting the exception
            // end the audio callback.
            player.render(outs, position, modX, modY, modZ, numFrames, renderState);
        }
        catch(RuntimeException e) {
            // Treat a failed render as a dead voice.
            renderState.index = 0;
        }

        int iend = renderState.index;

        // Fewer rendered samples means the sample ended; the rest of every channel is cleared so
        // no stale data is heard.
        if (stopped || iend < numFrames) {
            // -> dead voice

            // Fill remaining samples with silence:
            int d = numFrames - iend;
            for(float[] out : outs) {
                System.arraycopy(silenceBuffer, 0, out, iend, d);
            }

            reset();
            return false;
        }

        // Advances by the distance moved, which is negative in reverse.
        position += renderState.value;
        // Ends the voice once the next block would start past the last frame.
        if(position >= player.sample.frameCount) {
            // -> dead voice

            reset();
            return false;
        }

        return true;
    }


    // =====================================================================
    // Query/reset methods
    // =====================================================================

    /**
     * Whether this voice is available for allocation.
     *
     * @return {@code true} if position is {@code -1} (idle state).
     */
    public boolean isIdle() {
        // -1 is the idle marker set by reset(); a started voice never holds it unless started at
        // -1.
        return position == -1;
    }

    /**
     * Resets the voice to the idle state.
     */
    public void reset() {
        player = null;
        position = -1f;
        stopped = false;
    }

}
