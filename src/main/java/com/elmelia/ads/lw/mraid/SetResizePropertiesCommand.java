/*
 * Handles setResizeProperties by logging the width and height params and handing the whole params
 * map to the display controller.
 */
package com.elmelia.ads.lw.mraid;

import com.elmelia.ads.lw.LogUtils;

import java.util.Map;

class SetResizePropertiesCommand extends MraidCommand {
	SetResizePropertiesCommand(Map<String, String> args, LVDOMraidView adView) {
		super(args, adView);
	}

	@Override
	void execute() {
		// These getInt reads feed only the log lines; the controller receives the raw map.
		LogUtils.log("mraid", "width in SetResizeProperties : "+getInt("width"));
		LogUtils.log("mraid", "height in SetResizeProperties : "+getInt("height"));
		view.getDisplayController().setResizeProperties(params);
	}
}
