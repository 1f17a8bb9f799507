/*
 * Holds image file names as string constants in a final class that cannot be instantiated. Each
 * value repeats its field name and adds either ".png" or ".9.png"; ".9.png" is Android's naming
 * convention for nine-patch images, whose one-pixel border marks the stretchable and content
 * areas. All fields are compile-time constant strings, so javac copies their values into every
 * class that reads them; changing a value here only reaches those classes once they are
 * recompiled. Constants are grouped by name prefix, and the suffix, not the group, decides whether
 * an entry is a nine-patch.
 */
package com.jalvilix.gstompercommon;

public final class    Skins
{
    /**
     * A private constructor on a final class means no instance or subclass can be made outside
     * this class.
     */
    private Skins(){}

    /**
     * In this group the first three entries are nine-patch and the three thumb entries are plain
     * PNGs. It has black_single, but no prim_single or dual names.
     */
    public static final String rseek_h_sec_single       = "rseek_h_sec_single.9.png";
    public static final String rseek_h_black_single     = "rseek_h_black_single.9.png";
    public static final String rseek_h_transp           = "rseek_h_transp.9.png";
    public static final String rseek_h_thumb_sec        = "rseek_h_thumb_sec.png";
    public static final String rseek_h_thumb_prim       = "rseek_h_thumb_prim.png";
    public static final String rseek_h_thumb_disabled   = "rseek_h_thumb_disabled.png";

    /**
     * This group has prim and sec in both single and dual forms, plus transp, all nine-patch; its
     * three thumb entries are plain PNGs, like those at the top.
     */
    public static final String rseek_v_sec_single       = "rseek_v_sec_single.9.png";
    public static final String rseek_v_prim_single      = "rseek_v_prim_single.9.png";
    public static final String rseek_v_sec_dual         = "rseek_v_sec_dual.9.png";
    public static final String rseek_v_prim_dual        = "rseek_v_prim_dual.9.png";
    public static final String rseek_v_transp           = "rseek_v_transp.9.png";
    public static final String rseek_v_thumb_sec        = "rseek_v_thumb_sec.png";
    public static final String rseek_v_thumb_prim       = "rseek_v_thumb_prim.png";
    public static final String rseek_v_thumb_disabled   = "rseek_v_thumb_disabled.png";

    /**
     * Two background nine-patches, one per seek group above.
     */
    public static final String rseek_h_bg               = "rseek_h_bg.9.png";
    public static final String rseek_v_bg               = "rseek_v_bg.9.png";

    /**
     * Unlike the seek entries above, this name carries neither h nor v.
     */
    public static final String rseek_bgskin             = "rseek_bgskin.9.png";

    /**
     * All five progress entries are nine-patch; splash is the only one without h in its name.
     */
    public static final String rprogress_h_bg           = "rprogress_h_bg.9.png";
    public static final String rprogress_h_prim         = "rprogress_h_prim.9.png";
    public static final String rprogress_h_sec          = "rprogress_h_sec.9.png";
    public static final String rprogress_h_neutral      = "rprogress_h_neutral.9.png";
    public static final String rprogress_splash         = "rprogress_splash.9.png";

    /**
     * Every LED entry is a plain PNG. rled_red_off_clone names a separate file from rled_red_off,
     * and only red has a clone.
     */
    public static final String rled_red_off             = "rled_red_off.png";
    public static final String rled_red_off_clone       = "rled_red_off_clone.png";
    public static final String rled_red_on              = "rled_red_on.png";
    public static final String rled_yellow_off          = "rled_yellow_off.png";
    public static final String rled_yellow_on           = "rled_yellow_on.png";
    public static final String rled_purple_off          = "rled_purple_off.png";
    public static final String rled_purple_on           = "rled_purple_on.png";
    public static final String rled_off                 = "rled_off.png";
    public static final String rled_mididin             = "rled_mididin.png";

    /**
     * Plain PNGs. The h and v sets each have bg, left and right.
     */
    public static final String rvumeter_h_bg            = "rvumeter_h_bg.png";
    public static final String rvumeter_h_left          = "rvumeter_h_left.png";
    public static final String rvumeter_h_right         = "rvumeter_h_right.png";
    public static final String rvumeter_v_bg            = "rvumeter_v_bg.png";
    public static final String rvumeter_v_left          = "rvumeter_v_left.png";
    public static final String rvumeter_v_right         = "rvumeter_v_right.png";

    /**
     * The small meter set has only h entries.
     */
    public static final String rvumetersmall_h_bg       = "rvumetersmall_h_bg.png";
    public static final String rvumetersmall_h_left     = "rvumetersmall_h_left.png";
    public static final String rvumetersmall_h_right    = "rvumetersmall_h_right.png";

