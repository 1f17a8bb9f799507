/*
 * Redraws a whole mixer strip from its fields. That covers the title and labels, three buttons
 * that each have a usable and a disabled look, the lock button, the bottom meter and the state
 * icon.
 */
package com.jalvilix.audio.ui.panel;

import android.view.View;

class StripRefresher implements Runnable
{
    @Override
    public void run()
    {
        // Same first two steps as TitleUpdater, so this task also covers a title change.
        holder.titleLabel.setText(holder.titleText);
        holder.updateLabels(holder.leftLabelText, holder.rightLabelText, holder.thirdLabelText, holder.fourthLabelText);
        // A disabled button is also forced unchecked, so leftEnabled, rightEnabled or highlighted
        // shows only while its button is usable.
        if (holder.dimmed) {
        	ViewBackgrounds.setBackground(holder.loopButton, holder.selectedIcon);
            holder.loopButton.setEnabled(true);
            holder.loopButton.setChecked(holder.leftEnabled);
        } else {
        	ViewBackgrounds.setBackground(holder.loopButton, holder.meterIcon);
            holder.loopButton.setEnabled(false);
            holder.loopButton.setChecked(false);
        }
        if (holder.showLabel) {
        	ViewBackgrounds.setBackground(holder.muteButton, holder.bandIcon);
            holder.muteButton.setEnabled(true);
            holder.muteButton.setChecked(holder.rightEnabled);
        } else {
        	ViewBackgrounds.setBackground(holder.muteButton, holder.gainIcon);
            holder.muteButton.setEnabled(false);
            holder.muteButton.setChecked(false);
        }
        // stateMode 2 enables both solo and lock, 0 disables both, and any other value enables
        // only lock.
        if (holder.stateMode == 2) {
        	ViewBackgrounds.setBackground(holder.soloButton, holder.panIcon);
            holder.soloButton.setEnabled(true);
            holder.soloButton.setChecked(holder.highlighted);
        } else {
        	ViewBackgrounds.setBackground(holder.soloButton, holder.muteIcon);
            holder.soloButton.setEnabled(false);
            holder.soloButton.setChecked(false);
        }
        if (holder.stateMode == 0) {
            holder.lockButton.setEnabled(false);
        } else {
            holder.lockButton.setEnabled(true);
        }
        // INVISIBLE rather than GONE, so a hidden meter keeps its space in the layout.
        holder.bottomMeter.setVisibility(holder.visibleFlag ? View.VISIBLE : View.INVISIBLE);
        holder.setStateIcon(holder.value, holder.reversed);
    }

    final MixerStripPanel holder;

    StripRefresher(MixerStripPanel mbchannelholder)
    {
        holder = mbchannelholder;
    }
}
