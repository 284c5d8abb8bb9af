/*
 * Passes the whole params map unchanged to the display controller's open method.
 */
package com.elmelia.ads.lw.mraid;

import java.util.Map;

class OpenCommand extends MraidCommand {
	OpenCommand(Map<String, String> params, LVDOMraidView adView) {
		super(params, adView);
	}

	@Override
	void execute() {
		view.getDisplayController().open(params);
	}
}
