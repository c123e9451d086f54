package com.miretra.widgets.application;

/**
 * Marks a file filter that chooses files: while it is the chooser's filter, the chooser selects
 * files only.
 */
public interface Flag {
}
