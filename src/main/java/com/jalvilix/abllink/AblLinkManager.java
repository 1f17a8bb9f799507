/*
 * Controls one static AblLink engine, running it only while both the saved preference and the user
 * switch are on. init must come first: it binds a Handler, reads the saved preference and creates
 * the engine. The audio side then calls tick or disabledTick for each buffer; tick refreshes the
 * peer count when the native flags ask, which notifies listeners and posts a PeerCountToast.
 * shutdown clears the state and releases the engine.
 */
package com.jalvilix.abllink;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

public final class AblLinkManager {

	static AblLink link;
	/**
	 * justEnabled lets the first peer report after enabling skip the toast when no peers were
	 * found; showPeerToast clears it.
	 */
	static boolean justEnabled = false, engineEnabled;
	static EnabledListener enabledListener = null, peersListener;
	static PeerCountListener peerCountListener;
	static Context context;
	static Handler handler;
	static Toast toast;
	static int numPeers = 0;
	/**
	 * enabledPref mirrors the saved setting and userEnabled the caller's switch; refreshEnabled
	 * runs the engine only when both are true.
	 */
	static boolean enabledPref = false, userEnabled = false;


	static void showPeerToast(int peerCount) {

		if (handler == null || context == null) {

			return;
		}

		// Right after enabling, a count of 0 is not announced, while any later report is,
		// including 0.
		if (peerCount > 0 || !justEnabled) {

			handler.post(new PeerCountToast(peerCount));
		}

		if (justEnabled) {

			justEnabled = false;
		}
	}

	public static int getNumPeers() {

		return numPeers;
	}

	static void setNumPeers(int n) {

		if (peersListener != null) {

			// peersListener hears only crossings: 0 to 2 peers gives true, 2 to 3 nothing, 3 to 0
			// false.
			if (numPeers <= 0 && n > 0) {

				peersListener.onEnabledChanged(true);

			} else if (numPeers > 0 && n <= 0) {

				peersListener.onEnabledChanged(false);
			}
		}

		if (peerCountListener != null) {

			peerCountListener.onPeerCountChanged(n);
		}

		numPeers = n;
		showPeerToast(n);
	}

	public static boolean init(float tempo, Context context) {

		AblLinkManager.context = context;

		if (handler == null) {

			// new Handler() binds to the calling thread's Looper, so init must run on a thread
			// that has one; toasts are shown there.
			handler = new Handler();
		}

		boolean enabledPref;
		try {

			enabledPref = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ablLinkEnabled", false);

		} catch (Exception e) {

			enabledPref = false;
		}

		try {

			AblLink link = new AblLink();
			link.initEngine((double) tempo);
			AblLinkManager.link = link; // assign only when initEngine did not throw an exception

			// false: the value was just read, so it is written back only if refreshEnabled reports
			// something different.
			setEnabledPref(enabledPref, false);

		} catch (Exception | LinkageError e) {

			// A failure in construction or initEngine, including a missing native library, returns
			// false before link is assigned.
			return false;
		}

		return true;
	}

	public static void setEnabledListener(EnabledListener listener) {

		enabledListener = listener;
	}

	public static void setPeersListener(EnabledListener listener) {

		peersListener = listener;
	}

	public static void setPeerCountListener(PeerCountListener listener) {

		peerCountListener = listener;
	}

	public static boolean setEnabled(boolean enabled) {

		return setEnabledPref(enabled, true);
	}

	/**
	 * Returns refreshEnabled's result; with writePref false the setting is still saved when that
	 * result differs from it.
	 */
	private static boolean setEnabledPref(boolean enabled, boolean writePref) {

		if (enabled != enabledPref) {

			AblLinkManager.enabledPref = enabled;
		}

		enabled = refreshEnabled();

		if (!writePref && enabled != enabledPref) {

			writePref = true;
		}

		if (writePref) {

			try {

				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putBoolean("ablLinkEnabled", enabled);
				editor.commit();

			} catch (Exception e) {

			}
		}

		return enabled;
	}

