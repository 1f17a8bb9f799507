/*
 * Serves as the shared Application base: it keeps a few user settings in the default
 * SharedPreferences, builds store referrer links, and runs banner and interstitial ads with
 * in-house fallbacks. Settings are read once in onCreate, and each of the four setters writes its
 * change through at once after calling an empty protected hook that subclasses can override.
 * createAds must run first: it builds the house banner, the network banner and the interstitial,
 * and sets adsInitialized. Until then attachBanner, removeBanner, refreshInterstitial and
 * showInterstitial do nothing. The house promotion shown is chosen by comparing the app's package
 * name with resource strings.
 */
package com.jalvilix.gstompercommon;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalvilix.android.common.ui.ScreenBase;
import com.jalvilix.android.common.util.AppState;
import com.jalvilix.android.common.util.DrawableLoader;
import com.jalvilix.android.common.util.NetworkChecker;
import com.jalvilix.android.common.view.CustomButton;
import com.jalvilix.android.common.view.DynamicSolidTextView;
import com.jalvilix.audio.session.AudioSession;
import com.jalvilix.audio.synth.ModulationPanel;
import com.jalvilix.time.DurationFormat;
import com.jalvilix.timing.Ticker;

public abstract class GstBaseApplication extends Application
{
	/**
	 * Seven entries, indexes 0 to 6, exposed to subclasses as a lookup table.
	 */
	protected static final String[] synthClassNames = {"cNone", "cEHard", "cEMid", "cESoft", "cEOld", "cVox", "cSynSmp"};

	/**
	 * Lets a subclass choose whether ads are enabled; the value is only stored in adsEnabled, and
	 * the no-argument constructor passes false.
	 */
	protected GstBaseApplication(boolean adsEnabled)
	{
		this.adsEnabled = adsEnabled;
	}

	boolean adsEnabled = false;

	protected boolean pendingFlag = false;

	/**
	 * Defaults used until onCreate overwrites them from preferences. Push and test-push fall back
	 * to these field values when no key is stored, while analytics opt-out always falls back to
	 * false.
	 */
	protected boolean allowPushNotifications = true;
	protected boolean subscrTestPushNotifications = false;
	protected boolean optOutAnalytics = false;

