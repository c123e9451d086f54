/*
 * Contract for a component that displays a TitledItem, through setItem or the separate content,
 * title, accessory and visibility setters.
 */
package com.miretra.widgets.titled;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * An object able to display a TitledItem.
 */
public interface TitledHost {
    public void setItem(TitledItem item);
    public void setContent(Component content);
    public void setTitle(String title);
    public void setAccessory(JComponent accessory);
    public void setShown(boolean shown);
}
