/*
 * Runnable, posted by SampleEditor.setMode, that restyles both detail visualizers for the editor's
 * current mode.
 */
package com.jalvilix.gstompercommon;

class DetailRefresher
		implements Runnable
{
	final SampleEditor owner;

	DetailRefresher(SampleEditor owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		this.owner.styleVisualizer(this.owner.mode, this.owner.detailLeft);
		this.owner.styleVisualizer(this.owner.mode, this.owner.detailRight);
	}
}
