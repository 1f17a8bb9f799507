/*
 * Runnable that refreshes the visualizers and all marker and seek bar values when run.
 */
package com.jalvilix.gstompercommon;

class ViewUpdater
		implements Runnable
{
	final SampleEditor owner;

	ViewUpdater(SampleEditor owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.refreshAll();
	}
}
