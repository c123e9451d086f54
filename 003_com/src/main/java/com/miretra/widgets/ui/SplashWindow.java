/*
 * A borderless 500 by 150 window centred on the screen, with a white content pane and a one-pixel
 * dark gray border. The header image sits in the lower cell of a two-row grid, beside the logo
 * image in a horizontal box.
 */
package com.miretra.widgets.ui;

import com.miretra.widgets.icon.IconFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class SplashWindow extends JWindow {

	/**
	 * Instantiate a default splash window, drawing from the given image
	 * resource. Uses 'hw_logohead.gif' and 'hw_logo.gif'.
	 * 
	 * @param images
	 *            The source of the images
	 */
	public SplashWindow(IconFactory images) {

		JPanel pane = new JPanel();
		pane.setBackground(Color.white);
		pane.setOpaque(true);

		int w = 500;
		int h = 150;

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// For a 1920 by 1080 screen this gives x = (1920 - 500) / 2 = 710 and y = (1080 - 150) / 2
		// = 465.
		this.setBounds((screen.width - w) / 2, (screen.height - h) / 2, w, h);
		JLabel title = new JLabel(images.getImage("hw_logohead.gif").getIcon(false));
		JLabel logo = new JLabel(images.getImage("hw_logo.gif").getIcon(false));

		JPanel db = new JPanel(new GridLayout(2, 1));

		JPanel fill = new JPanel();
		fill.setBackground(Color.white);
		// The blank white filler takes the top row, which pushes the header image into the bottom
		// half of its column.
		db.add(fill);
		db.add(title);

		JPanel inner = new JPanel();
		inner.setLayout(new BoxLayout(inner, BoxLayout.X_AXIS));
		inner.add(db);
		inner.add(logo);
		pane.add(inner);
		inner.setBackground(Color.white);

		pane.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));

		this.setContentPane(pane);

	}

}
