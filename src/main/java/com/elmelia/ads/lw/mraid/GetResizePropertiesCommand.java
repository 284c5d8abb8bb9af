/*
 * Answers getResizeProperties with an error event on the view, so the call never reaches the
 * display controller.
 */
package com.elmelia.ads.lw.mraid;

import java.util.Map;

class GetResizePropertiesCommand extends MraidCommand {
	GetResizePropertiesCommand(Map<String, String> args, LVDOMraidView adView) {
		super(args, adView);
	}

	@Override
	void execute() {
		view.fireErrorEvent("getResizeProperties", "Unsupported action getResizeProperties.");
	}
}