    /**
     * Button state nine-patches. on, on2 and on3 are three separate files, and mute and solo come
     * both alone and combined with on.
     */
    public static final String rbutton_off              = "rbutton_off.9.png";
    public static final String rbutton_on               = "rbutton_on.9.png";
    public static final String rbutton_on2              = "rbutton_on2.9.png";
    public static final String rbutton_on3              = "rbutton_on3.9.png";
    public static final String rbutton_on_and_solo      = "rbutton_on_and_solo.9.png";
    public static final String rbutton_on_and_solo_lc   = "rbutton_on_and_solo_lc.9.png";
    public static final String rbutton_mute             = "rbutton_mute.9.png";
    public static final String rbutton_on_and_mute      = "rbutton_on_and_mute.9.png";
    public static final String rbutton_on_and_mute_lc   = "rbutton_on_and_mute_lc.9.png";
    public static final String rbutton_solo             = "rbutton_solo.9.png";
    public static final String rbutton_solo_lc          = "rbutton_solo_lc.9.png";

    /**
     * lc and lcsel suffixes combine in different orders. rbutton_on_lcsel and rbutton_on_lc_lcsel
     * are distinct names, and on2 and on3 appear only as _lc and _lc_lcsel, so a name built from
     * parts must match one of these strings exactly.
     */
    public static final String rbutton_off_lc           = "rbutton_off_lc.9.png";
    public static final String rbutton_on_lc            = "rbutton_on_lc.9.png";
    public static final String rbutton_on2_lc           = "rbutton_on2_lc.9.png";
    public static final String rbutton_on3_lc           = "rbutton_on3_lc.9.png";
    public static final String rbutton_off_lcsel        = "rbutton_off_lcsel.9.png";
    public static final String rbutton_on_lcsel         = "rbutton_on_lcsel.9.png";
    public static final String rbutton_on2_lc_lcsel     = "rbutton_on2_lc_lcsel.9.png";
    public static final String rbutton_on3_lc_lcsel     = "rbutton_on3_lc_lcsel.9.png";
    public static final String rbutton_on_lc_lcsel      = "rbutton_on_lc_lcsel.9.png";
    public static final String rbutton_off_lc_lcsel     = "rbutton_off_lc_lcsel.9.png";
    public static final String rbutton_mute_lc          = "rbutton_mute_lc.9.png";

    /**
     * The disabled forms and the two mask nine-patches for the lc variants.
     */
    public static final String rbutton_disabled         = "rbutton_disabled.9.png";
    public static final String rbutton_disabled_lc      = "rbutton_disabled_lc.9.png";
    public static final String rbutton_lc_mask          = "rbutton_lc_mask.9.png";
    public static final String rbutton_lc_lcsel_mask    = "rbutton_lc_lcsel_mask.9.png";

    /**
     * The small button set has only off, on and disabled.
     */
    public static final String rbutton_small_off        = "rbutton_small_off.9.png";
    public static final String rbutton_small_on         = "rbutton_small_on.9.png";
    public static final String rbutton_small_disabled   = "rbutton_small_disabled.9.png";

    /**
     * These three pslot entries exist only in lc form.
     */
    public static final String rbutton_pslot_eop_lc     = "rbutton_pslot_eop_lc.9.png";
    public static final String rbutton_pslot_eob_lc     = "rbutton_pslot_eob_lc.9.png";
    public static final String rbutton_pslot_eobkp_lc   = "rbutton_pslot_eobkp_lc.9.png";

    /**
     * Scroll area image and its mask, both nine-patch.
     */
    public static final String rbutton_scrollarea       = "rbutton_scrollarea.9.png";
    public static final String rbutton_scrollarea_mask  = "rbutton_scrollarea_mask.9.png";

    /**
     * Seven plain PNG icons. The same seven suffixes reappear under the synthland and efxland
     * prefixes.
     */
    public static final String rbutton_mainland_tpulse          = "rbutton_mainland_tpulse.png";
    public static final String rbutton_mainland_tsaw            = "rbutton_mainland_tsaw.png";
    public static final String rbutton_mainland_ttriplepeak     = "rbutton_mainland_ttriplepeak.png";
    public static final String rbutton_mainland_tsine           = "rbutton_mainland_tsine.png";
    public static final String rbutton_mainland_trandomsmooth   = "rbutton_mainland_trandomsmooth.png";
    public static final String rbutton_mainland_ttriangle       = "rbutton_mainland_ttriangle.png";
    public static final String rbutton_mainland_trandom         = "rbutton_mainland_trandom.png";

