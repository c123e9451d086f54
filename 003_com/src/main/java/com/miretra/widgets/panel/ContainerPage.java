package com.miretra.widgets.panel;

/**
 * Marker interface.
 */
public interface ContainerPage {
}
