/*
 * Lays out three screens, main, top and bottom, in three slots of an inflated portrait layout and
 * lets the top and bottom slots cycle through a list of screen ids that depends on device state.
 * restoreLayoutSelection must run first: it builds the list, shows the main screen, then reads the
 * saved top and bottom screen names from default shared preferences and selects them. Cycling and
 * savePanelSelection write names back under the same keys. Every slot change clears the old
 * screen, attaches the new screen's root view and posts a runnable that shows it 100 ms later. A
 * static layout mode, shared by all instances, decides which slot holds which screen.
 */
package com.jalvilix.gstompercommon;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import com.jalvilix.android.common.util.DisplayInfo;

import java.util.Map;

public abstract class PanelSwitcher extends BaseScreenFactory {
    /**
     * Static slot arrangement; setLayoutMode keeps the three slot ids below in step with it. The
     * initial ids match the default branch of that switch.
     */
    private static int layoutMode = 2;
    private static int topLayoutId = ViewIds.portraitSlot1;
    private static int bottomLayoutId = ViewIds.portraitSlot2;
    private static int mainLayoutId = ViewIds.portraitSlot3;
    /**
     * Each of the three screen fields is null until its slot is first filled and again after the
     * matching clear method.
     */
    public BaseScreen mainPanel;
    BaseScreen topPanel;
    BaseScreen bottomPanel;
    /**
     * Parallel to panelNames: entry i of both describes the same screen, and cycling saves
     * panelNames[i] for the chosen panelIds[i]. Both arrays are rebuilt by restoreLayoutSelection.
     */
    private int[] panelIds;
    private String[] panelNames;
    /**
     * -1 means no position yet; the find methods then start from the first or last entry.
     */
    private int topIndex = -1;
    private int bottomIndex = -1;
    /**
     * Root of the inflated layout that holds the three slot containers.
     */
    public View view;

    public PanelSwitcher(GstomperBaseActivity activity) {
        super(activity);
        // Inflated with no parent, so the owner of this object must add view to the screen itself.
        view = LayoutInflater.from(activity).inflate(LayoutIds.portraitPanels, null);
        // Left and right padding both use rightInset, top and bottom both use bottomInset, with
        // black filling the padded margin.
        if (DisplayInfo.aspectAdjusted) {
            view.setPadding(DisplayInfo.rightInset, DisplayInfo.bottomInset, DisplayInfo.rightInset, DisplayInfo.bottomInset);
            view.setBackgroundColor(Color.BLACK);
        }
    }

    public static int getLayoutMode() {
        return layoutMode;
    }

    /**
     * Only slot ids looked up after this call are affected; screens already attached stay in their
     * current containers.
     */
    public static void setLayoutMode(int mode) {
        layoutMode = mode;
        // Mode 1 puts main in the middle slot, mode 0 puts main first, and any other value gives
        // top, bottom, main. Example: setLayoutMode(0) puts main in portraitSlot1, top in
        // portraitSlot2, bottom in portraitSlot3.
        switch (layoutMode) {
            case 1:
                topLayoutId = ViewIds.portraitSlot1;
                mainLayoutId = ViewIds.portraitSlot2;
                bottomLayoutId = ViewIds.portraitSlot3;
                break;
            case 0:
                mainLayoutId = ViewIds.portraitSlot1;
                topLayoutId = ViewIds.portraitSlot2;
                bottomLayoutId = ViewIds.portraitSlot3;
                break;
            default:
                topLayoutId = ViewIds.portraitSlot1;
                bottomLayoutId = ViewIds.portraitSlot2;
                mainLayoutId = ViewIds.portraitSlot3;
                break;
        }
    }

