/*
 * Graph view that only shows a text label, aligned to the top left on a white opaque background.
 * It reports no selection, adds no menu entries, saves no state and ignores model and selection
 * events.
 */
package com.miretra.seaview.browser.windowlets.composition.graphwindowlet;

import com.miretra.foundation.views.Item;
import com.miretra.foundation.views.ItemTree;
import com.miretra.seaview.browser.HighlightSelection;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.SelectionModel;
import com.miretra.util.options.NestedOptions;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingConstants;

public class MessageView extends GraphWindowletBase {

	/**
	 * Public and final, so the same label stays in place and its text can be set from outside. It
	 * shows placeholder text until that happens.
	 */
	final public JLabel messageLabel = new JLabel("Messages go here");

	public MessageView(GraphViewHost windowlet, RegionalController c) {
		super(windowlet, c);
		// Aligns the text to the top left instead of the JLabel's default vertical centring.
		messageLabel.setVerticalAlignment(SwingConstants.TOP);
		messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
		messageLabel.setBackground(Color.WHITE);
		// A JLabel does not paint its background unless it is opaque, so without this line the
		// white would not show.
		messageLabel.setOpaque(true);
		// Adds 13 pixels of space above and to the left of the text, and none on the other sides.
		messageLabel.setBorder(BorderFactory.createEmptyBorder(13,13,0,0));
	}


	@Override
	public Component getComponent() {
		return messageLabel;
	}


	@Override
	public HighlightSelection getSelection() {
		// Null means there is no selection, so callers must check for null.
		return null;
	}


	@Override
	public Item getSelectedElement() {
		return null;
	}
	
	@Override
	public void populateMenu(JMenu menu) {
	}


	@Override
	public void onModelLoaded(ItemTree model) {
	}


	@Override
	public void onSelectionChanged(ItemTree model, SelectionModel selectionModel) {
	}


	@Override
	public void onModelClosed(ItemTree model) {
	}


	@Override
	public void saveState(NestedOptions opts) {
	}


	@Override
	public void restoreState(NestedOptions opts) {
	}

}
