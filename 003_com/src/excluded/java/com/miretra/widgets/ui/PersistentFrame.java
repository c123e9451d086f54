/*
 * A top-level application frame that takes its title and, when possible, its window icon from the
 * product info, starts at a relative size of 0.80 by 0.80, and keeps its bounds in options. save
 * writes the bounds under "bounds" in the "app-frame" subtree, and restore reads the same keys
 * back, so the two names must stay in step.
 */
package com.miretra.widgets.ui;

import com.miretra.util.properties.Options;
import com.miretra.util.properties.Optionable;
import com.miretra.widgets.WidgetSetup;
import com.miretra.widgets.icon.IconFactory;

import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * A frame whose bounds are saved to and restored from options.
 */
public class PersistentFrame extends JFrame implements Optionable {

    public PersistentFrame(final Environment env) {
        this(env.getProductInfo(), env.getResources());
    }

    public PersistentFrame(final ProductInfo info, IconFactory icons) {
        setTitle(info.getName());
        // The icon is set only when both an icon factory and an icon name are present; otherwise
        // the frame keeps its default icon.
        if (icons != null && info.getIconName() != null) {
            setIconImage(icons.getImage(info.getIconName()).getIcon(false).getImage());
        }

        WidgetSetup.setRelativeSize(this, 0.80, 0.80);
    }

    public void save(Options options) {
        Options mine = options.getOptions("app-frame");
        mine.setRectangle("bounds", this.getBounds());
    }

    public void restore(Options options) {
        // only location and size are restored
        Options mine = options.getOptions("app-frame");
        // Any failure while reading the rectangle is swallowed, and a null result is skipped, so
        // missing or unreadable saved bounds leave the starting size in place.
        try {
            Rectangle bounds = mine.getRectangle("bounds");
            if (bounds != null)
            {
                setBounds(bounds);
            }
        } catch (Exception ex) {
        }

    }

}
