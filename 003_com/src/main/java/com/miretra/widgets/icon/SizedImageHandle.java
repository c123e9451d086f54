/*
 * Lazily loads an image by name through the owning CachingIconFactory's loader and keeps one
 * plain, one scaled and one disabled icon per handle. The factory uses a handle as its own cache
 * key, so equality covers factory identity, name and target size. Each icon is created on first
 * request and reused afterward.
 */
package com.miretra.widgets.icon;

import java.awt.Image;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class SizedImageHandle implements ImageHandle
{
    private final CachingIconFactory ihf;

    private final String name;

    private final int width, height;
    private ImageIcon plainIcon = null, scaledIcon = null;
    private Icon disabledIcon = null;

    public SizedImageHandle(CachingIconFactory ihf, String name, int width, int height)
    {
        this.ihf = ihf;
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public String getName()
    {
        return name;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public ImageIcon getScaledIcon()
    {
        return getIcon(true);
    }

    public ImageIcon getIcon(boolean scaled)
    {
        if(scaled)
        {
            if(scaledIcon == null)
                scaledIcon = loadIcon(scaled);

            return scaledIcon;
        }
        else
        {
            if(plainIcon == null)
                plainIcon = loadIcon(scaled);

            return plainIcon;
        }
    }

    /**
     * Any failure prints a warning and yields an empty ImageIcon, which getIcon then caches, so
     * the load is not retried.
     */
    private ImageIcon loadIcon(boolean scaled)
    {
        try
        {
            URL url = ihf.loader.getURL(name);

            ImageIcon ii = new ImageIcon(url);

            // For positive width and height the scaled image has exactly that size, whatever the
            // file's own size.
            if(scaled)
                ii = new ImageIcon(ii.getImage().getScaledInstance(width, height,
                        Image.SCALE_SMOOTH));

            return ii;
        }
        catch(Exception e)
        {
            System.err.println("WARNING: failed to load image " + name);
            return new ImageIcon();
        }
    }

    public Image getImage()
    {
        return getScaledIcon().getImage();
    }

    public boolean equals(Object o)
    {
        if(o == null || !(o instanceof SizedImageHandle))
            return false;

        SizedImageHandle test = (SizedImageHandle)o;

        return ihf == test.ihf && width == test.width && height == test.height
                && name.equals(test.name);
    }

    /**
     * Only the name is hashed; equal handles share a name, so this stays consistent with equals,
     * and handles differing only in size land in the same bucket. The name must be non-null.
     */
    public int hashCode()
    {
        return name.hashCode();
    }

    public Icon getDisabledIcon()
    {
        // let a button derive the greyed-out version of the scaled icon
        if(disabledIcon == null)
        {
            JButton test = new JButton(getScaledIcon());
            disabledIcon = test.getDisabledIcon();
        }
        return disabledIcon;
    }

}
