/*
 * Holds a placement type and renders it as a property fragment: describe lower-cases the enum's
 * toString and wraps it in single quotes after a placementType key.
 */
package com.elmelia.ads.lw.mraid;

class PlacementTypeProperty extends MraidProperty {
	private final LVDOMraidView.PlacementType placementType;

	PlacementTypeProperty(final LVDOMraidView.PlacementType placementType) {
		super();
		this.placementType = placementType;
	}

	public static PlacementTypeProperty create(final LVDOMraidView.PlacementType placementType) {
		return new PlacementTypeProperty(placementType);
	}

	@Override
	public String describe() {
		return "placementType: '" + placementType.toString().toLowerCase() + "'";
	}
}
