package com.miretra.foundation.layering;

import java.awt.Color;

public class Palette {
		
	private static String [] palette = {
		"#e0818e", "#e5826c", "#d0935e", "#dcc06e", "#b8ab80",
		"#e2d76c", "#98a249", "#a3c36f", "#c3ee92", "#789e54",
		"#c5e2ae", "#48ab70", "#6dd093", "#8bf3ba", "#66a783",
		"#6ae6ba", "#75d4cd", "#8da2d8", "#bd8ad2",	"#df92cb"
	};
	
	/**
	 * @param range
	 * @return the palette colour at range, wrapping around the palette
	 */
	public static Color colorAt(int range){

		// The index wraps modulo 20, for example colorAt(23) gives entry 3.
		int size = range % palette.length;
		Color indexColor = java.awt.Color.decode(palette[size]);
		
		return indexColor;
	}

	
}
