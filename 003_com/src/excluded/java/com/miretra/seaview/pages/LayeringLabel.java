/*
 * Cell renderer for layering views that picks font, colour and icon per element. render reads the
 * element's flags into mode, and fontFor and colorFor then use that stored value, so they reflect
 * the most recent render call; refresh only updates the icon.
 */
package com.miretra.seaview.pages;

import com.miretra.common.Bits;
import com.miretra.foundation.filter.Graph;
import com.miretra.foundation.layering.LayeringElement;
import com.miretra.foundation.layering.runtime.RuntimeElement;
import com.miretra.widgets.colors.Palette;
import com.miretra.widgets.layering.LayeringCell;
import com.miretra.widgets.layering.LayeringCellRenderer;

import java.awt.Color;
import java.awt.Font;

public class LayeringLabel extends LayeringCellRenderer {
	final LayeringView owner ;
	
	/**
	 * Set from the element flags via Bits.mask(flags, 3) in render; 1 gives bold font and accent
	 * colour, 3 gives accent colour only, other values use the inherited defaults.
	 */
	protected int mode ;
	
	public LayeringLabel(LayeringView owner) {
		super(owner);
		this.owner = owner ;
	}

	/**
	 * Leaves mode as the last render set it, so font and colour are not recomputed here.
	 */
	@Override
	public void refresh(LayeringCell obj, Graph graph) {
		super.refresh(obj, graph) ;
		updateIcon(obj, graph) ;
	}

	@Override
	public void render(LayeringCell obj, Graph graph) {
		mode = Bits.mask(((RuntimeElement)obj.getElement()).getFlags(), 3) ;
		super.render(obj, graph);
		updateIcon(obj, graph) ;
	}
	
	/**
	 * Sets the disabled icon to the same image so disabled cells still show it; clearing both
	 * otherwise keeps an icon from an earlier cell from staying on this renderer.
	 */
	private void updateIcon(LayeringCell obj, Graph graph) {
		if (hasIcon((RuntimeElement) obj.getElement())) {
			setIcon(owner.getIcon(obj.getElement(), graph)) ;
			setDisabledIcon(getIcon()) ;
		} else {
			setIcon(null) ;
			setDisabledIcon(null) ;
		}
	}

	@Override
	public Font fontFor(LayeringCell obj) {
		return mode == 1 ? LayeringElement.BOLD_FONT : super.fontFor(obj) ;
	}
	
	@Override
	public Color colorFor(LayeringCell obj) {
		return ((mode == 1) || (mode == 3)) ? Palette.ACCENT[0] : super.colorFor(obj) ;
	}
	
	
}
