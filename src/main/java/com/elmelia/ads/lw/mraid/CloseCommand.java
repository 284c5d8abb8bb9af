/*
 * Handles the MRAID close command by asking the view's display controller to close, ignoring all
 * params.
 */
package com.elmelia.ads.lw.mraid;

import java.util.Map;

class CloseCommand extends MraidCommand {
	CloseCommand(Map<String, String> params, LVDOMraidView adView) {
		super(params, adView);
	}

	@Override
	void execute() {
		view.getDisplayController().close();
	}
}
