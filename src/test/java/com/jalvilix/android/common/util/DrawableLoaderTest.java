/*
 * Checks under Robolectric that skin images load from the assets once start-up has run, how a
 * missing image and the theme filter colour come out, and that a progress dialog closed on the UI
 * thread does not leave a loader thread stuck. Each skin test first calls startUp, which measures
 * the display and then opens the skin through AppState. tearDown resets AppState after every test,
 * so loaded images and the filter colour are not carried from one test to the next.
 */
package com.jalvilix.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.jalvilix.gstompercommon.Skins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawableLoaderTest {

	@After
	public void tearDown() {
		// AppState is static, so it is reset here rather than per instance.
		AppState.reset();
	}

	/** What BaseInitActivity does before the first screen: measure the display, load the skin. */
	private static void startUp() {
		Context context = RuntimeEnvironment.getApplication();
		// The display is measured before the skin is opened, the same order start-up uses.
		DisplayInfo.measure(context);
		AppState.openActivity(context, Skins.class, null);
	}

	@Test
	public void skinImagesLoadFromTheAssetsAtStartUp() {
		startUp();

		// preloaded at start-up: the screens get the bitmap read then
		Bitmap background = DrawableLoader.loadBitmap("rinit_bg.png", true);
		// A preloaded bitmap with a positive width shows the asset was actually decoded, not just
		// found.
		assertNotNull(background);
		assertTrue(background.getWidth() > 0);
		Drawable d = DrawableLoader.loadDrawableMaybeFilter("rinit_bg.png", true);
		// The same Bitmap instance is expected, which shows the drawable wraps the preloaded
		// bitmap instead of reading the file again.
		assertSame(background, ((BitmapDrawable) d).getBitmap());

		// nine-patches come from the 9p folders
		Drawable track = DrawableLoader.loadDrawable("rprogress_h_bg.9.png");
		assertTrue(track.getIntrinsicWidth() > 0);
	}

	@Test
	public void aMissingImageGivesAnEmptyDrawableAndTheThemeColourFiltersOnlyFilteredLoads() {
		startUp();
		// The filter colour is set before the loads, because it only affects drawables created
		// after it is set.
		DrawableLoader.setFilterColor(0xff200000);

		Drawable missing = DrawableLoader.loadDrawable("no_such_skin_image.png");
		// A missing file still yields a BitmapDrawable, with a null bitmap, so callers get no null
		// drawable.
		assertNull(((BitmapDrawable) missing).getBitmap());

		assertNotNull(DrawableLoader.loadDrawable("rinit_bg.png").getColorFilter());
		assertNull(DrawableLoader.loadDrawableMaybeFilter("rinit_bg.png", true).getColorFilter());
		DrawableLoader.setFilterColor(0xff000000);
		// After the colour is set to opaque black, a plain load carries no filter.
		assertNull("opaque black leaves the images as they are", DrawableLoader.loadDrawable("rinit_bg.png").getColorFilter());
		assertEquals(3, DrawableLoader.densityIndex);
	}

	@Test
	public void aLoaderReportingItsTotalWhileTheWaitDialogIsClosedGoesOn() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressDialogHelper bar = new ProgressDialogHelper(activity, null);
		bar.showDialog(); // what a load shows first
		// reportProgress runs on its own thread because it waits for the bar to appear; on the
		// test thread it would block the test.
		Thread loader = new Thread(() -> bar.reportProgress(5)); // the loader tells its total
		loader.setDaemon(true);
		loader.start();
		// Polls until the loader sleeps in its timed wait, so the dismiss below is sure to land
		// while the loader is waiting.
		while (loader.isAlive() && loader.getState() != Thread.State.TIMED_WAITING) { // waits for the progress bar to show
			Thread.sleep(5);
		}
		bar.dismiss(); // the UI thread closes the dialog meanwhile
		// A join bounded to 5 seconds turns a hang into a failed assertion instead of a test that
		// never ends.
		loader.join(5000);
		assertFalse("the loader is stuck waiting", loader.isAlive());
		// ProgressDialogHelper keeps static state, so it is reset before the next test.
		ProgressDialogHelper.reset();
	}
}
