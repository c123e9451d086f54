package com.miretra.foundation.navigatable;

/**
 * A representation of an item/place in a model that can be navigated to.
 *
 */
public class NavigatableItem {

	/**
	 * Label and tooltip are public; path and signature may be null, and hasPath and hasSignature
	 * report whether each was given.
	 */
	public NavigatableItem(String label, String tooltip, String path, String signature) {
		this.label = label;
		this.tooltip = tooltip;
		this.path = path;
		this.signature = signature;
	}

	/**
	 * @return A label for display in a hint, navigation pane or programmbrowser
	 */
	public final String label;

	/**
	 * @return A tooltip description of this item for display in tooltips etc..
	 */
	public final String tooltip;

	private String path;
	private String signature;

	public boolean hasPath() {
		if (path != null) {
			return true;
		}
		return false;
	}

	public String getPathToNavigateTo()  {
		return path;
	}

	public boolean hasSignature() {
		if (signature != null) {
			return true;
		}
		return false;
	}

	/**
	 *
	 * @return FQN of navigatable item without any prefixes to type name
	 */
	public String getSignature() {
		return signature;
	}
}
