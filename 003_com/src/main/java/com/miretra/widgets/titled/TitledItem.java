package com.miretra.widgets.titled;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * Content shown by a TitledHost; the hosts here read the getters, then call setOwner.
 */
public interface TitledItem {
 
    public Component getContent();
    public String getDefaultTitle();
    /**
     * May be null; the hosts here then keep the accessory they already show.
     */
    public JComponent getAccessory();

    /** 
     * Called by the providing host, to point at itself.
     */
    public void setOwner(TitledHost host);
    
    /**
     * Called when the item is detached from a host. 
     */
    public void detach(TitledHost host);
    
    /**
     * Called when the item's active state changes.
     */
    public void setActive(boolean active);
    
    /**
     * Sets the item's title.
     */
    public void setTitle(String title);    
}
