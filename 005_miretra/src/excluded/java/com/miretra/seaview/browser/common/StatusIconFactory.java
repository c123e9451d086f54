/*
 * Builds item icons by putting status overlays on a base icon. createIcon reads the item's state
 * flags and picks at most one error-or-missing overlay and at most one tag overlay. The overlays
 * come from GIF providers loaded once per factory, and they are combined with the provider's
 * normal or highlight icon in a CompositeIcon.
 */
package com.miretra.seaview.browser.common;

import com.miretra.foundation.views.Item;
import com.miretra.seaview.browser.ProjectBrowser;
import com.miretra.widgets.icons.CompositeIcon;
import com.miretra.widgets.icons.IconProvider;
import com.miretra.widgets.icons.IconSource;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class StatusIconFactory {

	/**
	 * Spacing passed to the composite icon.
	 */
	private static final int ICON_SPACING = 5;

	/**
	 * Offset passed to the composite icon.
	 */
	private static final int ICON_OFFSET = 0;

	private final ProjectBrowser browser;

	/**
	 * Set of icons to use.
	 */
	private IconSet iconSet;

	public StatusIconFactory(ProjectBrowser host) {
		this.browser = host;
		this.iconSet = new IconSet(browser.getApp().getIconSource());
	}

	public Icon getIcon(Item elem, IconProvider normalIcons) {
		return createIcon(elem, normalIcons, false);
	}

	public Icon createIcon(Item elem, IconProvider normalIcons, boolean selected) {
		/*
		 * Create error and tag icon providers
		 */
		IconProvider errorIcon = null;
		IconProvider tagIcon = null;

		// flag 1: error, 0: missing, 2: tagged; state 1: set here, 3: set inside
		int errorState = elem.computeStateFlag(1);

		// Error comes before missing: the missing flag is read only when the error state is
		// neither 1 nor 3, so an item with both shows only the error overlay. State 1 picks the
		// plain icon and 3 the contains variant; any other value adds no overlay.
		if (errorState == 1)
			errorIcon = this.iconSet.errorIcon;

		else if (errorState == 3)
			errorIcon = this.iconSet.errorContainsIcon;

		else {
			int missingState = elem.computeStateFlag(0);
			if (missingState == 1)
				errorIcon = this.iconSet.missingIcon;

			else if (missingState == 3)
				errorIcon = this.iconSet.missingContainsIcon;
		}

		// The tag overlay is chosen on its own, so one icon can carry both an error and a tag
		// marker.
		int taggedState = elem.computeStateFlag(2);

		if (taggedState == 1)
			tagIcon = this.iconSet.taggedIcon;

		else if (taggedState == 3)
			tagIcon = this.iconSet.taggedContainsIcon;

		// An overlay that was not chosen is passed to CompositeIcon as null.
		ImageIcon eIcon = (errorIcon == null) ? null : errorIcon
				.getImage(false);

		ImageIcon tIcon = (tagIcon == null) ? null : tagIcon.getImage(false);
		/*
		 * Combine the base icon with the status overlays
		 */
		Icon normalIcon = selected ? normalIcons.getHighlightIcon()
				: normalIcons.getNormalIcon();

		// getIcon always passes selected as false, so it gets the normal base icon rather than the
		// highlight one.
		Icon icon = new CompositeIcon(normalIcon, eIcon, tIcon,
				ICON_SPACING, ICON_OFFSET);
		return icon;
	}

	/**
	 * Status overlay icons.
	 */
	private class IconSet {

		private final IconProvider errorIcon;
		private final IconProvider missingIcon;
		private final IconProvider errorContainsIcon;
		private final IconProvider missingContainsIcon;

		private final IconProvider taggedIcon;
		private final IconProvider taggedContainsIcon;

		IconSet(IconSource source) {

			this.errorIcon = source.getProvider("error.gif");
			this.missingIcon = source.getProvider("missing.gif");
			this.errorContainsIcon = source.getProvider("error-contains.gif");
			this.missingContainsIcon = source.getProvider("missing-contains.gif");

			this.taggedIcon = source.getProvider("tagged.gif");
			this.taggedContainsIcon = source.getProvider("tagged-contains.gif");

		}
	}

}
