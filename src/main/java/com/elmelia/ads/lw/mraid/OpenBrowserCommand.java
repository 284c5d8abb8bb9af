/*
 * Opens the url param through the view's browser controller; the url is not checked here.
 */
package com.elmelia.ads.lw.mraid;

import java.util.Map;

class OpenBrowserCommand extends MraidCommand {
	OpenBrowserCommand(Map<String, String> args, LVDOMraidView adView) {
		super(args, adView);
	}

	@Override
	void execute() {
		String url = getString("url");
		view.getBrowserController().open(url);
	}
}
