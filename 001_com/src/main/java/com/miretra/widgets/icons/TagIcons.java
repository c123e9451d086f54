/*
 * Holds one shared pair of tag icons, created by the first getInstance call: the tagged.gif image
 * as loaded and a copy drawn at 50% opacity. Edges and relationships are classified by
 * EdgeFlags.classifyUpper, and the resulting state picks which icon to return.
 */
package com.miretra.widgets.icons;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.hinode.EdgeFlags;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TagIcons {

    private static TagIcons instance = null;

    public final ImageIcon normalIcon;

    public final ImageIcon fadedIcon;

    public static TagIcons getInstance(IconFactory factory) {
        // The first caller's factory builds the shared instance; factories passed in later calls
        // are not used.
        if (instance == null) {
            instance = new TagIcons(factory);
        }
        return instance;
    }

    private TagIcons(IconFactory icons) {
        Image norm = icons.getIconDef("tagged.gif").getImageIcon(false).getImage();

        normalIcon = new ImageIcon(norm);

        // create 50% transparent image
        BufferedImage fadedImg = new BufferedImage(normalIcon.getIconWidth(), normalIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = fadedImg.createGraphics();

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F));
        g2.drawImage(norm, 0, 0, null);
        g2.dispose();

        fadedIcon = new ImageIcon(fadedImg);
    }

    public Icon getGraphIcon(Edge e) {
        return getIconByState(EdgeFlags.classifyUpper(e));
    }

    /**
     * The tag state of the relationship's rollup flags (the 268435456/536870912 tag pair).
     */
    public Icon getViewIcon(com.miretra.foundation.hinode.Relationship r) {
        return getIconByState(EdgeFlags.classifyUpper(r));
    }

    public Icon getIconByState(int state) {
        // State 1 gives the full icon, 3 the faded one, and any other state null, so callers must
        // allow for no icon.
        if (state == 1) {
            return normalIcon;
        } else if (state == 3) {
            return fadedIcon;
        } else {
            return null;
        }
    }
}
