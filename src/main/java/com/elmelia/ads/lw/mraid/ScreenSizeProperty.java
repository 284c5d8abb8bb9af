/*
 * Renders a fixed screen size as a property fragment; for example, create(320, 480) describes as
 * screenSize: { width: 320, height: 480 }.
 */
package com.elmelia.ads.lw.mraid;

class ScreenSizeProperty extends MraidProperty {
	private final int width;
	private final int height;

	ScreenSizeProperty(final int width, final int height) {
		this.width = width;
		this.height = height;
	}

	public static ScreenSizeProperty create(final int width, final int height) {
		return new ScreenSizeProperty(width, height);
	}

	@Override
	public String describe() {
		return "screenSize: { " + "width: " + width + ", " + "height: " + height + " }";
	}
}
