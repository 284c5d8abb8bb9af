/*
 * Reads the shouldUseCustomClose flag from the params and forwards it to the display controller.
 */
package com.elmelia.ads.lw.mraid;

import java.util.Map;

class SetUseCustomCloseCommand extends MraidCommand {
	SetUseCustomCloseCommand(Map<String, String> args, LVDOMraidView adView) {
		super(args, adView);
	}

	@Override
	void execute() {
		boolean shouldUseCustomClose = getBoolean("shouldUseCustomClose");
		view.getDisplayController().setUseCustomClose(shouldUseCustomClose);
	}
}
