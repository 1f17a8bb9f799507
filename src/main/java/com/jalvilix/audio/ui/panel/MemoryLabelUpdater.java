/*
 * Copies the text last prepared by MemoryUsageView.setMemory, including null, into the memory
 * label.
 */
package com.jalvilix.audio.ui.panel;

class MemoryLabelUpdater implements Runnable
{
    @Override
    public void run()
    {
        owner.memoryLabel.setText(owner.text);
    }

    final MemoryUsageView owner;

    MemoryLabelUpdater(MemoryUsageView holder)
    {
        owner = holder;
    }
}
