/*
 * Handles the show command by delegating to the display controller, ignoring all params.
 */
package com.elmelia.ads.lw.mraid;

import java.util.Map;

class ShowCommand extends MraidCommand {
	ShowCommand(Map<String, String> params, LVDOMraidView adView) {
		super(params, adView);
	}

	@Override
	void execute() {
		view.getDisplayController().show();
	}
}
