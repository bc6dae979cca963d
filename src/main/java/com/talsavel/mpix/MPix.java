/*
 * Entry point: createGameEngine loads the saved settings before building the engine, and
 * getVersion falls back to a default when the descriptor has no version.
 */
package com.talsavel.mpix;

import org.talsavel.framework.core.GameEngine;
import org.talsavel.framework.core.xMidlet;

public class MPix extends xMidlet {
	protected final GameEngine createGameEngine() {
		SettingsStore.getInstance().load();
		return new AppEngine(this);
	}

	public final String getVersion() {
		String version = getAppProperty("MIDlet-Version");
		if (version == null) {
			version = "1.0.0";
		}
		return version;
	}
}
