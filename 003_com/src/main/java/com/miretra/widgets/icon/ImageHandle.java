package com.miretra.widgets.icon;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 *  a reference to an image which has been bound to an IconFactory.
 * 
 */
public interface ImageHandle {
    public String getName();
    public int getWidth();
    public int getHeight();
    /**
     * Icon at the handle's width and height.
     */
    public ImageIcon getScaledIcon();
    /**
     * False gives the image at its natural size.
     */
    public ImageIcon getIcon(boolean scaled);
    public Image getImage();
    public Icon getDisabledIcon();
}
