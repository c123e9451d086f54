package com.miretra.assemblies.plugin.viewer;

import com.miretra.assemblies.plugin.BuildDataFactory;
import com.miretra.foundation.layering.runtime.api.IDiagram;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ToolTipManager;

/**
 * Shows one build diagram at a time, picked from a combo box.
 */
public class DiagramPanel extends JPanel implements ActionListener {
	/**
	 * Package-visible so DiagramListRenderer can set tooltips on it.
	 */
	final JComboBox selector;
	
	private JComponent currentView = null;

	/**
	 * diagrams, views and the combo items are kept index-aligned: entry i in each belongs to the
	 * same diagram.
	 */
	private final List<IDiagram> diagrams = new ArrayList<IDiagram>();
	private final List<JScrollPane> views = new ArrayList<JScrollPane>();

	
	public DiagramPanel() {
		setLayout(new BorderLayout());
		setBackground(java.awt.Color.WHITE);

		JPanel sub = new JPanel(new FlowLayout(FlowLayout.LEADING));
		sub.add(new JLabel("Diagram:"));
		sub.add(selector = new JComboBox());
		DiagramListRenderer renderer = new DiagramListRenderer(this);
    	selector.setRenderer (renderer);
		selector.setMaximumRowCount(5);

    	JPanel top = new JPanel(new BorderLayout());
    	top.add(sub, BorderLayout.WEST);
		add(top, BorderLayout.NORTH);

		ToolTipManager.sharedInstance().registerComponent(selector);
		ToolTipManager.sharedInstance().registerComponent(renderer);

		selector.addActionListener(this);
	}


	public void loadDiagrams(String dataDir) {
		String selected = null;

		// Remembers the selected diagram by name, so the selection survives a reload even if the
		// order changes.
		int index = selector.getSelectedIndex();

		if (index > -1 && index < diagrams.size()) {
			selected = diagrams.get(index).getName();
		}

		// Clearing the items can fire actionPerformed while views are being rebuilt.
		selector.removeAllItems();
		views.clear();
		diagrams.clear();
		// addAll throws if the factory returns null; the null checks further down never apply,
		// since the list field is final.
		diagrams.addAll(BuildDataFactory.getInstance(dataDir).getBuildDiagrams());

		for (int i = 0; diagrams!= null && i< diagrams.size(); i++) {
			// The image must be generated before getImage is read for the icon and size.
			diagrams.get(i).generateImage();
			// A diagram whose image cannot be read shows its name instead.
			java.awt.image.BufferedImage image = diagrams.get(i).getImage();
			JLabel l = image != null ? new JLabel(new ImageIcon(image)) : new JLabel(diagrams.get(i).getName() + ": no image");
			l.setSize(image != null ? new java.awt.Dimension(image.getWidth(), image.getHeight()) : l.getPreferredSize());
			l.setBackground(Color.white);
			JScrollPane scrollPane = new JScrollPane(l);
			// The viewport prefers the full image size; the scroll pane takes over when space is
			// short.
			scrollPane.getViewport().setPreferredSize(l.getSize());
			views.add(scrollPane);
			// Adding the first item can select it and fire actionPerformed; views already holds
			// its pane by then.
			selector.addItem(diagrams.get(i));
		}

		// When the name is not found, the combo keeps whatever selection it has after the reload.
		selectDiagram(selected);

		// make sure the selector is repainted with the new items
		selector.invalidate();
		selector.repaint();
	}


	/**
	 * Shows the diagram picked in the combo box.
	 *
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		showSelected();
	}


	/**
	 * Selects the diagram with the given name, if it is loaded, and shows the current selection.
	 *
	 * @param name the name of the diagram to select
	 */
	private void selectDiagram(String name) {
		// A null name skips the search, but the current selection is still shown.
		if (diagrams != null && name != null)
			for (int i = 0; i < diagrams.size(); i++)
				if (diagrams.get(i).getName().equals(name)) {
					// found it, get the combo to it
					selector.setSelectedIndex(i);
					break; // out of for
				}

		// show the selected diagram
		showSelected();
	}


	/**
	 * Shows the view of the diagram selected in the combo box.
	 *
	 */
	private void showSelected() {
		// Returns -1 when the combo is empty, and showView then shows a blank panel.
		showView(selector.getSelectedIndex());
	}


	/**
	 * Replaces the displayed view with the one at the given index, or with an empty panel if there is none.
	 *
	 * @param index
	 */
	private void showView(int index) {
		// Only one view is kept in the CENTER area at a time.
		if (currentView != null)
			remove(currentView);

		// index must be below views.size(); the alignment of combo items and views guarantees
		// this.
		if (index > -1)
			currentView = views.get(index);
		else
			currentView = new JPanel();

		// Also sets the background of the cached scroll pane.
		currentView.setBackground(Color.WHITE);
		add(currentView, BorderLayout.CENTER);

		revalidate();
		repaint();
	}
}
