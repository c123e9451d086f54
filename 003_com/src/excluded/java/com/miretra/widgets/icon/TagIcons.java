/*
 * Builds, once, a tag icon loaded through an IconFactory plus a half-transparent copy of it, and
 * picks between them from a tag shade that RollupCalculator computes for an edge or relationship.
 * getInstance creates the single instance on its first call, so only that call's factory is used
 * and later arguments are ignored.
 */
package com.miretra.widgets.icon;

import com.miretra.foundation.filter.RollupCalculator;
import com.miretra.foundation.filter.Relationship;
import com.miretra.foundation.graph.Edge;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TagIcons {
    private static TagIcons instance = null;
    
    public final ImageIcon taggedIcon;
    public final ImageIcon faintIcon;

    public static TagIcons getInstance(IconFactory factory) {
        if (instance==null) {
            instance = new TagIcons(factory);
        }
        return instance;
    }
    
    private TagIcons(IconFactory factory) {    
        
        Image img = factory.getImage("tagged.gif").getIcon(false).getImage();            
        taggedIcon = new ImageIcon(img);        
        // Same size as the tagged icon; a new TYPE_INT_ARGB image starts fully transparent, so
        // only the drawn pixels show.
        BufferedImage greyTaggedImage = new BufferedImage(taggedIcon.getIconWidth(), 
            taggedIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        
        Graphics2D g2 = greyTaggedImage.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, 
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
        // Drawing with SRC_OVER at alpha 0.5 onto the transparent buffer halves each source
        // pixel's opacity, so an opaque pixel ends at half alpha.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
        
        g2.drawImage(img, 0, 0, null);
        g2.dispose();
        
        faintIcon = new ImageIcon(greyTaggedImage);              
    }
    
    public Icon getIcon(Edge e) {    
        return getIcon( RollupCalculator.getEdgeTagShade(e) );
    }      
        
    public Icon getIcon(Relationship e) {    
        return getIcon(RollupCalculator.getRelationshipTagShade(e));
    }    
    
    /**
     * A shade of 1 yields the full icon and 3 the faint one; any other value, such as 0 or 2,
     * yields null.
     */
    public Icon getIcon(int tagShade) {       
        
        // 1 is fully tagged, 3 is partly tagged
        if (tagShade==1)
            return taggedIcon;
        else if (tagShade==3)
            return faintIcon;
        else
            return null;
    }
}
