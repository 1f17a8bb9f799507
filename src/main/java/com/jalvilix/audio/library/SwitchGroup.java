/*
 * Extends ChannelFlags with ten more boolean switches that follow the parent's operations. The
 * constructor sets all ten to the given state, allSet needs the parent's result and all ten set,
 * and toggleAll flips the parent's flags and then each of the ten.
 */
package com.jalvilix.audio.library;

public class SwitchGroup extends ChannelFlags {
	public boolean flagA = false,
	flagB = false,
	flagC = false,
	flagD = false,
	flagE = false,
	flagF = false,
	flagG = false,
	flagH = false,
	flagI = false,
	flagJ = false;

	public SwitchGroup() {
		this(false);
	}

	public SwitchGroup(boolean on) {
		super(on);
		flagA = flagB = flagC = flagD = flagE = flagF = flagG = flagH = flagI = flagJ = on;
	}

	@Override
	public boolean allSet() {
		return super.allSet() && flagA && flagB && flagC && flagD && flagE && flagF && flagG && flagH && flagI && flagJ;
	}

	@Override
	public void toggleAll() {
		super.toggleAll();
		flagA = !flagA;
		flagB = !flagB;
		flagC = !flagC;
		flagD = !flagD;
		flagE = !flagE;
		flagF = !flagF;
		flagG = !flagG;
		flagH = !flagH;
		flagI = !flagI;
		flagJ = !flagJ;
	}
}
