/*
 * Handles the expand command. It reads the w, h and url params and the custom-close and
 * orientation-lock flags, substitutes default sizes for non-positive ones, and asks the display
 * controller to expand.
 */
package com.elmelia.ads.lw.mraid;

import java.util.Map;

class ExpandCommand extends MraidCommand {
	ExpandCommand(Map<String, String> params, LVDOMraidView adView) {
		super(params, adView);
	}

	@Override
	void execute() {
		int w = getInt("w");
		int h = getInt("h");
		String url = getString("url");
		boolean shouldUseCustomClose = getBoolean("shouldUseCustomClose");
			boolean lockOrientation = getBoolean("lockOrientation");
		// Non-positive sizes fall back to the display controller's defaults
		if(w <= 0) {
			w = view.getDisplayController().defaultWidth;
		}
		if(h <= 0) {
			h = view.getDisplayController().defaultHeight;
		}
		// For example, w=0 and h=250 expands at the controller's defaultWidth by 250.
		view.getDisplayController().expand(url, w, h, shouldUseCustomClose, lockOrientation);
	}
}
