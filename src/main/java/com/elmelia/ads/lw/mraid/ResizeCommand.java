/*
 * Handles the resize command. It reads the size, the x and y offsets, the custom close position,
 * the allowOffscreen flag and the url, then substitutes default sizes for non-positive ones and
 * passes everything to the display controller's resize.
 */
package com.elmelia.ads.lw.mraid;

import com.elmelia.ads.lw.LogUtils;

import java.util.Map;

class ResizeCommand extends MraidCommand {
	ResizeCommand(Map<String, String> params, LVDOMraidView adView) {
		super(params, adView);
	}

	@Override
	void execute() {
		int w, h, offsetX, offsetY;
		String customClosePosition;
		boolean allowOffscreen;

		w = getInt("w");
		// Logs the raw value before the fallback below, so a width of 0 logs as 0 even though the
		// default is then used.
		LogUtils.log("mraid", "width in resize: "+w);
		h = getInt("h");
		offsetX = getInt("x");
		offsetY = getInt("y");
		customClosePosition = getString("customClosePosition");
		allowOffscreen = getBoolean("allowOffscreen");
		LogUtils.log("mraid", "height in resize: "+h);
		String url = getString("url");
		// Non-positive sizes fall back to the display controller's defaults
		if(w <= 0) {
			w = view.getDisplayController().defaultWidth;
		}
		if(h <= 0) {
			h = view.getDisplayController().defaultHeight;
		}
		// Offsets, close position and allowOffscreen pass through unchecked; only width and height
		// get defaults.
		view.getDisplayController().resize(url, w, h, offsetX, offsetY, customClosePosition, allowOffscreen);
	}
}
