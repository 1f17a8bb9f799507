/*
 * Fills an effect picker's tabs lazily: the first time a tab id is shown, the matching one of six
 * add-options methods builds content into that tab's view with the shared ValueHandler host, and
 * later visits do nothing more. When tag0 is null, every tab change after the first is saved in
 * EffectPickerDialog.lastSelectedName.
 */
package com.jalvilix.gstompercommon;

import android.view.View;
import android.widget.TabHost;

import java.util.HashSet;
import java.util.Set;

class TabChangeHandler implements TabHost.OnTabChangeListener {
    final EffectPickerDialog picker;
    final String tag0,tag1,tag2,tag3,tag4,tag5,tag6;
    final View view1,view2,view3,view4,view5,view6;
    final ValueHandler host;
    /**
     * Set by the first callback, so the tab shown at start is not saved as the last selection.
     */
    private boolean started;
    /**
     * Tab id strings whose content has already been built.
     */
    private Set loadedTags;
    
    TabChangeHandler(final EffectPickerDialog picker,
                     final String tag0,
                     final String tag1,final View view1,
                     final ValueHandler host,
                     final String tag2,final View view2,
                     final String tag3,final View view3,
                     final String tag4,final View view4,
                     final String tag5,final View view5,
                     final String tag6,final View view6) {

        this.picker=picker;
        this.tag0=tag0;
        this.tag1=tag1;
        this.view1=view1;
        this.host=host;
        this.tag2=tag2;
        this.view2=view2;
        this.tag3=tag3;
        this.view3=view3;
        this.tag4=tag4;
        this.view4=view4;
        this.tag5=tag5;
        this.view5=view5;
        this.tag6=tag6;
        this.view6=view6;
        
        started=false;
        loadedTags=new HashSet();
    }
        
    @Override
    public void onTabChanged(final String tabId) {
        // With tag0 non-null the last selection is never saved.
        if(started) {
            if(tag0==null) EffectPickerDialog.lastSelectedName=tabId;
        } else {
            started=true;
        }
        
        // each tab's content is built only the first time it is shown
        if(!loadedTags.contains(tabId)) {
            // The id is added before building, and also when it matches no tag, so each id is
            // handled once and a revisited tab keeps its views as built.
            loadedTags.add(tabId);
            
            // Unlike ModeTabChangeListener, tags and views pair by number: tag1 with view1 through
            // tag6 with view6.
            if(tag1.equals(tabId)) {
                picker.addDynamicsOptions(view1,host);
            } else if(tag2.equals(tabId)) {
                picker.addDistortionOptions(view2,host);
            } else if(tag3.equals(tabId)) {
                picker.addDelayOptions(view3,host);
            } else if(tag4.equals(tabId)) {
                picker.addModulationOptions(view4,host);
            } else if(tag5.equals(tabId)) {
                picker.addFilterOptions(view5,host);
            } else if(tag6.equals(tabId)) {
                picker.addPitchOptions(view6,host);
            }
        }
    }
}
