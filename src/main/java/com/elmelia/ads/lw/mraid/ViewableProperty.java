/*
 * Renders a viewable flag as a property fragment, giving viewable: true or viewable: false,
 * unquoted.
 */
package com.elmelia.ads.lw.mraid;

class ViewableProperty extends MraidProperty {
	private final boolean viewable;

	ViewableProperty(final boolean viewable) {
		super();
		this.viewable = viewable;
	}

	public static ViewableProperty create(final boolean viewable) {
		return new ViewableProperty(viewable);
	}

	@Override
	public String describe() {
		return "viewable: " + (viewable ? "true" : "false");
	}
}
