/*
 * Draws one layer cell as a label. configure sets the text, a light gray border and the alignment.
 * update recomputes text, border, font, colours and enabled state from the cell's selection and
 * focus and from the LayeringOptions. Subclasses change the alignment of expanded literal-pattern
 * cells through getAlignment and turn on bold text through useBoldFont.
 */
package com.miretra.widgets.layering;

import com.miretra.foundation.hinode.HierarchyModel;
import com.miretra.foundation.layering.Component2;
import com.miretra.foundation.layering.runtime.LSRCell;
import com.miretra.util.Constants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.Border;

public class LayerLabel extends JLabel implements LayerRenderer {

	protected final LayeringOptions options;

	/**
	 * Last measured preferred width, refreshed by updateWidth on each getPreferredWidth call.
	 */
	private int width = 0;

	public LayerLabel(LayeringOptions options) {
		this.options = options;
	}

	@Override
	public final Component getComponent() {
		return this;
	}

	@Override
	public void configure(LayerCell renderCell, HierarchyModel h) {

		setText(getText(renderCell));
		setBorder(Component2.lightGrayBorder);
		setOpaque(true);
		// Expanded cells with a literal pattern are top-aligned, horizontally by getAlignment; all
		// others are centred.
		if (renderCell.getLayer().hasLiteralPattern() && renderCell.getLayer().isExpanded()) {
			setVerticalAlignment(TOP);
			setHorizontalAlignment(getAlignment());
		} else {
			setVerticalAlignment(CENTER);
			setHorizontalAlignment(CENTER);
		}
	}

	protected int getAlignment() {
		return JLabel.CENTER;
	}

	@Override
	public void update(LayerCell renderCell, HierarchyModel h) {
		setText(getText(renderCell));
		setBorder(getBorder(renderCell));
		setFont(selectFont(renderCell));
		setBackground(getBackground(renderCell));
		setForeground(getTextColor(renderCell));
		setEnabled(isEnabledFor(renderCell));
	}

	protected String getText(LayerCell renderCell) {

		String text = "";

		if (options.isShowText()) {
			if (options.isShowNames()) {
				text = renderCell.getLayer().getName();
			} else {
				if (options.isShowPatterns() && renderCell.getLayer().getPattern()!=null) {
					text = renderCell.getLayer().getPattern().toString();
				}
			}
		}

		// Collapsed cells longer than ten characters keep the first eight plus an ellipsis, so a
		// 12-character name becomes 11.
		if (options.isTruncate() && !renderCell.getLayer().isExpanded() && text != null && text.length() > 10)
			text = text.substring(0, 8) + "...";

		if (text == null)
			text = "";

		/*
		 * toggle 'no. of occurrences'
		 */
		if (options.isLabelsShown() && !Constants.inSpecEditorMode()) {
			// Counts are added only for a positive weight and non-empty text, so "Core" with
			// weight 3 gives "Core (3)".
			if (options.isShowOccurrences()) {
				int n = renderCell.getLayer().getWeight();
				if (n > 0 && !"".equals(text))
					text = text + " (" + n + ")";
			}
		}

		return text;

	}

	protected boolean isShownFor(LSRCell rtNode) {

		if (!rtNode.hasPattern())
			return false;

		if (options.isShowAllPatterns())
			return true;

		// Without the show-all option, only plain patterns with no comma, question mark or
		// asterisk are shown.
		if (rtNode.getPattern().toString().indexOf(",") == -1
			&& rtNode.getPattern().toString().indexOf("?") == -1
			&& rtNode.getPattern().toString().indexOf("*") == -1)
			return true;

		return false;
	}

	private void updateWidth() {
		// Bold text is wider, so the width is measured with the bold font and the current font is
		// then put back.
		if (useBoldFont()) {
			Font f = getFont();
			setFont(Component2.boldFont);
			width = getComponent().getPreferredSize().width;
			setFont(f);

		} else {
			// Without bold, 15 percent is added to the measured width, so 100 pixels gives 115.
			width = (int) (getComponent().getPreferredSize().width * 1.15);
		}
	}

	protected boolean useBoldFont() {
		return false;
	}

	@Override
	public int getPreferredWidth() {

		updateWidth();
		return width;
	}

	public Color getBackground(LayerCell cell) {
		return cell.getLayer().getBackground(cell.isFocused());
	}

	public Border getBorder(LayerCell renderCell) {
		// Checked in order: selected and focused, selected only, focused only, neither, each with
		// its own border.
		if (renderCell.isSelected() && renderCell.isFocused()) {
			return Component2.dimmedSelectionBorder;
		} else {
			if (renderCell.isSelected()) {
				return Component2.selectionBorder;
			} else {
				if (renderCell.isFocused()) {
					return Component2.grayBorder;
				} else {
					return Component2.lightGrayBorder;
				}
			}
		}
	}

	public Font selectFont(LayerCell renderCell) {
		if (renderCell.isSelected() && useBoldFont()) {
			return Component2.boldFont;
		} else {
			return Component2.baseFont;
		}
	}

	@Override
	public Color getTextColor(LayerCell cell) {

		// Highlighted cells get white text while labels are shown, whatever their selection.
		if (options.isLabelsShown() && cell.getLayer().isHighlighted())
			return Color.white;

		return cell.getLayer().getForeground(cell.isSelected());
	}

	public boolean isEnabledFor(LayerCell renderCell) {

		boolean b = true;

		// Only runtime (LSRCell) layers can be shown as disabled, and only when that option is on.
		if (options.isShowDisabled() && renderCell.getLayer() instanceof LSRCell)
			b = !((LSRCell) renderCell.getLayer()).isUnused();

		return b;

	}

}
