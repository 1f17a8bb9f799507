/*
 * Runnable that pushes the cursor to its marker and seek bar, then realigns the detail
 * visualizers.
 */
package com.jalvilix.gstompercommon;

class PositionRefresher
		implements Runnable
{
	final SampleEditor owner;

	PositionRefresher(SampleEditor owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		this.owner.updateCursor();
		this.owner.refreshVisualizers();
	}
}
