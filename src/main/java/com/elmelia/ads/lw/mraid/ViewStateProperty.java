/*
 * Renders a view state as a property fragment: the enum's toString, lower-cased and single-quoted,
 * after a state key.
 */
package com.elmelia.ads.lw.mraid;

class ViewStateProperty extends MraidProperty {
	private final LVDOMraidView.ViewState state;

	ViewStateProperty(final LVDOMraidView.ViewState state) {
		super();
		this.state = state;
	}

	public static ViewStateProperty create(final LVDOMraidView.ViewState state) {
		return new ViewStateProperty(state);
	}

	@Override
	public String describe() {
		return "state: '" + state.toString().toLowerCase() + "'";
	}
}
