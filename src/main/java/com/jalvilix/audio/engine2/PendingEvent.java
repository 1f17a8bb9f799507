package com.jalvilix.audio.engine2;

/**
 * Holds a sequence together with
 * a velocity and a pitch.
 */
class PendingEvent {

	StepSequence sequence;
	byte velocity;
	/**
	 * Defaults to 1, but the constructor always overwrites it.
	 */
	short pitch = 1;

	/**
	 * Standard constructor giving all event data.
	 *
	 * @param sequence		the originating sequence.
	 * @param velocity      the velocity to trigger with.
	 * @param pitch			the resulting pitch.
	 */
	public PendingEvent(StepSequence sequence, byte velocity, short pitch) {
		super();
		this.sequence = sequence;
		this.pitch = pitch;
		this.velocity = velocity;
	}

}
