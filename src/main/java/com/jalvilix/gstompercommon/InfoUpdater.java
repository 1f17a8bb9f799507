/*
 * Runnable posted to the info label that shows the editor's current info text.
 */
package com.jalvilix.gstompercommon;

class InfoUpdater
		implements Runnable
{
	final SampleEditor owner;

	InfoUpdater(SampleEditor owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.infoLabel.setText(this.owner.infoText);
	}
}