	public static boolean isEnabledPref() {

		return enabledPref;
	}

	public static void setUserEnabled(boolean enabled) {

		if (enabled != userEnabled) {

			userEnabled = enabled;
		}

		refreshEnabled();
	}

	/**
	 * Only a change from engineEnabled reaches updateEngine; otherwise enabledPref is returned, so
	 * pref on with user off gives true while the engine stays off.
	 */
	private static boolean refreshEnabled() {

		boolean enabled = userEnabled && enabledPref;
		if (enabled != engineEnabled) {

			return updateEngine(enabled);
		}

		return enabledPref;
	}

	private static boolean updateEngine(boolean enabled) {

		if (link == null) {

			engineEnabled = false;
			return false;
		}

		boolean newEngineEnabled = false;
		boolean wasEngineEnabled = engineEnabled;

		// On disabling, listeners hear false and the peer count drops to 0 before
		// link.enable(false) is called.
		if (engineEnabled && !enabled) {

			// reset the peer state when the engine gets disabled
			engineEnabled = false;

			if (numPeers > 0) {

				if (peersListener != null) {

					peersListener.onEnabledChanged(false);
				}
				if (peerCountListener != null) {

					peerCountListener.onPeerCountChanged(0);
				}
				numPeers = 0;
			}

			if (enabledListener != null) {

				enabledListener.onEnabledChanged(false);
			}
		}

		try {

			if (enabled != wasEngineEnabled) {

				if (enabled) {

					justEnabled = true;
				}

				link.enable(enabled);
				newEngineEnabled = link.isEnabled();
			}

		} catch (Exception e) {

			newEngineEnabled = false;
		}

		// engineEnabled and enabledListener turn true only when isEnabled confirms it; a throwing
		// native call counts as off.
		if (newEngineEnabled && !engineEnabled) {

			engineEnabled = newEngineEnabled;

			if (enabledListener != null) {

				enabledListener.onEnabledChanged(true);
			}
		}

		return newEngineEnabled;
	}

	public static boolean isEngineEnabled() {

		return engineEnabled;
	}

	// bit 0 of the result triggers a peer count refresh
	public static int     tick(int numFrames) {

		// link is used without a check, so this requires a successful init.
		int syncFlags = link.ablLinkTick(numFrames);
		if ((syncFlags & 1) == 1) {
		
			setNumPeers(link.numPeers());
		}
		return syncFlags;
    }

	public static void disabledTick(int numFrames) {

		if (link == null) {

			return;
		}

		link.ablLinkDisabledTick(numFrames);
    }

    public static float getTempo() {

        return (float)link.getIncTempo();
    }

    public static void setTempo(double tempo) {

    	// While the engine is on, tempo goes to presetTempo; otherwise to refreshTempo whenever an
    	// engine exists.
    	if (engineEnabled) {

            link.presetTempo(tempo);

    	} else if (link != null) {

    		link.refreshTempo(tempo);
    	}
    }

    public static void setOffset(double ms) {

   		if (link != null) {

   	        link.setOffsetMs(ms);
   		}
    }

    public static void setQuantum(double q) {

    	if (engineEnabled) {

    		link.setQuantum(q);
    	}
    }

    public static double getPhase() {

    	return link.getIncCurrPhase();
    }

    public static double getStep() {

    	return link.getIncCurrStep();
    }

    public static void reset(double beat, double phase) {

    	if (engineEnabled) {

    		link.reset(beat, phase);
    	}
    }

    public static boolean isReady() {

    	return link != null && context != null && handler != null;
    }

    public static void shutdown() {

    	engineEnabled = false;
    	userEnabled = false;
    	enabledPref = false;
    	numPeers = 0;
    	enabledListener = null;
    	peersListener = null;
    	toast = null;
    	handler = null;
    	context = null;

    	if (link != null) {

    		link.enable(false);
    		link.shutdownEngine();
    		link = null;
    	}
    }
}
