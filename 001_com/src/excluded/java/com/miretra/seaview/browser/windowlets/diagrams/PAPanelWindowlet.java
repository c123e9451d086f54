/*
 * Stacks four child windowlets in one grid-bag column: a diagram selector, diagram properties, and
 * two notables lists built from the same config element with the "seeker-top" and "seeker-btm"
 * tags. Each child's component sits in a panel under a TitleBar that shows its title, and the
 * selector and properties bars also carry that child's toolbar. The bottom list is built in every
 * mode but added only outside spec editor mode. Its own navigation, selection and change callbacks
 * are empty, and it gives no title or view model.
 */
package com.miretra.seaview.browser.windowlets.diagrams;

import com.miretra.foundation.hiView.ViewTree;
import com.miretra.seaview.browser.GraphRequest;
import com.miretra.seaview.browser.RegionalController;
import com.miretra.seaview.browser.ViewRecordList;
import com.miretra.seaview.browser.windowlets.Windowlet;
import com.miretra.util.Constants;
import com.miretra.widgets.panel.TitleBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import org.jdom2.Element;

/**
 * A panel of selectors, properties and notables for a PA diagram properties dialog.
 */
public class PAPanelWindowlet extends Windowlet {

	final PADiagramSelectorWindowlet selectorWindowlet;

	final PADiagramPropertiesWindowlet propertiesWindowlet;

	final PANotablesWindowlet topNotablesWindowlet;

	final PANotablesWindowlet bottomNotablesWindowlet;

	final JPanel panel;

	public PAPanelWindowlet(RegionalController regionalController, Element e) {
		super(regionalController, e);

		// get the windowlets
		selectorWindowlet = new PADiagramSelectorWindowlet(regionalController, null);
		propertiesWindowlet = new PADiagramPropertiesWindowlet(regionalController, null);
		topNotablesWindowlet = new PANotablesWindowlet(regionalController, (Element) e, "seeker-top");
		// The two notables windowlets read the same element and differ only in which child tag
		// they load; each one throws if its tag yields no seeker.
		bottomNotablesWindowlet = new PANotablesWindowlet(regionalController, (Element) e, "seeker-btm");

		// create the panel
		panel = new JPanel(new GridBagLayout());

		// add selector window
		final GridBagConstraints gbc = new GridBagConstraints();
		// These rows fill only horizontally and have no vertical weight, so their height stays
		// fixed; ipady adds 50 pixels to the selector's preferred height.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		// gridx 0 with the default relative gridy places each added panel below the previous one.
		gbc.gridx = 0;
		gbc.ipady = 50;
		gbc.anchor = GridBagConstraints.PAGE_START;

		// add selector panel, but fix the toolbar
		final JPanel p1 = new JPanel(new BorderLayout());
		p1.add(selectorWindowlet.getComponent(), BorderLayout.CENTER);
		final TitleBar b = new TitleBar();
		b.setToolBar(selectorWindowlet.getToolBar());
		b.getLabel().setText(selectorWindowlet.getTitle());
		p1.add(b, BorderLayout.NORTH);

		panel.add(p1, gbc);

		final GridBagConstraints gbc2 = new GridBagConstraints();
		gbc2.fill = GridBagConstraints.HORIZONTAL;
		gbc2.weightx = 1;
		gbc2.gridx = 0;
		// The properties row gets 100 extra pixels of internal height.
		gbc2.ipady = 100;

		// add properties panel then
		final JPanel p2 = new JPanel(new BorderLayout());
		p2.add(propertiesWindowlet.getComponent(), BorderLayout.CENTER);
		final TitleBar b2 = new TitleBar();
		b2.setToolBar(propertiesWindowlet.getToolBar());
		b2.getLabel().setText(propertiesWindowlet.getTitle());
		p2.add(b2, BorderLayout.NORTH);

		panel.add(p2, gbc2);

		// now the notables ones

		final GridBagConstraints gbc3 = new GridBagConstraints();
		// Only the notables rows take vertical weight, so they share all the extra height; in spec
		// editor mode the top one takes all of it.
		gbc3.fill = GridBagConstraints.BOTH;
		gbc3.weightx = 1;
		gbc3.weighty = 1;
		gbc3.gridx = 0;

		// add the top one
		final JPanel topNotablesComp = new JPanel(new BorderLayout());
		topNotablesComp.add(topNotablesWindowlet.getComponent(), BorderLayout.CENTER);
		final TitleBar topNotablesTitle = new TitleBar();
		// The notables title bars get only a label, no toolbar.
		topNotablesTitle.getLabel().setText(topNotablesWindowlet.getTitle());
		topNotablesComp.add(topNotablesTitle, BorderLayout.NORTH);
		panel.add(topNotablesComp, gbc3);

		boolean specMode = Constants.inSpecEditorMode();

		if (!specMode) {

			// add the bottom one
			final GridBagConstraints gbc4 = new GridBagConstraints();
			gbc4.fill = GridBagConstraints.BOTH;
			gbc4.weightx = 1;
			gbc4.weighty = 1;
			gbc4.gridx = 0;
			gbc4.anchor = GridBagConstraints.PAGE_END;

			final JPanel bottomNotablesComp = new JPanel(new BorderLayout());
			bottomNotablesComp.add(bottomNotablesWindowlet.getComponent(), BorderLayout.CENTER);
			final TitleBar bottomNotablesTitle = new TitleBar();
			bottomNotablesTitle.getLabel().setText(bottomNotablesWindowlet.getTitle());
			bottomNotablesComp.add(bottomNotablesTitle, BorderLayout.NORTH);
			panel.add(bottomNotablesComp, gbc4);

		}

	}

	@Override
	public Component getComponent() {
		return panel;
	}

	@Override
	public String getTitle() {
		// The panel only hosts its children, so it has no title and no view model of its own.
		return null;
	}

	@Override
	public void onNavigate(GraphRequest selection) {
	}

	@Override
	protected void onSelect(ViewTree item) {
	}

	@Override
	protected void onChange(ViewTree item) {

	}

	@Override
	public ViewRecordList getViewModel() {
		return null;
	}

}
