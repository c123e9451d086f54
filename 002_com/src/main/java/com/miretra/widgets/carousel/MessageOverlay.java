package com.miretra.widgets.carousel;

import com.miretra.widgets.DialogHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

/**
 * A JLayeredPane that can display a message label over its other components.
 * Every component is stretched to fill the pane.
 */
public class MessageOverlay extends JLayeredPane implements LayoutManager {

	private final JLabel label;

	/** Construct an overlay, optionally with a border around a centred message label */
	public MessageOverlay(boolean border) {
		setOpaque(true);
		// The pane is its own layout manager, so every child, including the message label, is
		// stretched over the full inner area.
		setLayout(this);

		label = createLabel();
		// Layer 1 sits above the default layer 0, so the label paints over content added with a
		// plain add().
		add(label, new Integer(1));

		if (border) {
			// This 3-pixel empty border becomes the insets, so every child is inset by 3 on each
			// side.
			setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			label.setBorder(DialogHelper.defaultBorder());
			label.setHorizontalAlignment(JLabel.CENTER);
			label.setVerticalAlignment(JLabel.CENTER);
		}
	}

	/** Creates the initially hidden JLabel used for rendering the messages. */
	protected JLabel createLabel() {
		// create overlay label
		JLabel xlabel = new JLabel();
		// Opaque white, so the content underneath does not show through while a message is
		// visible.
		xlabel.setOpaque(true);
		xlabel.setBackground(java.awt.Color.WHITE);
		xlabel.setVisible(false);
		xlabel.setHorizontalAlignment(JLabel.LEFT);
		xlabel.setVerticalAlignment(JLabel.TOP);
		xlabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
		return xlabel;
	}

	/** Returns the label used to render the messages. */
	public JLabel getLabel() {
		return label;
	}

	/** Sets the given message text and shows it. */
	public void showMessage(String message) {
		label.setText(message);
		displayMessage();
	}

	/** Show the message label with its current text. */
	public void displayMessage() {
		label.setVisible(true);
	}

	/** Hide the message (leaving message in place) */
	public void hideMessage() {
		label.setVisible(false);
	}

	public boolean isMessageVisible() {
		return label.isVisible();
	}

	@Override
	public void layoutContainer(Container parent) {
		// The tree lock keeps the child list from changing while bounds are assigned.
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			// For example, a pane 200 wide with 3+3 insets gives children a width of 194.
			int width = parent.getWidth() - (insets.left + insets.right);
			int height = parent.getHeight() - (insets.top + insets.bottom);

			// Position the components
			for (int i = 0; i < parent.getComponentCount(); i++) {
				Component c = parent.getComponent(i);
				c.setBounds(insets.left, insets.top, width, height);
			}
		}

	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// The preferred size is fixed at 100x100 whatever the children want.
		return new Dimension(100, 100);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	/**
	 * No per-component state is kept, because layoutContainer reads the children directly.
	 */
	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}

}