    public void restoreLayoutSelection(int defaultMainId) {
        boolean statePlaying = DeviceCapabilities.isStateActive();
        boolean statePaused = DeviceCapabilities.isStatePaused();
        // The active state gets six screens, the paused state six others, and any other state all
        // eleven.
        if (statePlaying) {
            this.panelIds = new int[]{synthesizerMainId, pianoRollId, mixerId, efxSettingsId, masterSettingsId, patternSettingsId};
            this.panelNames = new String[]{"synthesizerMain", "pianoRoll", "mixer", "efxSettings", "masterSettings", "patternSettings"};
        } else if (statePaused) {
            this.panelIds = new int[]{trackSequencerId, drumPadsId, mixerId, efxSettingsId, masterSettingsId, patternSettingsId};
            this.panelNames = new String[]{"trackSequencer", "drumPads", "mixer", "efxSettings", "masterSettings", "patternSettings"};
        } else {
            this.panelIds = new int[]{noteSequencerId, trackSequencerId, drumPadsId, synthesizerMainId, polySequencerId, pianoRollId, mixerId, efxSettingsId, masterSettingsId, patternSelectorId, patternSettingsId};
            this.panelNames = new String[]{"noteSequencer", "trackSequencer", "drumPads", "synthesizerMain", "polySequencer", "pianoRoll", "mixer", "efxSettings", "masterSettings", "patternSelector", "patternSettings"};
        }
        // Reset so selectTopPanel and selectBottomPanel set fresh positions; a selected id that is
        // not in the new list leaves its index at -1.
        this.topIndex = -1;
        this.bottomIndex = -1;
        // The main screen is placed before the two cycling slots; defaultMainId does not have to
        // appear in the list.
        showMainPanel(defaultMainId);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults when nothing is saved: efxSettings on top with synthesizerMain (active) or
        // mixer (paused) below, otherwise polySequencer on top with synthesizerMain below.
        String topIdName = preferences.getString("portraitTopLtName", statePlaying ? "efxSettings" : statePaused ? "efxSettings" : "polySequencer");
        String bottomIdName = preferences.getString("portraitBottomLtName", statePlaying ? "synthesizerMain" : statePaused ? "mixer" : "synthesizerMain");
        // These locals are screen ids, not the static slot ids of the same names. Each saved name
        // must be a key of screenNames, because the looked-up value is unboxed to int.
        int topLayoutId = screenNames.get(topIdName);
        int bottomLayoutId = screenNames.get(bottomIdName);
        selectTopPanel(topLayoutId);
        selectBottomPanel(bottomLayoutId);
    }

