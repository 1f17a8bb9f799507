/*
 * Resets chosen parameters to their defaults once the user confirms. It dismisses the owner's
 * dialog, then, for each index passed from ParamSelectListener, fills one target of the engine's
 * current pattern from defaults. Indices 0 to 14 pick one of three modulators in groups of five,
 * plus an offset within that modulator. Index 15 picks the pattern's control at offset 0. The
 * engine is marked dirty after each reset.
 */
package com.jalvilix.gstompercommon;

import android.content.DialogInterface;

class SelectionApplyListener3 implements DialogInterface.OnClickListener {
    /**
     * Indices copied from the parent's selection; the switches below map only the values 0 to 15.
     */
    final int[] selectedIndices;
    final ParamSelectListener parent;
    
    SelectionApplyListener3(ParamSelectListener parent,
        final int[] selectedIndices) {
        super();
        this.parent = parent;
        this.selectedIndices = selectedIndices;                             
    }
    
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before any reset, so it is gone even if a lookup below throws.
        parent.owner.dismissDialog2();                                 
        // Each pass maps one index to a target and an offset; for example, 7 yields _cnt 1 and
        // _off 3, so modulators[1] is filled from defaults at offset 3, while 15 fills control at
        // offset 0.
        for(int i1 = 0; i1 < selectedIndices.length ; i1++) {             
            int _sel = selectedIndices[i1];
            // -1 marks no modulator; it stays so for 15, which uses control instead of the array.
            int _cnt = -1;                                         
            int _off = 0;                                              
                                            
            // indices 0-14 address the three modulators, 15 the pattern control
            switch(_sel) {
                // Groups of five: 0 to 4 give modulator 0, 5 to 9 modulator 1 and 10 to 14
                // modulator 2, which equals _sel / 5 for those values.
                case 0:                                                                 
                case 1:                                                                 
                case 2:                                                                  
                case 3:                                                                  
                case 4:                                                                 
                    _cnt = 0;                                                       
                    break;                                                          
                case 5:                                                                   
                case 6:                                                                   
                case 7:                                                                   
                case 8:                                                                   
                case 9:                                                                   
                    _cnt = 1;                                                       
                    break;                                                          
                case 10:                                                                  
                case 11:                                                                  
                case 12:                                                                  
                case 13:                                                                  
                case 14:                                                                  
                    _cnt = 2;                                                       
                    break;                                                                
                default:                                                                  
                    break;                                                              
            }                                                                        
                                                                                
            // The offset depends on the position _sel mod 5, but not in order: positions 0, 1, 2,
            // 3 and 4 map to offsets 0, 1, 3, 4 and 2. For example, 12 is position 2 in modulator
            // 2, so it fills offset 3; 9 is position 4 in modulator 1, giving offset 2.
            switch(_sel) {                                                              
                case 0:                                                                  
                case 5:                                                                   
                case 10:                                                                  
                    _off = 0;                                                           
                    break;                                                              
                case 1:                                                                   
                case 6:                                                                   
                case 11:                                                                  
                    _off = 1;                                                           
                    break;                                                              
                case 2:                                                                   
                case 7:                                                                   
                case 12:                                                                  
                    _off = 3;                                                         
                    break;                                                              
                case 3:                                                                   
                case 8:                                                                   
                case 13:                                                                  
                    _off = 4;                                                              
                    break;                                                              
                case 4:                                                                   
                case 9:                                                                   
                case 14:                                                                  
                    _off = 2;                                                             
                    break;                                                              
                // Index 15 takes offset 0, the only offset this code passes to the control.
                case 15:                                                                  
                    _off = 0;                                                         
                    break;                                                              
                // The default leaves _off at 0 and _cnt at -1, so a value outside 0 to 15 reaches
                // the modulators index below with -1.
                default:                                                                  
                    break;                                                              
            }                                                                       
                                                                                
            (_sel == 15 ? parent.owner.audioEngineRef.getCurrentPattern().
                control :                                                   
                parent.owner.audioEngineRef.getCurrentPattern().modulators[
                    _cnt]).fillFromDefaults(_off);                         
            // Runs once per selected index, after that index's defaults are filled.
            parent.owner.audioEngineRef.markDirty();                                         
        }                                                                       
    }
}