    /**
     * This block mixes smallwide, small and wide prefixes, all plain PNGs.
     */
    public static final String rbutton_smallwide_tarrowsplit    = "rbutton_smallwide_tarrowsplit.png";
    public static final String rbutton_small_tarrowleft         = "rbutton_small_tarrowleft.png";
    public static final String rbutton_wide_tright              = "rbutton_wide_tright.png";
    public static final String rbutton_wide_trightright         = "rbutton_wide_trightright.png";
    public static final String rbutton_wide_tleft               = "rbutton_wide_tleft.png";
    public static final String rbutton_wide_tleftleft           = "rbutton_wide_tleftleft.png";

    /**
     * The synthland set holds the seven suffixes from mainland plus dualsine, close, noise,
     * atkexp, atklin and atkoffset. Four cmnland entries sit inside this block, before the last
     * synthland one.
     */
    public static final String rbutton_synthland_tpulse         = "rbutton_synthland_tpulse.png";
    public static final String rbutton_synthland_tsaw           = "rbutton_synthland_tsaw.png";
    public static final String rbutton_synthland_ttriplepeak    = "rbutton_synthland_ttriplepeak.png";
    public static final String rbutton_synthland_tsine          = "rbutton_synthland_tsine.png";
    public static final String rbutton_synthland_trandomsmooth  = "rbutton_synthland_trandomsmooth.png";
    public static final String rbutton_synthland_ttriangle      = "rbutton_synthland_ttriangle.png";
    public static final String rbutton_synthland_trandom        = "rbutton_synthland_trandom.png";
    public static final String rbutton_synthland_tdualsine      = "rbutton_synthland_tdualsine.png";
    public static final String rbutton_synthland_tclose         = "rbutton_synthland_tclose.png";
    public static final String rbutton_synthland_tnoise         = "rbutton_synthland_tnoise.png";
    public static final String rbutton_synthland_tatkexp        = "rbutton_synthland_tatkexp.png";
    public static final String rbutton_synthland_tatklin        = "rbutton_synthland_tatklin.png";
    public static final String rbutton_cmnland_tplay            = "rbutton_cmnland_tplay.png";
    public static final String rbutton_cmnland_tstop            = "rbutton_cmnland_tstop.png";
    public static final String rbutton_cmnland_trec             = "rbutton_cmnland_trec.png";
    public static final String rbutton_cmnland_ttimmsr          = "rbutton_cmnland_ttimmsr.png";
    public static final String rbutton_synthland_tatkoffset     = "rbutton_synthland_tatkoffset.png";

    /**
     * Step button nine-patches. on_and_acc is its own file, separate from on and acc.
     */
    public static final String rbutton_step_disabled    = "rbutton_step_disabled.9.png";
    public static final String rbutton_step_on          = "rbutton_step_on.9.png";
    public static final String rbutton_step_on_and_acc  = "rbutton_step_on_and_acc.9.png";
    public static final String rbutton_step_off         = "rbutton_step_off.9.png";
    public static final String rbutton_step_noteed      = "rbutton_step_noteed.9.png";
    public static final String rbutton_step_steped      = "rbutton_step_steped.9.png";
    public static final String rbutton_step_obmask_on   = "rbutton_step_obmask_on.9.png";
    public static final String rbutton_step_obmask_off  = "rbutton_step_obmask_off.9.png";
    public static final String rbutton_step_halftone_mask   = "rbutton_step_halftone_mask.9.png";
    public static final String rbutton_step_acc             = "rbutton_step_acc.9.png";

    /**
     * Plain PNGs with the r prefix. The xypad_thumb_prim and xypad_thumb_sec entries further down
     * are different files: nine-patch and without the r.
     */
    public static final String rxypad_thumb_sec         = "rxypad_thumb_sec.png";
    public static final String rxypad_thumb_prim        = "rxypad_thumb_prim.png";

    /**
     * Wheel image, its center and its mask, all nine-patch.
     */
    public static final String rwheel_v                 = "rwheel_v.9.png";
    public static final String rwheel_v_center          = "rwheel_v_center.9.png";
    public static final String rwheel_v_mask            = "rwheel_v_mask.9.png";

    /**
     * File and folder icons, all plain PNGs. packed, loaded and packed_loaded are three separate
     * files.
     */
    public static final String ricon_folder             = "ricon_folder.png";
    public static final String ricon_file               = "ricon_file.png";
    public static final String ricon_file_packed        = "ricon_file_packed.png";
    public static final String ricon_file_loaded        = "ricon_file_loaded.png";
    public static final String ricon_file_packed_loaded = "ricon_file_packed_loaded.png";

