/*
 * Abstract screen base that passes null for both superclass constructor arguments.
 */
package com.jalvilix.gstompercommon;

public abstract class BaseScreen2 extends BaseScreen {

	protected BaseScreen2() {
		super(null, null);
	}

}
