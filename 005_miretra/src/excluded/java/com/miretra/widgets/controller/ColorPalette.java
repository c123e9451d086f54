package com.miretra.widgets.controller;

import com.miretra.foundation.partition.PartitionGroup;

import java.awt.Color;

import javax.swing.JTable;

/**
 * Colours used by various displays for consistency.
 */
public class ColorPalette {


	/**
	 * Taken from a throwaway JTable when the class loads, so it matches the look and feel active
	 * at that time.
	 */
	public static final Color SELECTION_BACKGROUND = new JTable().getSelectionBackground();

	/**
	 * Each pair holds the fill colour at index 0 and the stroke colour at index 1.
	 */
	public static final Color[]
		TANGLE_COLOURS = {new Color(128, 0, 0), new Color(255, 128, 128)},
        NEUTRAL_COLOURS = {Color.LIGHT_GRAY, new Color(235, 235, 235)},
        FAT_COLOURS = {new Color(255,148,84), new Color(255, 214, 158)},
        CLASS_COLOURS = {new Color(128, 0, 128), Color.LIGHT_GRAY},
        GREY_COLOURS = {Color.DARK_GRAY, Color.LIGHT_GRAY};

    /**
     * Slot 0 stays a pair of nulls. Slots 2 and 3 share the neutral colours.
     */
    public static final Color[][] PALETTES = new Color[5][2];

    static {
        PALETTES[1] = TANGLE_COLOURS;
        PALETTES[2] = NEUTRAL_COLOURS;
        PALETTES[3] = NEUTRAL_COLOURS;
        PALETTES[4] = FAT_COLOURS;
    }

    /**
	 * @param group Not null.
     * @param selected colour for the "selected" stroke? else fill
	 */
	public static Color getColour(PartitionGroup group, boolean selected) {
		return getColour(group.getPaletteIndex(), selected);
	}

    /**
	 * @param model index into <code>PALETTES</code>.
     * @param stroke the "selected" stroke? else fill
	 */
	public static Color getColour(int model, boolean stroke) {
        int s = stroke ? 1 : 0;
		// model must be 0 to 4. For example, (1, true) gives the stroke (255,128,128), and model 0
		// gives null.
		return PALETTES[model][s];
	}
}
