package com.miretra.util;

import java.util.ResourceBundle;

/**
 * A static class to simplify loading resource bundles. Load a resource bundle
 * by calling <code>getBundle(MyClass.class,"bundleName")</code> and the bundle
 * of that name from the package "resources" below the class's package will be loaded.
 */

public class ResourceBundles {

    public static final ResourceBundle getBundle(Class clazz, String name) {

        // For a class in com.miretra.util and name "messages", this loads
        // com.miretra.util.resources.messages for the default locale. A missing bundle throws
        // MissingResourceException.
        String packageName = clazz.getPackage().getName();
        String bundleName = packageName + ".resources." + name;

        ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

        return bundle;
    }
}
