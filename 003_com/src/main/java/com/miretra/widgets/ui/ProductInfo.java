package com.miretra.widgets.ui;

/**
 * Simple text strings that may or may not be used by the widgets/dialogs and so on - in
 * any case, not essential to contain this stuff
 */
public class ProductInfo {

    /**
     * All fields may be null; PersistentFrame sets an icon only when iconName and an icon factory
     * are given.
     */
    private final String name;

    private final String subtitle;

    private final String iconName;

    private final Version version;

    public ProductInfo(String name, String subtitle, Version version, String iconName) {
        this.name = name;
        this.subtitle = subtitle;
        this.version = version;
        this.iconName = iconName;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getName() {
        return name;
    }

    public final Version getVersion() {
        return version;
    }

    public final String getIconName() {
        return iconName;
    }

}
