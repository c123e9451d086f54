/*
 * Renders layer elements as labels whose text, font, colours and border follow the cell's state:
 * selection, focus, expansion, its name, and whether it sits inside a cell named "Tangle".
 * Backgrounds come from a walk up the parent chain, and the foreground and border are both derived
 * from that background, so a change to computeBackground shifts all three. Every element is
 * displayable and labelled. The inner DottedBorder paints alternating dashes on all four edges.
 */
package com.miretra.seaview.pages;

import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.util.ColorParser;
import com.miretra.widgets.color.Palette;
import com.miretra.widgets.layering.LayerElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * Renderer with customised labels & fonts.
 */
public class PageNodeRenderer extends LayeringLabel {

	public PageNodeRenderer(PageIconFactoryExt ui) {
		super(ui);
	}

	@Override
	public boolean isDisplayable(LayerElement le) {
		return true;
	}

	/**
	 * Both branches return true, so every cell gets a label whether or not it is a named pattern.
	 */
	@Override
	protected boolean shouldLabel(LSRCell cell) {
		/*
		 * Display names for named patterns
		 */
		if (cell.isNamePattern()) {
			return true;
		}

		/*
		 * Always label text
		 */
		return true;
	}

	@Override
	protected String getLabelText(LayerElement le) {
		String s = super.getLabelText(le);

		// In compact mode, text over ten characters is cut to its first eight plus "...", e.g.
		// "Dependencies" (12) becomes "Dependen..."; the cut happens before any markup is added.
		if (settings.isCompact() && s.length() > 10) {
			s = s.substring(0, 8) + "...";
		}
		// Expanded cells are underlined; the "<html>" prefix makes the Swing label render the
		// markup.
		if (le.getCell().isExpanded()) {
			return "<html><u>" + s + "</u>";
		} else {
			return s;
		}

	}

	@Override
	public Font getFont(LayerElement le) {
		if (le.isSelected()) {
			return LayeringElement.BOLD_FONT;
		} else {
			return LayeringElement.FONT;
		}
	}

	@Override
	public Color getForeground(LayerElement le) {
		/* Select-box styling */
		if ((severity == 1) || (severity == 3)) {
			return Palette.SELECTION_SHADES[0];
		}

		// Among named cells only Tangle varies: white when expanded (it then sits on the dark
		// shade set by computeBackground), blue inside another Tangle, red otherwise; every other
		// name is blue.
		String iconTyp = le.getCell().getNewName();
		if (iconTyp != null) {

			if (iconTyp.equals("Cluster")) {
				return Color.blue;
			} else if (iconTyp.equals("Tangle")) {
				if (le.getCell().isExpanded()) {
					return Color.white;
				} else if (le.getCell().hasAncestorNamed("Tangle")) {
					return Color.blue;
				} else {
					return Color.red;
				}
			} else if (iconTyp.equals("root")) {
				return Color.blue;
			} else {
				return Color.blue;
			}
		}

		// Unnamed cells anywhere below a Tangle are drawn white.
		if (le.getCell().hasAncestorNamed("Tangle")) {
			return Color.WHITE;
		} else {
			Color cl = getBackground(le);
			// Known palette shades map to a fixed black or white.
			if (cl.equals(Palette.LIGHT_SHADES[1])) {
				return Color.black;
			} else if (cl.equals(Palette.DARK_SHADES[1])) {
				return Color.white;
			} else if (cl.equals(Palette.LIGHT_SHADES[1])) {
				return Color.black;
			} else if (cl.equals(Palette.PASTEL_SHADES[1])) {
				return Color.black;
			} else {
				// For a background of (235,235,219) the inverse is (20,20,36), brightened to
				// (28,28,51); 235 is not below 78 or 128, so that dark colour is returned. A
				// background with red 60 inverts to red 195, brightened to 255, and 60 < 305 gives
				// white.
				Color tp = new Color(255 - cl.getRed(), 255 - cl.getGreen(),
						255 - cl.getBlue());
				tp = tp.brighter(); // complimentary colour
				if (cl.getRed() < tp.getRed() + 50)
					return java.awt.Color.white;
				else if (cl.getRed() < tp.getRed() + 100)
					return java.awt.Color.black;
				else
					return tp;
			}
		}
	}

	@Override
	public Color getBackground(LayerElement le) {

		Color basecl = computeBackground(le, true);

		return basecl;
	}