    /**
     * Checks top, bottom, then main, and refreshes only the first that needs it, so each call
     * handles at most one screen; false means none needed it. All three screens must be set.
     */
    public boolean refreshFirstStalePanel() {
        boolean handled = true;
        if (topPanel.needsRefresh()) {
            topPanel.forceRefresh();
        } else if (bottomPanel.needsRefresh()) {
            bottomPanel.forceRefresh();
        } else if (mainPanel.needsRefresh()) {
            mainPanel.forceRefresh();
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * True when any of the three slots shows that screen id; all three screens must be set.
     */
    public boolean isPanelShown(int layoutId) {
        return topPanel.layoutId == layoutId || bottomPanel.layoutId == layoutId || mainPanel.layoutId == layoutId;
    }

    /**
     * Clears the old main screen, prepares the new one, empties the main slot container and
     * attaches the new screen's view there.
     */
    private void showMainPanel(int layoutId) {
        clearMainPanel();
        mainPanel = prepareScreen(layoutId);
        RelativeLayout view = (RelativeLayout) this.view.findViewById(mainLayoutId);
        view.removeAllViews();
        attachMainView(view);
        Runnable showPanel = new ShowMainPanelRunnable(this, mainPanel);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread with
        // one, normally the UI thread.
        new Handler().postDelayed(showPanel, 100L);
        // The event tag is the screen's title followed by "|PT|main"; the top and bottom slots use
        // "|PT|top" and "|PT|bottom".
        activity.onAdAttached(screenTitles.get(layoutId) + "|PT|main");
    }

    /**
     * Returns, and stores in topIndex, the next list position whose screen is shown in neither the
     * top nor the bottom slot.
     */
    private int findNextTopIndex(boolean fwd) {
        int layoutId;
        // With no position yet, forward starts at 0 and backward at the last entry.
        if (this.topIndex == -1) {
            if (fwd) {
                this.topIndex = 0;
            } else {
                this.topIndex = this.panelIds.length - 1;
            }
        }
        // skip panels already shown in the top or bottom slot, wrapping around
        while (true) {
            layoutId = this.panelIds[this.topIndex];
            if ((this.topPanel != null && layoutId == this.topPanel.layoutId) || (this.bottomPanel != null && layoutId == this.bottomPanel.layoutId)) {
                if (fwd) {
                    this.topIndex++;
                } else {
                    this.topIndex--;
                }
                // Wraps both ways. Example: six entries, top at index 2, bottom at index 3,
                // forward: 2 is skipped, then 3, and 4 is returned. The list must hold at least
                // one id shown in neither slot for the loop to return.
                if (this.topIndex < 0) {
                    this.topIndex = this.panelIds.length - 1;
                } else if (this.topIndex > this.panelIds.length - 1) {
                    this.topIndex = 0;
                }
            } else {
                return this.topIndex;
            }
        }
    }

    /**
     * Same search as findNextTopIndex, but it starts from and stores into bottomIndex; it still
     * skips screens shown in either slot.
     */
    private int findNextBottomIndex(boolean fwd) {
        int layoutId;
        if (this.bottomIndex == -1) {
            if (fwd) {
                this.bottomIndex = 0;
            } else {
                this.bottomIndex = this.panelIds.length - 1;
            }
        }
        // skip panels already shown in the top or bottom slot, wrapping around
        while (true) {
            layoutId = this.panelIds[this.bottomIndex];
            if ((this.topPanel != null && layoutId == this.topPanel.layoutId) || (this.bottomPanel != null && layoutId == this.bottomPanel.layoutId)) {
                if (fwd) {
                    this.bottomIndex++;
                } else {
                    this.bottomIndex--;
                }
                if (this.bottomIndex < 0) {
                    this.bottomIndex = this.panelIds.length - 1;
                } else if (this.bottomIndex > this.panelIds.length - 1) {
                    this.bottomIndex = 0;
                }
            } else {
                return this.bottomIndex;
            }
        }
    }

    /**
     * The old screen must be cleared before topPanel is reassigned, since clearTopPanel acts on
     * topPanel and attachTopView reads the new value.
     */
    private void setTopPanel(BaseScreen screen) {
        clearTopPanel();
        topPanel = screen;
        RelativeLayout view = (RelativeLayout) this.view.findViewById(topLayoutId);
        view.removeAllViews();
        attachTopView(view);
        Runnable showPanel = new ShowTopPanelRunnable(this, topPanel);
        // The new root view is shown 100 ms after it is attached, through a runnable bound to this
        // screen.
        new Handler().postDelayed(showPanel, 100L);
    }

    /**
     * Shows the given screen in the top slot without saving a preference.
     */
    private void selectTopPanel(int layoutId) {
        BaseScreen screen = prepareScreen(layoutId);
        setTopPanel(screen);
        // Moves topIndex to this id's position so later cycling continues from it; if the id is
        // not in the list, topIndex keeps its previous value.
        for (int i = 0; i < this.panelIds.length; i++) {
            if (this.panelIds[i] == layoutId) {
                topIndex = i;
                break;
            }
        }
        activity.onAdAttached(screenTitles.get(layoutId) + "|PT|top");
    }

    /**
     * Advances the top slot to the next free list entry in the given direction and saves its name,
     * so the next restoreLayoutSelection reselects it.
     */
    private void cycleTopPanel(boolean forward) {
        int i = findNextTopIndex(forward);
        int layoutId = this.panelIds[i];
        BaseScreen screen = prepareScreen(layoutId);
        setTopPanel(screen);
        activity.onAdAttached(screenTitles.get(layoutId) + "|PT|top");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("portraitTopLtName", this.panelNames[i]);
        editor.commit();
    }

    /**
     * Bottom-slot counterpart of setTopPanel, with the same clear-then-attach order and 100 ms
     * delayed show.
     */
    private void setBottomPanel(BaseScreen screen) {
        clearBottomPanel();
        bottomPanel = screen;
        RelativeLayout view = (RelativeLayout) this.view.findViewById(bottomLayoutId);
        view.removeAllViews();
        attachBottomView(view);
        Runnable showPanel = new ShowBottomPanelRunnable(this, bottomPanel);
        new Handler().postDelayed(showPanel, 100L);
    }

    /**
     * Shows the given screen in the bottom slot and moves bottomIndex to its list position when it
     * is in the list; no preference is saved.
     */
    private void selectBottomPanel(int layoutId) {
        BaseScreen screen = prepareScreen(layoutId);
        setBottomPanel(screen);
        for (int i = 0; i < this.panelIds.length; i++) {
            if (this.panelIds[i] == layoutId) {
                bottomIndex = i;
                break;
            }
        }
        activity.onAdAttached(screenTitles.get(layoutId) + "|PT|bottom");
    }

    /**
     * Advances the bottom slot to the next free list entry and saves its name under
     * "portraitBottomLtName".
     */
    private void cycleBottomPanel(boolean forward) {
        int i = findNextBottomIndex(forward);
        int layoutId = this.panelIds[i];
        BaseScreen screen = prepareScreen(layoutId);
        setBottomPanel(screen);
        activity.onAdAttached(screenTitles.get(layoutId) + "|PT|bottom");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("portraitBottomLtName", this.panelNames[i]);
        editor.commit();
    }

    /**
     * Puts layoutId in whichever cycling slot currently holds screen and saves its name under that
     * slot's key.
     */
    public void savePanelSelection(int layoutId, BaseScreen screen) {
        // Compared by identity; a screen in neither slot, including the main screen, changes
        // nothing.
        if (screen == topPanel) {
            selectTopPanel(layoutId);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = preferences.edit();
            // The name of the shown screen is saved, also when it is not in this state's list.
            editor.putString("portraitTopLtName", screenName(layoutId));
            editor.commit();
        } else if (screen == bottomPanel) {
            selectBottomPanel(layoutId);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("portraitBottomLtName", screenName(layoutId));
            editor.commit();
        }
    }

    /**
     * Reverse lookup in screenNames by linear scan, returning the first key whose value equals
     * layoutId, or null when none does.
     */
    private static String screenName(int layoutId) {
        for (Map.Entry<String, Integer> entry : screenNames.entrySet()) {
            if (entry.getValue() == layoutId) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Steps the slot holding this screen one entry backward; the main screen and screens in no
     * slot are ignored.
     */
    public void previousPanel(BaseScreen panel) {
        if (panel == topPanel) {
            cycleTopPanel(false);
        } else if (panel == bottomPanel) {
            cycleBottomPanel(false);
        }
    }

    /**
     * Steps the slot holding this screen one entry forward; the main screen and screens in no slot
     * are ignored.
     */
    public void nextPanel(BaseScreen panel) {
        if (panel == topPanel) {
            cycleTopPanel(true);
        } else if (panel == bottomPanel) {
            cycleBottomPanel(true);
        }
    }

    /**
     * Subclasses construct the screen for a given layout id.
     */
    @Override
    protected abstract BaseScreen buildScreen(int i);

    /**
     * Gives the screen the shared touchDispatcher, then adds its root view to the slot container
     * and passes that container to setOverlay.
     */
    private void attachTopView(RelativeLayout holder) {
        if (topPanel != null) {
            topPanel.touchDispatcher = touchDispatcher;
            holder.addView(topPanel.rootView);
            topPanel.setOverlay(holder);
        }
    }

    /**
     * Detaches the screen's touch listeners and runs refreshIfNeeded before releasing it.
     */
    private void clearTopPanel() {
        if (topPanel != null) {
            topPanel.clearTouchListeners();
            topPanel.refreshIfNeeded();
            topPanel = null;
        }
    }

    /**
     * Bottom-slot counterpart of attachTopView.
     */
    private void attachBottomView(RelativeLayout holder) {
        if (bottomPanel != null) {
            bottomPanel.touchDispatcher = touchDispatcher;
            holder.addView(bottomPanel.rootView);
            bottomPanel.setOverlay(holder);
        }
    }

    /**
     * Bottom-slot counterpart of clearTopPanel.
     */
    private void clearBottomPanel() {
        if (bottomPanel != null) {
            bottomPanel.clearTouchListeners();
            bottomPanel.refreshIfNeeded();
            bottomPanel = null;
        }
    }

    /**
     * Main-slot counterpart of attachTopView.
     */
    private void attachMainView(RelativeLayout holder) {
        if (mainPanel != null) {
            mainPanel.touchDispatcher = touchDispatcher;
            holder.addView(mainPanel.rootView);
            mainPanel.setOverlay(holder);
        }
    }

    /**
     * Main-slot counterpart of clearTopPanel.
     */
    private void clearMainPanel() {
        if (mainPanel != null) {
            mainPanel.clearTouchListeners();
            mainPanel.refreshIfNeeded();
            mainPanel = null;
        }
    }

    /**
     * True when any filled slot has a linked main screen; empty slots count as false.
     */
    public boolean hasVisiblePanel() {
        return (mainPanel != null && mainPanel.hasLinkedMainScreen())
                || (topPanel != null && topPanel.hasLinkedMainScreen())
                || (bottomPanel != null && bottomPanel.hasLinkedMainScreen());
    }

    /**
     * Leaves all three screens null, so refreshFirstStalePanel and isPanelShown need the slots
     * filled again before use.
     */
    public void clearAllPanels() {
        clearTopPanel();
        clearBottomPanel();
        clearMainPanel();
    }
}
