/*
 * Checks CurveMath's decibel, log, exp and power functions against java.lang.Math over wide
 * ranges, with relative tolerances.
 */
package com.jalvilix.audio.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CurveMathTest {

	@Test
	public void decibelsBecomeGainFactors() {
		// −96 dB to +24 dB in 0.75 dB steps. The tolerance is 1e-5 of the expected gain, so it
		// scales with it.
		for (float db = -96f; db <= 24f; db += 0.75f) {
			double expected = Math.pow(10, db / 20.0);
			assertEquals(db + " dB", expected, CurveMath.dbToAmplitude(db), expected * 1e-5);
		}
		// 0 dB must give exactly unity, with no tolerance.
		assertEquals(1f, CurveMath.dbToAmplitude(0f), 0f);
	}

	@Test
	public void theTableMathFollowsLogExpAndPow() {
		// Geometric steps of ×1.37 cover twelve decades evenly.
		for (double x = 1e-6; x < 1e6; x *= 1.37) {
			assertEquals("ln " + x, Math.log(x), CurveMath.naturalLog(x), 1e-9);
			assertEquals("pow " + x, Math.pow(x, 0.37), CurveMath.power(x, 0.37), Math.pow(x, 0.37) * 1e-9);
		}
		// −700 to 700 stays where a double's exp is finite and above zero.
		for (double x = -700; x < 700; x += 3.3) {
			assertEquals("exp " + x, Math.exp(x), CurveMath.naturalExp(x), Math.exp(x) * 1e-9);
		}
		// A negative base with a whole exponent keeps its sign: (−2)³ = −8.
		assertEquals(-8.0, CurveMath.power(-2.0, 3.0), 1e-12);
	}
}