	/**
	 * Sets the field first so the hook sees the new value, then writes it with commit, which
	 * blocks until the file is written. A failed write is swallowed, so the in-memory value and
	 * the hook call stand even if nothing is saved.
	 */
	public void setAllowPushNotifications(boolean allowPushNotifications)
	{
		this.allowPushNotifications = allowPushNotifications;

		onAllowPushChanged();

		//save change instantly
		try
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("allowPushNotifications", allowPushNotifications);

			editor.commit();
		}
		catch (Exception exc)
		{
		}
	}

	protected void onAllowPushChanged()
	{
	}

	/**
	 * Same order as the push setter: field, hook, then a synchronous write whose failure is
	 * ignored.
	 */
	public void setSubscrTestPushNotifications(boolean subscrTestPushNotifications)
	{
		this.subscrTestPushNotifications = subscrTestPushNotifications;

		onSubscrTestPushChanged();

		//save change instantly
		try
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("subscrTestPushNotifications", subscrTestPushNotifications);

			editor.commit();
		}
		catch (Exception exc)
		{
		}
	}

	protected void onSubscrTestPushChanged()
	{
	}

	/**
	 * Same order again; the stored key is the one onCreate reads back with false as its default.
	 */
	public void setOptOutAnalytics(boolean optOutAnalytics)
	{
		this.optOutAnalytics = optOutAnalytics;

		onOptOutAnalyticsChanged();

		//save change instantly
		try
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("optOutAnalytics", optOutAnalytics);

			editor.commit();
		}
		catch (Exception exc)
		{
		}
	}

	protected void onOptOutAnalyticsChanged()
	{
	}

	/**
	 * Returns the stored count, or 0 when the key is absent or reading fails. No field caches it,
	 * so each call reads preferences.
	 */
	public int getAppStarts()
	{
		int nrOfAppStarts = 0;
		try
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			nrOfAppStarts = prefs.getInt("nrOfAppStarts", 0);
		}
		catch (Exception exc)
		{
		}
		return nrOfAppStarts;
	}

	/**
	 * Has no backing field: the hook receives the new count, which is then saved under the key
	 * getAppStarts reads. Callers pass the already incremented value.
	 */
	public void setAppStarts(int nrOfAppStarts)
	{
		onAppStartsChanged(nrOfAppStarts);

		//save change instantly
		try
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("nrOfAppStarts", nrOfAppStarts);

			editor.commit();
		}
		catch (Exception exc)
		{
		}
	}

	protected void onAppStartsChanged(int nrOfAppStarts)
	{
	}

	/**
	 * Round-trips the id through Long.parseLong, so only a numeric id reaches the hook, in
	 * canonical form; for example "00123" is passed on as "123". A non-numeric or out-of-range id
	 * throws, the exception is swallowed and the hook is not called.
	 */
	public void saveDeviceId()
	{
		try
		{
			long mac = Long.parseLong(DurationFormat.getDeviceId());
			onDeviceIdChanged(String.valueOf(mac));
		}
		catch (Exception exc)
		{
		}
	}

	protected void onDeviceIdChanged(String deviceId)
	{
	}

	/**
	 * Empty callbacks for subclasses. In this class only onEventLogged is called, from
	 * attachBanner and showInterstitial, always with null content.
	 */
	public void onAdAttached(Activity activity, String id)
	{
	}

	public void onEventLogged(String pane, String id, CharSequence content)
	{
	}

	public void onSettingChanged(String key, boolean value)
	{
	}

	public void onAdActivityCreated(Activity activity)
	{
	}

	public void onAdActivityDestroyed(Activity activity)
	{
	}

	/**
	 * Must return the suffix appended after the product id in openInAppPurchase, which passes
	 * "inapp" as the name.
	 */
	public abstract String buildStoreUrl(String name, String path);

	public GstBaseApplication()
	{
		this(false);
	}

	/**
	 * Restores the three flags from the keys the setters write. Hooks run for push and analytics
	 * so subclasses apply the loaded state at startup; a failure leaves the field defaults in
	 * place.
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();

		try
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			allowPushNotifications = prefs.getBoolean("allowPushNotifications", allowPushNotifications);
			onAllowPushChanged();
			subscrTestPushNotifications = prefs.getBoolean("subscrTestPushNotifications", subscrTestPushNotifications);
			optOutAnalytics = prefs.getBoolean("optOutAnalytics", false);
			onOptOutAnalyticsChanged();
		}
		catch (Exception exc)
		{
		}
	}

	/**
	 * Builds a referrer parameter whose value is itself URL-encoded (%3D for '=', %26 for '&'), so
	 * the whole campaign string travels as one query value. Returns an empty string only when the
	 * package segment cannot be taken.
	 */
	protected String buildReferrerParams(String source, String content)
	{
		StringBuffer buf = new StringBuffer();

		String medium;

		String packageName = getPackageName();
		String camp = "hprm";

		// Any source except "scloud", including null, is treated as the medium. The source becomes
		// "app_" plus the last package segment. For example, package "com.jalvilix.gstomper" with
		// source "menu" gives utm_source "app_gstomper" and utm_medium "menu".
		if (source == null || !source.equals("scloud"))
		{
			// lastIndexOf gives -1 for a name with no dot, so substring(0) keeps the whole name;
			// basePkg stays null only if the call throws.
			String basePkg = null;
			try
			{
				basePkg = packageName.substring(packageName.lastIndexOf('.')+1);
			}
			catch (Exception exc)
			{
			}

			if (basePkg == null)
				return "";

			medium = source;
			source = "app_" + basePkg;
		}
		else
		{
			// For this source the source text is kept as is and the medium becomes a fixed value.
			medium = "referral";
		}

		buf.append("&referrer=");

		buf.append("utm_source%3D").append(source);
		// A null or empty medium is left out, which is the case when a null source arrives.
		// Example: source "scloud" with content "x" yields
		// &referrer=utm_source%3Dscloud%26utm_medium%3Dreferral%26utm_content%3Dx%26utm_campaign%3Dhprm.
		if (medium != null && medium.length() > 0)
			buf.append("%26utm_medium%3D").append(medium);
		if (content != null && content.length() > 0)
			buf.append("%26utm_content%3D").append(content);
		buf.append("%26utm_campaign%3D").append(camp);

		return buf.toString();
	}

	/**
	 * Static catalogue exposed to subclasses: each entry pairs a package id with a boolean and a
	 * small integer, here ranging from 0 to 6.
	 */
	static protected final ProductInfo[] fullProducts = new ProductInfo[]{
			new ProductInfo("com.jalvilix.gstflphghousedrumsxl", true, 2),
			new ProductInfo("com.jalvilix.gstflphtropicalhousexl", true, 3),
			new ProductInfo("com.jalvilix.gstflphwobblehouse1", true, 2),
			new ProductInfo("com.jalvilix.gstflphwobblehouse2", true, 2),
			new ProductInfo("com.jalvilix.gstflphpredropvocals1", true, 5),
			new ProductInfo("com.jalvilix.gstflphpredropvocals2", true, 5),
			new ProductInfo("com.jalvilix.gstflphjungleterror1", true, 1),
			new ProductInfo("com.jalvilix.gstflphjungleterror2", true, 1),
			new ProductInfo("com.jalvilix.gstflphfestivaltrap1", true, 1),
			new ProductInfo("com.jalvilix.gstflphfestivaltrap2", true, 1),
			new ProductInfo("com.jalvilix.gstflphchillfuturetrap1", true, 1),
			new ProductInfo("com.jalvilix.gstflphchillfuturetrap2", true, 1),
			new ProductInfo("com.jalvilix.gstflphtrapandtechno1", true, 1),
			new ProductInfo("com.jalvilix.gstflphtrapandtechno2", true, 1),
			new ProductInfo("com.jalvilix.gstflphdeepandtropicalhouse1", true, 3),
			new ProductInfo("com.jalvilix.gstflphdeepandtropicalhouse2", true, 3),
			new ProductInfo("com.jalvilix.gstflphtropicalhouse1", true, 3),
			new ProductInfo("com.jalvilix.gstflphtropicalhouse2", true, 3),
			new ProductInfo("com.jalvilix.gstflphhousebanger1", true, 3),
			new ProductInfo("com.jalvilix.gstflphhousebanger2", true, 3),
			new ProductInfo("com.jalvilix.gstflphfuturehouse1", true, 2),
			new ProductInfo("com.jalvilix.gstflphfuturehouse2", true, 2),
			new ProductInfo("com.jalvilix.gstflphfreeedm1", false, 2),
			new ProductInfo("com.jalvilix.gstflphfreeedm2", false, 2),
			new ProductInfo("com.jalvilix.gstflphedminferno1", true, 2),
			new ProductInfo("com.jalvilix.gstflphedminferno2", true, 2),
			new ProductInfo("com.jalvilix.gstflphedmproducer1", true, 2),
			new ProductInfo("com.jalvilix.gstflphedmproducer2", true, 2),
			new ProductInfo("com.jalvilix.gstflphedmessentials1", true, 2),
			new ProductInfo("com.jalvilix.gstflphedmessentials2", true, 2),
			new ProductInfo("com.jalvilix.gstflphbigelectrobundle1", true, 2),
			new ProductInfo("com.jalvilix.gstflphbigelectrobundle2", true, 2),
			new ProductInfo("com.jalvilix.gstflphbigelectrobundle3", true, 2),
			new ProductInfo("com.jalvilix.gstflphbigelectrobundle4", true, 2),
			new ProductInfo("com.jalvilix.gstflphhousetrancebundle1", true, 2),
			new ProductInfo("com.jalvilix.gstflphhousetrancebundle2", true, 2),
			new ProductInfo("com.jalvilix.gstflphhardstylebundle1", true, 1),
			new ProductInfo("com.jalvilix.gstflphhardstylebundle2", true, 1),
			new ProductInfo("com.jalvilix.gstflphdnb1", true, 1),
			new ProductInfo("com.jalvilix.gstflphdnb2", true, 1),
			new ProductInfo("com.jalvilix.gstflphdnb3", true, 1),
			new ProductInfo("com.jalvilix.gstflphdnb4", true, 1),
			new ProductInfo("com.jalvilix.gstflphdubstep1", true, 1),
			new ProductInfo("com.jalvilix.gstflphdubstep2", true, 1),
			new ProductInfo("com.jalvilix.gstflphdubstep3", true, 1),
			new ProductInfo("com.jalvilix.gstflphdubstep4", true, 1),
			new ProductInfo("com.jalvilix.gstflphfuturetrapstep1", true, 1),
			new ProductInfo("com.jalvilix.gstflphfuturetrapstep2", true, 1),
			new ProductInfo("com.jalvilix.gstflphdeephousedr1", true, 3),
			new ProductInfo("com.jalvilix.gstflphdeephousedr2", true, 3),
			new ProductInfo("com.jalvilix.gstflphtotalhouse1", true, 3),
			new ProductInfo("com.jalvilix.gstflphtotalhouse2", true, 3),
			new ProductInfo("com.jalvilix.gstflphstudiodrums1", true, 3),
			new ProductInfo("com.jalvilix.gstflphstudiodrums2", true, 3),
			new ProductInfo("com.jalvilix.gstflphstudiodrums3", true, 3),
			new ProductInfo("com.jalvilix.gstflphstudiodrums4", true, 3),
			new ProductInfo("com.jalvilix.gstflphlayereddrums1", true, 2),
			new ProductInfo("com.jalvilix.gstflphlayereddrums2", true, 2),
			new ProductInfo("com.jalvilix.gstflphlayereddrums3", true, 2),
			new ProductInfo("com.jalvilix.gstflphlayereddrums4", true, 2),
			new ProductInfo("com.jalvilix.gstflphtotaltechno1", true, 1),
			new ProductInfo("com.jalvilix.gstflphtotaltechno2", true, 1),
			new ProductInfo("com.jalvilix.gstflphmegatrance1", true, 2),
			new ProductInfo("com.jalvilix.gstflphmegatrance2", true, 2),
			new ProductInfo("com.jalvilix.gstflphmegatrance3", true, 2),
			new ProductInfo("com.jalvilix.gstflphmegatrance4", true, 2),
			new ProductInfo("com.jalvilix.complexelectro1", true, 2),
			new ProductInfo("com.jalvilix.complexelectro2", true, 2),
			new ProductInfo("com.jalvilix.gstflphelectronicproducer1", true, 2),
			new ProductInfo("com.jalvilix.gstflphelectronicproducer2", true, 2),
			new ProductInfo("com.jalvilix.gstflphfutureguitars1", true, 0),
			new ProductInfo("com.jalvilix.gstflphfutureguitars2", true, 0),
			new ProductInfo("com.jalvilix.gstflphfreakyvocals1", true, 5),
			new ProductInfo("com.jalvilix.gstflphfreakyvocals2", true, 5),
			new ProductInfo("com.jalvilix.gstflphtechvocals1", true, 5),
			new ProductInfo("com.jalvilix.gstflphtechvocals2", true, 5),
			new ProductInfo("com.jalvilix.gstflphvoxshots1", true, 5),
			new ProductInfo("com.jalvilix.gstflphvoxshots2", true, 5),
			new ProductInfo("com.jalvilix.gstflphvoxshots3", true, 5),
			new ProductInfo("com.jalvilix.gstflphvoxshots4", true, 5),
			new ProductInfo("com.jalvilix.gstomperbignordbundle", true, 6),
			new ProductInfo("com.jalvilix.gstomperbignord3chordsbundle", true, 6),
			new ProductInfo("com.jalvilix.gstompernordmodular", true, 6),
			new ProductInfo("com.jalvilix.gstomperc64sid", true, 4),
			new ProductInfo("com.jalvilix.gstompertrclassics", true, 4),
			new ProductInfo("com.jalvilix.gstomperts4basicwaveforms", true, 6),
			new ProductInfo("com.jalvilix.gstomperts5fatnord3basses", true, 6),
			new ProductInfo("com.jalvilix.gstomperts6nordepianos", true, 6),
			new ProductInfo("com.jalvilix.gstomperts7nord3padsstrings", true, 6),
			new ProductInfo("com.jalvilix.gstomperts8fatnord3synths", true, 6),
			new ProductInfo("com.jalvilix.gstomperts9classicnord3synths", true, 6),
			new ProductInfo("com.jalvilix.gstomperts10fatng2basses", true, 6),
			new ProductInfo("com.jalvilix.gstomperts11fatng2synths", true, 6),
			new ProductInfo("com.jalvilix.gstomperts12nordpadsstrings", true, 6),
			new ProductInfo("com.jalvilix.gstomperts13pluckedng2synths", true, 6),
			new ProductInfo("com.jalvilix.gstompersynthchords", true, 6),
			new ProductInfo("com.jalvilix.gstomperscr2nord3basicstrings", true, 6),
			new ProductInfo("com.jalvilix.gstomperscr3nord3basicpad", true, 6),
			new ProductInfo("com.jalvilix.gstomperscr4nord3powerstrings", true, 6),
			new ProductInfo("com.jalvilix.gstomperscr5nord3scubasaw", true, 6),
			new ProductInfo("com.jalvilix.gstomperscr6nord3softpad", true, 6),
			new ProductInfo("com.jalvilix.gstomperscr7nord3electrocrd", true, 6),
			new ProductInfo("com.jalvilix.gstomperscr8nord3epiano1", true, 6),
			new ProductInfo("com.jalvilix.gstomperscr9nord3fiddle", true, 6),
			new ProductInfo("com.jalvilix.gstomperscr10nord3fmshpere", true, 6),
			new ProductInfo("com.jalvilix.gstomperscr11nord3ravecrd", true, 6),
	};

	/**
	 * A second catalogue in the same format; every entry here carries 0 as its integer.
	 */
	static protected final ProductInfo[] vaProducts = new ProductInfo[]{
			new ProductInfo("com.jalvilix.vabeastsalamandergrand", false, 0),
			new ProductInfo("com.jalvilix.vabeastusercompilation1", false, 0),
			new ProductInfo("com.jalvilix.vabeastessentials1", true, 0),
			new ProductInfo("com.jalvilix.vabeastessentials2", true, 0),
			new ProductInfo("com.jalvilix.vablsphbasicnordsynths1", false, 0),
			new ProductInfo("com.jalvilix.vablsphbasicnordsynths2", false, 0),
	};

	/**
	 * These text constants are assembled character by character when the class loads. This one is
	 * the service name passed to NetworkChecker.isServiceBlocked in createAds; the others fill the
	 * house interstitial through buildDialogInfo.
	 */
	private static final String adMobLabel = new StringBuffer().append('a').append('d').append('m').append('o').append('b').toString();

	private static final String rhythmTitle = new StringBuffer().append('G').append('-').append('S').append('t').append('o').append('m').append('p').append('e').append('r').append(' ').append('R').append('h').append('y').append('t').append('h').append('m').toString();

	private static final String vaSynthTitle = new StringBuffer().append('G').append('-').append('S').append('t').append('o').append('m').append('p').append('e').append('r').append(' ').append('V').append('A').append('-').append('B').append('e').append('a').append('s').append('t').append(' ').append('S').append('y').append('n').append('t').append('h').toString();

	private static final String studioTitle = new StringBuffer().append('G').append('-').append('S').append('t').append('o').append('m').append('p').append('e').append('r').append(' ').append('S').append('t').append('u').append('d').append('i').append('o').toString();

	private static final String freeKeyTitle = new StringBuffer().append('P').append('r').append('e').append('m').append('i').append('u').append('m').append(' ').append('(').append('A').append('D').append(' ').append('F').append('R').append('E').append('E').append(')').append(' ').append('K').append('e').append('y').toString();

	private static final String buyRhythmPrompt = new StringBuffer().append('Y').append('o').append('u').append(' ').append('w').append('a').append('n').append('t').append(' ').append('G').append('-').append('S').append('t').append('o').append('m').append('p').append('e').append('r').append(' ').append('R').append('h').append('y').append('t').append('h').append('m').append(' ').append('A').append('D').append(' ').append('F').append('R').append('E').append('E').append('?').toString();

	private static final String getPremiumKeyLabel = new StringBuffer().append('G').append('E').append('T').append(' ').append('P').append('R').append('E').append('M').append('I').append('U').append('M').append(' ').append('K').append('E').append('Y').toString();

	private static final String fullVersionLabel = new StringBuffer().append('F').append('u').append('l').append('l').append(' ').append('V').append('e').append('r').append('s').append('i').append('o').append('n').toString();

	private static final String buyUnlimitedPrompt = new StringBuffer().append('Y').append('o').append('u').append(' ').append('w').append('a').append('n').append('t').append(' ').append('U').append('N').append('L').append('I').append('M').append('I').append('T').append('E').append('D').append(' ').append('&').append(' ').append('A').append('D').append(' ').append('F').append('R').append('E').append('E').append(' ').append('F').append('u').append('n').append('?').toString();

	private static final String getFullVersionLabel = new StringBuffer().append('G').append('E').append('T').append(' ').append('F').append('U').append('L').append('L').append(' ').append('V').append('E').append('R').append('S').append('I').append('O').append('N').toString();

	private static final String noThanksLabel = new StringBuffer().append('N').append('O').append(' ').append('T').append('H').append('A').append('N').append('K').append('S').toString();

	/**
	 * Both banners are built once in createAds and reused: attachBanner places one in a fresh
	 * layout and removeBanner takes it out again.
	 */
	private AdView bannerAd = null;
	private View fallbackBanner = null;

	/**
	 * Set by createAds; the banner and interstitial entry points check it and do nothing while it
	 * is false.
	 */
	private boolean adsInitialized = false;
	/**
	 * adsBlocked, computed in createAds, vetoes loads through canShowAds. bannerFailed makes
	 * attachBanner use the network banner and stops removeBanner from reloading it.
	 * bannerShowCount counts attachBanner calls on that path.
	 */
	boolean adsBlocked = false;

	boolean bannerFailed = false;
	String bannerPlacement = null;
	int bannerShowCount = 0;
	/**
	 * Layout holding the current banner, cleared by removeBanner; with bannerPlacement it records
	 * where the banner was last attached.
	 */
	private RelativeLayout bannerLayout = null;
	
	/**
	 * From API 21 the theme-aware overload is used with a null theme; older releases only have the
	 * single-argument form.
	 */
	private Drawable getIconDrawable(int id)
	{
		Drawable icon;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			icon = getResources().getDrawable(id, null);
		}
		else
		{
			icon = getResources().getDrawable(id);
		}
		return icon;
	}

	/**
	 * Returns 0 when the package matches the first resource name, 1 when it matches either of the
	 * next two, and 2 for any other package. buildIconInfo and buildDialogInfo switch on this
	 * value.
	 */
	private int getVariantIndex()
	{
		Resources resources = getResources();
		String packageName = getPackageName();

		int tab;
		if (packageName.equals(resources.getString(StringIds.rhythmPackageName)))
		{
			tab = 0;
		}
		else if (packageName.equals(resources.getString(StringIds.vaBeastPackageName)) ||
					packageName.equals(resources.getString(StringIds.vaBeastName)))
		{
			tab = 1;
		}
		else
		{
			tab = 2;
		}
		return tab;
	}

	/**
	 * The URL is the store details prefix, then the product id, then the subclass suffix.
	 * FLAG_ACTIVITY_NEW_TASK is required because startActivity runs on the Application context
	 * rather than an Activity; without it Android throws.
	 */
	void openInAppPurchase(String productId, String format)
	{
		Resources resources = getResources();

		String uriStr = resources.getString(StringIds.storeDetailsUrl) + productId + this.buildStoreUrl("inapp", format);

		Intent productIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			productIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
		}
		else
		{
			productIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
		}

		startActivity(productIntent);
	}

	/**
	 * Checked right before each load, so connectivity is tested at that moment. adsBlocked stays
	 * false until createAds sets it.
	 */
	boolean canShowAds()
	{
		return (NetworkChecker.isNetworkConnected(getApplicationContext()) && !adsBlocked);
	}

	/**
	 * Picks the house banner image and label for the current variant; createAds hands the holder
	 * to BannerClickListener.
	 */
	IconLabelHolder buildIconInfo()
	{
		int variant = getVariantIndex();
		Resources resources = getResources();

		IconLabelHolder holder = new IconLabelHolder();
		switch (variant)
		{
			case 0:
				holder.icon = getIconDrawable(DrawableIds.rhythmBanner);
				holder.label = resources.getString(StringIds.rhythmName);
				break;
			case 1:
				holder.icon = getIconDrawable(DrawableIds.vaBeastBanner);
				holder.label = resources.getString(StringIds.vaBeastName);
				break;
			default:
				holder.icon = getIconDrawable(DrawableIds.studioBanner);
				holder.label = resources.getString(StringIds.studioName);
				break;
		}
		return holder;
	}

	/**
	 * Collects the house interstitial texts. showInterstitial puts name, title, subtitle and
	 * description into four text views, and category and tag on the buy and close buttons.
	 * Variants 1 and 2 share labels and differ only in icon, name and value.
	 */
	MenuItemInfo buildDialogInfo()
	{
		int variant = getVariantIndex();
		Resources resources = getResources();

		// Holds the store line: "on " followed by the store name resource.
		String dateStr = "on " + resources.getString(StringIds.storeName);

		MenuItemInfo holder = new MenuItemInfo();

		switch (variant)
		{
			case 0:
				holder.icon = getIconDrawable(DrawableIds.rhythmPromo);
				holder.name = rhythmTitle;
				holder.title = freeKeyTitle;
				holder.description = buyRhythmPrompt;
				holder.category = getPremiumKeyLabel;
				holder.value = resources.getString(StringIds.rhythmName);
				break;
			case 1:
				holder.icon = getIconDrawable(DrawableIds.vaBeastPromo);
				holder.name = vaSynthTitle;
				holder.title = fullVersionLabel;
				holder.description = buyUnlimitedPrompt;
				holder.category = getFullVersionLabel;
				holder.value = resources.getString(StringIds.vaBeastName);
				break;
			default:
				holder.icon = getIconDrawable(DrawableIds.studioPromo);
				holder.name = studioTitle;
				holder.title = fullVersionLabel;
				holder.description = buyUnlimitedPrompt;
				holder.category = getFullVersionLabel;
				holder.value = resources.getString(StringIds.studioName);
				break;
		}

		holder.tag = noThanksLabel;
		holder.subtitle = dateStr;
		return holder;
	}

	/**
	 * key1 is the banner ad unit id and key3 the interstitial ad unit id.
	 */
	protected void createAds(String key1, String key3)
	{
		IconLabelHolder holder = buildIconInfo();
		View bannerView = LayoutInflater.from(GstBaseApplication.this).inflate(LayoutIds.fallbackBanner, null);
		ScreenBase.setBackgroundCompat(bannerView, holder.icon);

		Resources resources = getResources();
		// Adding 0.5f before the int cast rounds the pixel size to the nearest whole number; for
		// example 319.6 becomes 320.1 and then 320.
		RelativeLayout.LayoutParams frame = new RelativeLayout.LayoutParams(
				(int) (resources.getDimension(ImageResourceIds.bannerWidth) + 0.5f), (int) (resources.getDimension(ImageResourceIds.bannerHeight) + 0.5f));
		frame.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		frame.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bannerView.setLayoutParams(frame);
		// The listener receives the same holder whose icon was just set as the background.
		bannerView.setOnClickListener(new BannerClickListener(GstBaseApplication.this, holder));
		fallbackBanner = bannerView;

		AdView admobBanner = new AdView(GstBaseApplication.this);
		admobBanner.setAdUnitId(key1);
		admobBanner.setAdSize(AdSize.BANNER);

		frame = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		frame.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		frame.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		admobBanner.setLayoutParams(frame);
		
		InterstitialAd interstitial = new InterstitialAd(GstBaseApplication.this);
		interstitial.setAdUnitId(key3);
		interstitialAd = interstitial;

		// From here the public banner and interstitial methods are active; interstitial readiness
		// is then cleared and its timer started.
		adsInitialized = true;

		restartInterstitialTimer();

		// Must be computed before canShowAds reads it. When the device is blocked or offline, the
		// banner is created but not loaded here.
		adsBlocked = (NetworkChecker.isServiceBlocked(adMobLabel));

		if (canShowAds())
		{
			AdRequest request = new AdRequest.Builder().build();
			admobBanner.setAdListener(new AdLoadedRefreshListener(GstBaseApplication.this));
			admobBanner.loadAd(request);
		}

		// Stored even when no load was started, so attachBanner can still place it and
		// enableBannerRetry can give it a listener.
		bannerAd = admobBanner;
	}

	/**
	 * interstitialReady is cleared by restartInterstitialTimer and must be set elsewhere before
	 * any interstitial shows. retryTimer is the single pending Ticker for that,
	 * interstitialShowCount counts network shows, and interstitialTimer holds the foreground check
	 * started while audio plays.
	 */
	InterstitialAd interstitialAd = null;
	boolean interstitialReady = false;
	Ticker retryTimer = null;
	int interstitialShowCount = 0;
	Ticker interstitialTimer = null;

	/**
	 * Requests a fresh interstitial, and does nothing before createAds has built one. Unlike the
	 * banner load, it does not consult canShowAds.
	 */
	void loadInterstitial()
	{
		InterstitialAd admobInterstitial = interstitialAd;
		if (admobInterstitial != null)
		{
			AdRequest request = new AdRequest.Builder().build();
			admobInterstitial.loadAd(request);
		}
	}

	/**
	 * Marks the banner path as failed, so attachBanner prefers the network banner and removeBanner
	 * stops reloading it. The new listener replaces the one the last load installed.
	 */
	void enableBannerRetry()
	{
		bannerFailed = true;
		if (bannerAd != null)
		{
			bannerAd.setAdListener(new BannerAdListener(GstBaseApplication.this));
		}
	}

	/**
	 * Returns a full-size RelativeLayout holding one banner, aligned by align and the top edge. It
	 * returns null when ads are not initialized or the chosen banner already has a parent. With
	 * bannerFailed set and the counter at 0, calls 1 to 5 use the network banner, call 6 uses the
	 * house banner and resets the counter, and call 7 starts over.
	 */
	public RelativeLayout attachBanner(int align, String pane)
	{
		RelativeLayout layout = null;
		RelativeLayout.LayoutParams frame;
		Resources resources;

		if (adsInitialized)
		{
			// The && short-circuits, so the counter only advances while bannerFailed is true. It
			// advances even when the banner is still attached and null is returned.
			if (bannerFailed && ++bannerShowCount < 6)
			{
				final AdView admobBanner = bannerAd;

				if (admobBanner.getParent() == null)
				{
					layout = new RelativeLayout(GstBaseApplication.this);
					layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

					frame = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					frame.addRule(align);
					frame.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					admobBanner.setLayoutParams(frame);
					layout.addView(admobBanner);

					bannerLayout = layout;
					bannerPlacement = pane;

					// Hook failures are swallowed so logging can never stop the layout from being
					// returned.
					try
					{
						onEventLogged(pane, "Banner shown", null);
					} catch (Exception exc)
					{
					}
				}
			}
			else
			{
				// Reached when bannerFailed is false or the counter reached 6. Resetting it makes
				// the next failed-state run start again from 1.
				bannerShowCount = 0;
				if (fallbackBanner.getParent() == null)
				{
					layout = new RelativeLayout(GstBaseApplication.this);
					layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

					resources = getResources();

					frame = new RelativeLayout.LayoutParams(
							(int) (resources.getDimension(ImageResourceIds.bannerWidth) + 0.5f), (int) (resources.getDimension(ImageResourceIds.bannerHeight) + 0.5f));
					frame.addRule(align);
					frame.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					fallbackBanner.setLayoutParams(frame);
					layout.addView(fallbackBanner);

					bannerLayout = layout;
					bannerPlacement = pane;

					try
					{
						onEventLogged(pane, "Fallback Banner shown", null);
					} catch (Exception exc)
					{
					}
				}
			}
		}
		
		return layout;
	}

	/**
	 * Detaches both banners from the last layout, then clears the record. Each step has its own
	 * try, so one failure does not skip the rest.
	 */
	public void removeBanner()
	{
		if (adsInitialized)
		{
			if (bannerLayout != null)
			{
				try
				{
					bannerLayout.removeView(fallbackBanner);
				} catch (Exception exc)
				{
				}

				try
				{
					bannerLayout.removeView(bannerAd);
				} catch (Exception exc)
				{
				}

				try
				{
					bannerLayout = null;
					bannerPlacement = null;

					// Reloads only on the normal path; once bannerFailed is set, the network
					// banner is no longer reloaded here.
					if (bannerAd != null && !bannerFailed && canShowAds())
					{
						AdRequest request = new AdRequest.Builder().build();
						bannerAd.setAdListener(new AdLoadedListener(GstBaseApplication.this));
						bannerAd.loadAd(request);
					}
				} catch (Exception exc)
				{
				}
			}
		}
	}

	/**
	 * Clears interstitial readiness and restarts its timer; does nothing before createAds.
	 */
	public void refreshInterstitial()
	{
		if (adsInitialized)
		{
			restartInterstitialTimer();
		}
	}

	/**
	 * Stopping the old Ticker before creating the new one keeps a single pending timer, so an
	 * earlier one cannot fire later.
	 */
	void restartInterstitialTimer()
	{
		interstitialReady = false;
		if (retryTimer != null)
		{
			retryTimer.stop();
			retryTimer = null;
		}
		retryTimer = new Ticker(60000, new ResetStateListener(GstBaseApplication.this));
	}

	/**
	 * Returns true only when a network interstitial is shown, and shows nothing while
	 * AudioSession.busy. With a ready, loaded ad the counter allows five network shows in a row.
	 * The sixth such call, or a ready call with no loaded ad, shows the house dialog instead,
	 * resets the counter and returns false.
	 */
	public boolean showInterstitial(String pane, Activity activity)
	{
		if (adsInitialized)
		{
			if (AudioSession.busy)
			{
				return false;
			}

			if (interstitialAd != null && interstitialReady && interstitialAd.isLoaded() && ++interstitialShowCount < 6)
			{
				// The listener gets the engine and placement. If audio is running and not paused,
				// BaseScreen.enabled is set and a new ForegroundCheckTask Ticker replaces any
				// earlier one, so only one is pending.
				ModulationPanel engine = (ModulationPanel) AudioSession.panel;
				interstitialAd.setAdListener(new InterstitialAdListener(GstBaseApplication.this, engine, pane));
				if (engine != null && engine.running && !engine.paused)
				{
					BaseScreen.enabled = true;
					if (interstitialTimer != null)
					{
						interstitialTimer.stop();
						interstitialTimer = null;
					}
					interstitialTimer = new Ticker(700, 1, new ForegroundCheckTask(GstBaseApplication.this, engine), true);
				}
				interstitialAd.show();

				try
				{
					onEventLogged(pane, "Interstitial shown", null);
				} catch (Exception exc)
				{
				}
				return true;
			}

			if (interstitialReady)
			{
				interstitialShowCount = 0;

				Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				// Swapped so shortSide never exceeds longSide, whatever the current orientation.
				int shortSide = metrics.heightPixels;
				int longSide = metrics.widthPixels;
				if (shortSide >= longSide)
				{
					int tmp = longSide;
					longSide = shortSide;
					shortSide = tmp;
				}

				View dialogView = LayoutInflater.from(GstBaseApplication.this).inflate(LayoutIds.fallbackInterstitial, null);

				//vertical padding that leaves a 1.6:1 content area
				int padding;
				// Phone 1440x1920: 1920/1.6 = 1200, so (1440 - 1200)/2 = 120 px top and bottom,
				// leaving 1920 by 1200. Tablets treat the long side as the height: 1600x2560 gives
				// (2560 - 1000)/2 = 780.
				if (AppState.tabletLayout)
				{
					padding = (int) ((longSide - shortSide / 1.6f) / 2.0f + 0.5f);
				}
				else
				{
					padding = (int) ((shortSide - longSide / 1.6f) / 2.0f + 0.5f);
				}
				// When the screen is already at or beyond the ratio, the padding is zero or
				// negative; the view is then left unpadded and its background unchanged.
				if (padding > 0)
				{
					dialogView.setPadding(0, padding, 0, padding);
					dialogView.setBackgroundColor(0xFF000000);
				}

				MenuItemInfo info = buildDialogInfo();
				View promoView = dialogView.findViewById(ViewIds.promoImage);
				ScreenBase.setBackgroundCompat(dialogView.findViewById(ViewIds.background), DrawableLoader.loadAsset("rinit_bg.png", true));
				ScreenBase.setBackgroundCompat(promoView, info.icon);
				((DynamicSolidTextView) dialogView.findViewById(ViewIds.titleText)).setText(info.name);
				((DynamicSolidTextView) dialogView.findViewById(ViewIds.subtitleText)).setText(info.title);
				((DynamicSolidTextView) dialogView.findViewById(ViewIds.storeText)).setText(info.subtitle);
				((DynamicSolidTextView) dialogView.findViewById(ViewIds.promptText)).setText(info.description);

				CustomButton buyButton = (CustomButton) dialogView.findViewById(ViewIds.buyButton);
				buyButton.setTextColors(-1, -1, -1);
				buyButton.setBackgroundColor(-13226969);
				buyButton.setText(info.category);
				// One listener serves both the buy button and the promo image, so either tap leads
				// to the same purchase action for this placement.
				FallbackInterstitialClickListener purchaseListener = new FallbackInterstitialClickListener(GstBaseApplication.this, info, pane);
				buyButton.setOnClickListener(purchaseListener);
				promoView.setOnClickListener(purchaseListener);

				// The dialog is bound to the caller's activity because an Application context
				// cannot host a dialog window. The close button dismisses this dialog instance.
				Dialog dialog = new Dialog(activity, StyleIds.adDialog);
				CustomButton closeButton = (CustomButton) dialogView.findViewById(ViewIds.closeButton);
				closeButton.setTextColors(-1, -1, -1);
				closeButton.setBackgroundColor(-10067873);
				closeButton.setText(info.tag);
				closeButton.setOnClickListener(new DismissDialogClickListener(GstBaseApplication.this, dialog));
				dialog.setContentView(dialogView);
				dialog.setOnShowListener(new MaximizeDialogListener(GstBaseApplication.this, dialog));
				dialog.setOnDismissListener(new ReloadAdOnDismissListener(GstBaseApplication.this));
				dialog.show();

				// Readiness is cleared again, so another house dialog needs interstitialReady to
				// be set first.
				restartInterstitialTimer();

				try
				{
					onEventLogged(pane, "Fallback Interstitial shown", null);
				} catch (Exception exc)
				{
				}
			}
		}
		// Also reached for busy audio, for missing readiness, and after the house dialog.
		return false;
	}

	/**
	 * getPackageInfo succeeds only for an installed package. NameNotFoundException maps to false,
	 * while other exceptions propagate.
	 */
	protected boolean isPackageInstalled(String packageName)
	{
		PackageManager packageManager = getPackageManager();
		try
		{
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException exc)
		{
			//Package is not installed
		}
		return false;
	}
}
