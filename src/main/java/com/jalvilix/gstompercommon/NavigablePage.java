/*
 * Hosts one BaseScreen at a time inside a frame whose shape depends on the display, and moves
 * between screens with a back history. The constructor picks a bottom-bar, side-bar or plain frame
 * from DisplayInfo and DeviceCapabilities. gotoPage pushes the current screen's layoutId onto a
 * shared stack before loadPage swaps screens, and reloadCurrentPage pops that stack to go back.
 * loadPage releases the old screen, then prepares and attaches the new one in the page container,
 * shows it after a delay and rebinds the bar's navigation buttons. The stack and the last loaded
 * id are static, so all instances share them.
 */
package com.jalvilix.gstompercommon;

import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalvilix.android.common.util.DisplayInfo;
import com.jalvilix.util.collection.IntStack;

public abstract class NavigablePage extends BaseScreenFactory {

	/**
	 * Back history of page ids, shared by all instances. gotoPage pushes to it, reloadCurrentPage
	 * pops it, and entry pages clear it.
	 */
	private static IntStack pageCache = new IntStack(20);
	/**
	 * Id of the last page loaded by any instance; showPage treats 0 as nothing loaded yet.
	 */
	private static int currentPageIndex = 0;
	
	public BaseScreen page;
	public View rootView;
	/**
	 * Set only in the bottom-bar frame, while splitLayoutView is set only in the side-bar frame,
	 * so at most one is non-null. loadPage picks bind mode 2 or 3 from whichever is set and binds
	 * nothing for the plain frame.
	 */
	View fullLayoutView = null;
	View splitLayoutView = null;

