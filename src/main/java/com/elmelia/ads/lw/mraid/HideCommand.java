/*
 * Handles the hide command by delegating to the display controller, ignoring all params.
 */
package com.elmelia.ads.lw.mraid;

import java.util.Map;

class HideCommand extends MraidCommand {
	HideCommand(Map<String, String> params, LVDOMraidView adView) {
		super(params, adView);
	}

	@Override
	void execute() {
		view.getDisplayController().hide();
	}
}
