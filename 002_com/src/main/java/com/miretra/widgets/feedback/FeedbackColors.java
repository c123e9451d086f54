package com.miretra.widgets.feedback;

import com.miretra.foundation.partition.ViewGroup;

import java.awt.Color;

import javax.swing.JTable;

/**
 * For view partitions, given their level, how to get a pair of colors to render them
 *
 */
public class FeedbackColors {
	
	/**
	 * Read once at class load from a throwaway JTable, so it reflects the look and feel installed
	 * at that moment.
	 */
	public static final Color selectionBackground = new JTable().getSelectionBackground();
	
	public static final Color[] redPalette = new Color[] {
		new Color(128, 0, 0), new Color(255, 128, 128)
	};
	
	public static final Color[] lightGrayPalette = new Color[] {
		Color.LIGHT_GRAY, new Color(235, 235, 235)
	};	
	
	public static final Color[] orangePalette = new Color[] {
	    new Color(255, 148, 84), new Color(255, 214, 158)
	};	
	
	public static final Color[] purplePalette = new Color[] {
		new Color(128, 0, 128), Color.LIGHT_GRAY
	};
		
	public static final Color[] darkGrayPalette = new Color[] {
		Color.DARK_GRAY, Color.LIGHT_GRAY
	};
	
	/**
	 * Indexed by level. Slot 0 is never reassigned and stays a pair of nulls, and a level outside
	 * 0 to 4 throws ArrayIndexOutOfBoundsException.
	 */
	public static final Color[][] palettes = new Color[5][2];
	
	
	static {
		palettes[1] = redPalette;
		palettes[2] = lightGrayPalette;
		// Levels 2 and 3 share one pair.
		palettes[3] = lightGrayPalette;
		palettes[4] = orangePalette;
		
	}
	
	
	/**
	 * @param v the view group the color is for
	 * @param intense true for the second color of the pair, false for the first
	 */
	public static Color getColor(ViewGroup v, boolean intense) {
		return getColor(v.getLevel() , intense);
	}
	

	/**
	 * @param intense true for the second color of the pair, false for the first
	 */
	public static Color getColor(int level, boolean intense) {
		// Index 1 is the second color of the pair, index 0 the first.
		int i = intense ? 1:0;
		return palettes[level][i];
	}
}
