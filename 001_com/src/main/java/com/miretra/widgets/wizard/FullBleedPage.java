package com.miretra.widgets.wizard;

/**
 * Marker interface that removes the wizard header; the panel is shown
 * without the header and without the default border.
 */

public interface FullBleedPage {
}