	/**
	 * The colour is inherited down the parent chain, starting from (235,235,219) at the top. Each
	 * expanded non-named cell passes a delta of -4 per depth level to ColorParser.tint, so depth 3
	 * gives -12 per channel on top of its parent's colour.
	 */
	private Color computeBackground(LayerElement le, boolean isRoot) {
		Color basecl = new Color(235, 235, 219);

		if (le.getParent() != null) {
			// The recursion reaches the topmost element first, so each level starts from its
			// parent's finished colour and the deltas add up; the whole chain is walked again on
			// every call.
			basecl = computeBackground(le.getParent(), false);
		}

		int delta = 0;
		if (le.getCell().isExpanded() && !le.getCell().isNamePattern()) {

			delta = 0 - (le.getCell().getDepth() * 4);
		}

		// An expanded Tangle with no Tangle ancestor restarts from the dark palette shade,
		// discarding the inherited colour; nested Tangles keep inheriting.
		if (le.getCell().isExpanded()) {
			String newNm = le.getCell().getNewName();

			if (newNm != null && "Tangle".equals(newNm)
					&& !le.getCell().hasAncestorNamed("Tangle")) {
				basecl = Palette.DARK_SHADES[1];
			}
		}
		return ColorParser.tint(basecl, delta, delta, delta);

	}

	@Override
	public Border getBorder(LayerElement le) {
		String iconTyp = le.getCell().getNewName();

		// Elements that are neither focused, selected nor expanded get a zero-size border.
		if (!(le.isFocused() || le.isSelected() || le.getCell().isExpanded())) {
			return new EmptyBorder(0, 0, 0, 0);
		}

		// Any named cell gets a one-pixel matte outline in its background darkened by 0.2; all
		// four name branches build the same border.
		if (iconTyp != null) {

			if (iconTyp.equals("Cluster")) {
				return new MatteBorder(1, 1, 1, 1, ColorParser.darken(getBackground(le), 0.2f));

			} else if (iconTyp.equals("Tangle")) {
				return new MatteBorder(1, 1, 1, 1, ColorParser.darken(getBackground(le), 0.2f));

			} else if (iconTyp.equals("root")) {
				return new MatteBorder(1, 1, 1, 1, ColorParser.darken(getBackground(le), 0.2f));

			} else {
				return new MatteBorder(1, 1, 1, 1, ColorParser.darken(getBackground(le), 0.2f));

			}
		}

		// Unnamed cells get a lowered bevel lit with the background and shaded with the background
		// darkened by 0.6.
		return new BevelBorder(BevelBorder.LOWERED, getBackground(le), ColorParser.darken(getBackground(le),
				0.60f));

	}

	/**
	 * Border class that paints a dotted border
	 */
	class DottedBorder implements javax.swing.border.Border {

		/**
		 * Thikness of dotted line
		 */
		int tickness;

		/**
		 * Color of dotted line
		 */
		Color color;
		int width;
		int height;

		/**
		 * Creates a dotted border with default dash width and height of 5
		 * 
		 * @param color
		 *            Color of dotted line
		 */
		public DottedBorder(Color color) {
			this(color, 5, 5);
		}

		/**
		 * Creates a dotted border
		 * 
		 * @param color
		 *            Color of dotted line
		 * @param width
		 *            width of dotted
		 * @param height
		 *            height of dotted line
		 */
		public DottedBorder(Color color, int width, int height) {
			// Thickness is fixed at 1, which also sets every inset; dash sizes below 1 are
			// rejected.
			this.tickness = 1;
			if (width < 1) {

				throw new IllegalArgumentException("Invalid width: " + width);
			}
			if (height < 1) {

				throw new IllegalArgumentException("Invalid height: " + height);
			}

			this.color = color;
			this.width = width;
			this.height = height;
		}

		public void paintBorder(Component c, Graphics g, int x, int y,
				int width, int height) {

			Insets ins = getBorderInsets(c);

			g.setColor(color);

			//paint top and bottom
			final int nbHorDashes = Math.round(width / this.width);
			final int nbVerDashes = Math.round(height / this.height);
			final int loop = 2;
			for (int i = 0; i <= nbHorDashes; i = i + loop) {
				g.fillRect(x + this.width * i, y, this.width, tickness);
				// The bottom dash sits at height minus the bottom inset, which is the last pixel
				// row because the inset equals the thickness; the right edge works the same way.
				g.fillRect(x + this.width * i, y + height - ins.bottom,
						this.width, tickness);
			}

			//paint left and right
			for (int i = 0; i <= nbVerDashes; i = i + loop) {
				g.fillRect(x, y + this.height * i, tickness, this.height);
				g.fillRect(x + width - ins.right, y + this.height * i,
						tickness, this.height);
			}

		}

		public Insets getBorderInsets(Component c) {

			return new Insets(tickness, tickness, tickness, tickness);

		}

		/**
		 * Not opaque, so the gaps between dashes show what lies behind.
		 */
		public boolean isBorderOpaque() {
			return false;
		}

	}

}
