/*
 * Static int constants taken from the generated R.drawable class, so the rest of the code, for
 * example the dialogs of GstomperDialogs, names drawables through this class instead of R. The
 * class has no behaviour; adding a drawable means adding its resource and one line here.
 */
package com.jalvilix.gstompercommon;

/**
 * Drawable resource ids, under the names the code uses.
 */
public final class DrawableIds
{
    /**
     * The icon of the unsaved-changes, reset and permission-denied dialogs in GstomperDialogs.
     */
    public static final int alertIcon = R.drawable.alert_icon;
    public static final int appIcon = R.drawable.app_icon;
    public static final int dialogIcon = R.drawable.dialog_icon;
    public static final int errorIcon = R.drawable.error_icon;
    public static final int f = R.drawable.f;
    public static final int g = R.drawable.g;
    /**
     * The same resource as warningIcon below, so both names give one id.
     */
    public static final int ICON_WARNING = R.drawable.warning_icon;
    public static final int notificationIconId = R.drawable.notification_icon;
    public static final int progressDrawable = R.drawable.progress_drawable;
    public static final int rhythmBanner = R.drawable.banner_rhythm;
    public static final int rhythmPromo = R.drawable.promo_rhythm;
    public static final int seekBarDrawable = R.drawable.seek_bar_drawable;
    public static final int soundCloudIcon = R.drawable.sound_cloud_icon;
    public static final int studioBanner = R.drawable.banner_studio;
    public static final int studioPromo = R.drawable.promo_studio;
    public static final int tabIndicator = R.drawable.tab_indicator;
    public static final int vaBeastBanner = R.drawable.banner_vabeast;
    public static final int vaBeastPromo = R.drawable.promo_vabeast;
    public static final int valuePopupBg = R.drawable.value_popup_bg;
    public static final int valuePopupBgLarge = R.drawable.value_popup_bg_large;
    public static final int valuePopupBgMedium = R.drawable.value_popup_bg_medium;
    public static final int valuePopupBgTablet = R.drawable.value_popup_bg_tablet;
    public static final int warningIcon = R.drawable.warning_icon;
}
