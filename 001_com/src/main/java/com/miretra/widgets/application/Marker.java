package com.miretra.widgets.application;

/**
 * Marks a file filter that chooses folders: while it is the chooser's filter, the chooser selects
 * folders only.
 */
public interface Marker {
}