    /**
     * Plain PNG backgrounds: a base image, three add_ variants and main.
     */
    public static final String rinit_bg                 = "rinit_bg.png";
    public static final String rinit_bg_add_rhythm      = "rinit_bg_add_rhythm.png";
    public static final String rinit_bg_add_studio      = "rinit_bg_add_studio.png";
    public static final String rinit_bg_add_vabeast     = "rinit_bg_add_vabeast.png";
    public static final String rinit_bg_main            = "rinit_bg_main.png";

    /**
     * Two more mainland icons, placed apart from the mainland block above.
     */
    public static final String rbutton_mainland_tenvlin = "rbutton_mainland_tenvlin.png";
    public static final String rbutton_mainland_tenvexp = "rbutton_mainland_tenvexp.png";

    /**
     * The rest of the cmnland icons, all plain PNGs. Together with the four inside the synthland
     * block, they make up the full cmnland set.
     */
    public static final String rbutton_cmnland_tlockmaster      = "rbutton_cmnland_tlockmaster.png";
    public static final String rbutton_cmnland_tsongmode        = "rbutton_cmnland_tsongmode.png";
    public static final String rbutton_cmnland_tcopy            = "rbutton_cmnland_tcopy.png";
    public static final String rbutton_cmnland_tptrnset         = "rbutton_cmnland_tptrnset.png";
    public static final String rbutton_cmnland_tselectview      = "rbutton_cmnland_tselectview.png";
    public static final String rbutton_cmnland_tchainptchng     = "rbutton_cmnland_tchainptchng.png";
    public static final String rbutton_cmnland_tmixer           = "rbutton_cmnland_tmixer.png";
    public static final String rbutton_cmnland_tmultimute       = "rbutton_cmnland_tmultimute.png";
    public static final String rbutton_cmnland_tefx1            = "rbutton_cmnland_tefx1.png";
    public static final String rbutton_cmnland_tefx2            = "rbutton_cmnland_tefx2.png";
    public static final String rbutton_cmnland_tefx3            = "rbutton_cmnland_tefx3.png";
    public static final String rbutton_cmnland_tefxchnoff       = "rbutton_cmnland_tefxchnoff.png";
    public static final String rbutton_cmnland_tefxchn12        = "rbutton_cmnland_tefxchn12.png";
    public static final String rbutton_cmnland_tefxchn23        = "rbutton_cmnland_tefxchn23.png";
    public static final String rbutton_cmnland_tefxchn123       = "rbutton_cmnland_tefxchn123.png";
    public static final String rbutton_cmnland_tefxnone         = "rbutton_cmnland_tefxnone.png";
    public static final String rbutton_cmnland_tefxedit         = "rbutton_cmnland_tefxedit.png";
    public static final String rbutton_cmnland_tpianokeys       = "rbutton_cmnland_tpianokeys.png";
    public static final String rbutton_cmnland_tmenu            = "rbutton_cmnland_tmenu.png";
    public static final String rbutton_cmnland_tedit            = "rbutton_cmnland_tedit.png";
    public static final String rbutton_cmnland_tpanic           = "rbutton_cmnland_tpanic.png";
    public static final String rbutton_cmnland_tup              = "rbutton_cmnland_tup.png";
    public static final String rbutton_cmnland_tdown            = "rbutton_cmnland_tdown.png";
    public static final String rbutton_cmnland_texit            = "rbutton_cmnland_texit.png";
    public static final String rbutton_cmnland_tcomboleft       = "rbutton_cmnland_tcomboleft.png";
    public static final String rbutton_cmnland_tcomboright      = "rbutton_cmnland_tcomboright.png";
    public static final String rbutton_cmnland_tarrowleft       = "rbutton_cmnland_tarrowleft.png";
    public static final String rbutton_cmnland_tarrowright      = "rbutton_cmnland_tarrowright.png";
    public static final String rbutton_cmnland_taddonpk         = "rbutton_cmnland_taddonpk.png";
    public static final String rbutton_cmnland_tback            = "rbutton_cmnland_tback.png";

    /**
     * The same seven suffixes as the mainland block, under the efxland prefix.
     */
    public static final String rbutton_efxland_tsine            = "rbutton_efxland_tsine.png";
    public static final String rbutton_efxland_tsaw             = "rbutton_efxland_tsaw.png";
    public static final String rbutton_efxland_ttriplepeak      = "rbutton_efxland_ttriplepeak.png";
    public static final String rbutton_efxland_trandomsmooth    = "rbutton_efxland_trandomsmooth.png";
    public static final String rbutton_efxland_ttriangle        = "rbutton_efxland_ttriangle.png";
    public static final String rbutton_efxland_tpulse           = "rbutton_efxland_tpulse.png";
    public static final String rbutton_efxland_trandom          = "rbutton_efxland_trandom.png";

