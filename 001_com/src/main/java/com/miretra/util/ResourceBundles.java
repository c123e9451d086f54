package com.miretra.util;

import java.util.ResourceBundle;

/**
 * A set of locale properties, used for I18N support
 */
public class ResourceBundles {
	/**
	 * Get the properties object
	 */
	public final static ResourceBundle bundleFor(Class cls, String bundleName) {
		// Loads the bundle named <package of cls>.resources.<bundleName>; a missing bundle throws
		// MissingResourceException.
		return ResourceBundle.getBundle(cls.getPackage().getName() + ".resources." + bundleName);
	}
}