	public NavigablePage(GstomperBaseActivity activity) {
		super(activity);

		LayoutInflater inflater = LayoutInflater.from(activity);
		final LinearLayout leftBar;
		int leftBarWidth;
		int leftMenuWidth = 0;
		int centreBoxWidth = 0;
		int centreBoxHeight = 0;
		int layoutId;
		// Without aspect adjustment, the plain frame is used with no padding and no background
		// change.
		if (DisplayInfo.aspectAdjusted) {
			int edgePixels = DisplayInfo.leftInset;
			int leftZoneWidth = DisplayInfo.topInset;
			// A large left inset puts the navigation bar below the page. For example, leftInset
			// 200 with shortSide 1080 gives top padding 100 and a bar 300 tall, leaving a page
			// container of 1080-300-100 = 680.
			if (DisplayInfo.leftInsetPercent >= 16.0f) {
				layoutId = LayoutIds.pageFrameBottomBar;
				rootView = inflater.inflate(layoutId, null);
				rootView.setPadding(leftZoneWidth, edgePixels/2, leftZoneWidth, 0);
				// The bar variant is chosen in the same paused, active, other order that
				// bindAllButtons uses to pick its button set.
				if (DeviceCapabilities.isStatePaused()) {
					layoutId = LayoutIds.bottomBarPaused;
				} else if (DeviceCapabilities.isStateActive()) {
					layoutId = LayoutIds.bottomBarActive;
				} else {
					layoutId = LayoutIds.bottomBar;
				}
				leftBar = (LinearLayout) inflater.inflate(layoutId, null);
				leftMenuWidth = edgePixels+edgePixels/2;
				leftBarWidth = edgePixels/2;
				centreBoxHeight = DisplayInfo.shortSide-leftMenuWidth-leftBarWidth;
				// The bar spans the full width and is 1.5 times leftInset tall; the container
				// height is set so that padding, container and bar add up to shortSide.
				leftBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, leftMenuWidth));
				View centreBox = rootView.findViewById(ViewIds.pageContainer);
				centreBox.getLayoutParams().height = centreBoxHeight;
				BaseScreen.styleLabelBoxBottom(leftBar.findViewById(ViewIds.bottomLabelBox));
				((ViewGroup)rootView).addView(leftBar);
				fullLayoutView = leftBar;
			} else if (DisplayInfo.topInsetPercent > 9.8f) {
				layoutId = LayoutIds.pageFrameSideBar;
				rootView = inflater.inflate(layoutId, null);
				rootView.setPadding(0, edgePixels, 0, edgePixels);
				if (DeviceCapabilities.isStatePaused()) {
					layoutId = LayoutIds.sideBarPaused;
				} else if (DeviceCapabilities.isStateActive()) {
					layoutId = LayoutIds.sideBarActive;
				} else {
					layoutId = LayoutIds.sideBar;
				}
				leftBarWidth = 2*leftZoneWidth;
				centreBoxWidth = DisplayInfo.longSide-leftBarWidth-leftMenuWidth;
				View centreBox = rootView.findViewById(ViewIds.pageContainer);
				centreBox.getLayoutParams().width = centreBoxWidth;
				leftBar = (LinearLayout) inflater.inflate(layoutId, null);
				leftBar.setLayoutParams(new ViewGroup.LayoutParams(leftBarWidth, ViewGroup.LayoutParams.MATCH_PARENT));
				BaseScreen.styleLabelBoxLeft(leftBar.findViewById(ViewIds.leftLabelBox));
				((ViewGroup)rootView).addView(leftBar, 0);
				// The bar was inserted at index 0, ahead of the container; recording it here
				// selects bind mode 3 in loadPage.
				splitLayoutView = leftBar;
			} else {
				// When neither inset is large enough for a bar, the plain frame gets inset padding
				// on all sides and no navigation buttons are bound.
				rootView = inflater.inflate(LayoutIds.pageFrame, null);
				rootView.setPadding(leftZoneWidth, edgePixels, leftZoneWidth, edgePixels);
			}
			// Black fills the padded inset areas in all three adjusted frames.
			rootView.setBackgroundColor(Color.BLACK);
		} else {
			rootView = inflater.inflate(LayoutIds.pageFrame, null);
		}
	}

	/**
	 * Forwards to BaseScreen.bindSelectButton with a null fourth argument and this page's activity.
	 */
	void bindButtonLayout(int btnId, int targetPageId, View viewTarget, int mode, BaseScreen page) {
		BaseScreen.bindSelectButton(btnId, targetPageId, viewTarget, null, mode, page, activity);
	}
	
	/**
	 * Binds the navigation buttons for the current device state: 7 when paused, 7 when active and
	 * 12 otherwise. In the active set, sequencerPageButton leads to synthesizerMainId; in the last
	 * set, it leads to trackSequencerId.
	 */
	void bindAllButtons(View viewTarget, BaseScreen page, int mode) {
		if (DeviceCapabilities.isStatePaused()) {
			bindButtonLayout(ViewIds.patternSettingsButton, BaseScreenFactory.patternSettingsId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.efxSettingsButton, BaseScreenFactory.efxSettingsId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.masterSettingsButton, BaseScreenFactory.masterSettingsId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.mixerButton, BaseScreenFactory.mixerId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.synthesizerMainButton, BaseScreenFactory.synthesizerMainId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.drumPadsButton, BaseScreenFactory.drumPadsId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.mainScreenButton, BaseScreenFactory.mainScreenId, viewTarget, mode, page);
		} else if (DeviceCapabilities.isStateActive()) {
			bindButtonLayout(ViewIds.patternSettingsButton, BaseScreenFactory.patternSettingsId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.efxSettingsButton, BaseScreenFactory.efxSettingsId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.masterSettingsButton, BaseScreenFactory.masterSettingsId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.mixerButton, BaseScreenFactory.mixerId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.sequencerPageButton, BaseScreenFactory.synthesizerMainId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.pianoRollButton, BaseScreenFactory.pianoRollId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.polySequencerButton, BaseScreenFactory.polySequencerId, viewTarget, mode, page);
		} else {
			bindButtonLayout(ViewIds.patternSettingsButton, BaseScreenFactory.patternSettingsId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.efxSettingsButton, BaseScreenFactory.efxSettingsId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.masterSettingsButton, BaseScreenFactory.masterSettingsId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.mixerButton, BaseScreenFactory.mixerId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.noteSequencerButton, BaseScreenFactory.noteSequencerId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.synthesizerMainButton, BaseScreenFactory.synthesizerMainId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.patternSelectorButton, BaseScreenFactory.patternSelectorId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.drumPadsButton, BaseScreenFactory.drumPadsId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.sequencerPageButton, BaseScreenFactory.trackSequencerId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.polySequencerButton, BaseScreenFactory.polySequencerId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.pianoRollButton, BaseScreenFactory.pianoRollId, viewTarget, mode, page);
			bindButtonLayout(ViewIds.mainScreenButton, BaseScreenFactory.mainScreenId, viewTarget, mode, page);
		}
	}

	/**
	 * Opens a given page on first load. If a page reload is performed instead, the current
	 * sub-page being shown is loaded.
	 */
	public void showPage(int currentMainPage) {
		// A nonzero static index means a page was already loaded, so that page is restored instead
		// of the requested one.
		if (currentPageIndex != 0) {
			loadPage(currentPageIndex);
		} else {
			loadPage(currentMainPage);
		}
	}
	
	public boolean isCacheEmpty() {
		return pageCache.size == 0;
	}
	
	/**
	 * Requires a current page. Returns true only when that page needed a refresh, after forcing
	 * the refresh.
	 */
	public boolean closePage() {
		boolean needsRefreshThis = false;
		if (page.needsRefresh()) {
			page.forceRefresh();
			needsRefreshThis = true;
		}
		return needsRefreshThis;
	}
	
	private void loadPage(int layoutId) {
		// The old page is released before the new one is prepared, so its touch listeners and any
		// pending refresh are handled first.
		releaseCurrentPage();
		BaseScreen newpage = prepareScreen(layoutId);
		this.page = newpage;
		RelativeLayout overlay = (RelativeLayout)rootView.findViewById(ViewIds.pageContainer);
		// Emptying the container first leaves only the new page's view in it.
		overlay.removeAllViews();
		attachPage(overlay);
		currentPageIndex = layoutId;
		// make the page content visible after a short delay
		Handler handler = new Handler();
		// A Handler built without a looper uses the calling thread's looper, so loadPage must run
		// on a looper thread such as the UI thread.
		handler.postDelayed(new ShowViewRunnable(this, newpage), 100);
		if (fullLayoutView != null) {
			bindAllButtons(fullLayoutView, page, 2);
		} else if (splitLayoutView != null) {
			bindAllButtons(splitLayoutView, page, 3);
		}
		// Reports the page title, looked up by the same id, with a "|LS" suffix.
		activity.onAdAttached(screenTitles.get(layoutId)+"|LS");
	}
	
	public void gotoPage(int newPageId) {
		// Opening the entry page for the current state wipes the history, so it starts over from
		// there. That page is the poly sequencer when active and the main screen when idle or
		// paused.
		if ((DeviceCapabilities.isStateActive() && newPageId == BaseScreenFactory.polySequencerId) ||
				(DeviceCapabilities.isStateIdle() && newPageId == BaseScreenFactory.mainScreenId) ||
				(DeviceCapabilities.isStatePaused() && newPageId == BaseScreenFactory.mainScreenId)) {
			pageCache.clear();
		} else {
			// Otherwise, any older entry for the target is removed and the current page's layoutId
			// is pushed, so the target never appears in its own history. Example: with history [A]
			// while on B, going to A removes A and pushes B, giving [B]. This path requires a
			// current page.
			int targetPosition = pageCache.indexOf(newPageId);
			if (targetPosition != -1) {
				pageCache.removeAt(targetPosition);
			}
			pageCache.push(page.layoutId);
		}
		loadPage(newPageId);
	}

	public void reloadCurrentPage() {
		// Goes back by removing the top id and loading it, without pushing the page being left.
		// Nothing here guards an empty history; isCacheEmpty is the check available to callers.
		int previousPageId = pageCache.peek();
		pageCache.pop();
		loadPage(previousPageId);
	}
	
	private void attachPage(RelativeLayout overlay) {
		if (page != null) {
			// The page receives the factory's touchDispatcher before its view is added to the
			// container.
			page.touchDispatcher = touchDispatcher;
			overlay.addView(page.rootView);
			page.setOverlay(overlay);
		}
	}

	private void releaseCurrentPage() {
		if (page != null) {
			// The old page's touch listeners are cleared and any pending refresh is run before the
			// reference is dropped.
			page.clearTouchListeners();
			page.refreshIfNeeded();
			page = null;
		}
	}

	public boolean isPageVisible() {
		// True only when a page is loaded and that page reports a linked main screen.
		return page != null && page.hasLinkedMainScreen();
	}

	public void releasePage() {
		releaseCurrentPage();
	}
}