    /**
     * Four ppansmall icons named tleft, tright, tup and tdown.
     */
    public static final String rbutton_ppansmall_tleft          = "rbutton_ppansmall_tleft.png";
    public static final String rbutton_ppansmall_tright         = "rbutton_ppansmall_tright.png";
    public static final String rbutton_ppansmall_tup            = "rbutton_ppansmall_tup.png";
    public static final String rbutton_ppansmall_tdown          = "rbutton_ppansmall_tdown.png";

    /**
     * screen_h, screen_n and screen_v each have a disabled twin, all nine-patch.
     */
    public static final String rbutton_screen_h                 = "rbutton_screen_h.9.png";
    public static final String rbutton_screen_h_disabled        = "rbutton_screen_h_disabled.9.png";
    public static final String rbutton_screen_n                 = "rbutton_screen_n.9.png";
    public static final String rbutton_screen_n_disabled        = "rbutton_screen_n_disabled.9.png";
    public static final String rbutton_screen_v                 = "rbutton_screen_v.9.png";
    public static final String rbutton_screen_v_disabled        = "rbutton_screen_v_disabled.9.png";

    /**
     * playsound is a nine-patch, not a plain PNG like most t-suffixed icons.
     */
    public static final String rbutton_playsound                = "rbutton_playsound.9.png";

    /**
     * The glow mask carries no r prefix and no group name.
     */
    public static final String generic_glow_mask                = "generic_glow_mask.9.png";

    /**
     * The xypad entries are all nine-patch and lack the r prefix used by rxypad_thumb_* above.
     */
    public static final String xypad_bgskin_grid                = "xypad_bgskin_grid.9.png";
    public static final String xypad_thumb_prim                 = "xypad_thumb_prim.9.png";
    public static final String xypad_thumb_sec                  = "xypad_thumb_sec.9.png";
    public static final String xypad_mask                       = "xypad_mask.9.png";

    /**
     * The grid and piano-key images are all nine-patch. note, trig, acc and note_sel each have a
     * separate 2 variant.
     */
    public static final String grid_note_sel                    = "grid_note_sel.9.png";
    public static final String grid_note_sel2                   = "grid_note_sel2.9.png";
    public static final String grid_note                        = "grid_note.9.png";
    public static final String grid_note2                       = "grid_note2.9.png";
    public static final String grid_halfnote_off                = "grid_halfnote_off.9.png";
    public static final String grid_fullnote_off                = "grid_fullnote_off.9.png";
    public static final String grid_trig                        = "grid_trig.9.png";
    public static final String grid_trig2                       = "grid_trig2.9.png";
    public static final String grid_acc                         = "grid_acc.9.png";
    public static final String grid_acc2                        = "grid_acc2.9.png";
    public static final String pkey_halfnote_on                 = "pkey_halfnote_on.9.png";
    public static final String pkey_halfnote_off                = "pkey_halfnote_off.9.png";
    public static final String pkey_fullnote_on                 = "pkey_fullnote_on.9.png";
    public static final String pkey_fullnote_off                = "pkey_fullnote_off.9.png";
    public static final String grid_activerow                   = "grid_activerow.9.png";

    /**
     * The only plain PNG among the entries from here on.
     */
    public static final String background                       = "background.png";

    /**
     * The control frame image is a nine-patch.
     */
    public static final String ctrl_frame                       = "ctrl_frame.9.png";

    /**
     * The plain labelbox set has left and bottom but no middle.
     */
    public static final String labelbox_left                    = "labelbox_left.9.png";
    public static final String labelbox_bottom                  = "labelbox_bottom.9.png";

    /**
     * The track label boxes come in left, middle and bottom forms.
     */
    public static final String track_labelbox_left              = "track_labelbox_left.9.png";
    public static final String track_labelbox_middle            = "track_labelbox_middle.9.png";
    public static final String track_labelbox_bottom            = "track_labelbox_bottom.9.png";

    /**
     * The off set mirrors the three track label boxes above.
     */
    public static final String track_labelbox_off_left          = "track_labelbox_off_left.9.png";
    public static final String track_labelbox_off_middle        = "track_labelbox_off_middle.9.png";
    public static final String track_labelbox_off_bottom        = "track_labelbox_off_bottom.9.png";
}
