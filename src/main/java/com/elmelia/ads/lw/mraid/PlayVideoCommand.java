/*
 * Plays the video named by the uri param through the display controller. When that param is null
 * or empty, it reports a playVideo error event on the view instead.
 */
package com.elmelia.ads.lw.mraid;

import java.util.Map;

class PlayVideoCommand extends MraidCommand {

	public PlayVideoCommand(Map<String, String> params, LVDOMraidView adView) {
		super(params, adView);
	}

	@Override
	void execute() {
		String url = getString("uri");
		// Only null and "" are rejected; a whitespace-only uri is passed on.
		if (url != null && !url.equals("")) {
			view.getDisplayController().playVideo(url);
		} else {
			view.fireErrorEvent("playVideo", "Video can't be played with null or empty URL");
		}
	}

}
