/*
 * Handles the close-expanded command by delegating to the display controller's closeExpanded,
 * ignoring all params.
 */
package com.elmelia.ads.lw.mraid;

import java.util.Map;

class CloseExpandedCommand extends MraidCommand {

	CloseExpandedCommand(Map<String, String> params, LVDOMraidView adView) {
		super(params, adView);
	}

	@Override
	void execute() {
		view.getDisplayController().closeExpanded();
	}
}
