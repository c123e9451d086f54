/*
 * Shows a Swing dialog that introduces the build tool, with the brand logo along the top, an HTML
 * description on the left and a File menu of three actions. The brand supplies the logo path and
 * the app name used in the title and text. A second logo label is built but not placed in the
 * dialog; instead it goes to the show-logo and open-project actions, and the open-project action
 * also receives the dialog. The main method does all Swing work on the event dispatch thread.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.util.ResourceUtil;
import com.miretra.widgets.UiSetup;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class BuildHelper {

	private JMenuBar menuBar = new JMenuBar();
	/**
	 * Both logo labels are loaded through this source, which resolves paths against the "/images/"
	 * resource location.
	 */
	com.miretra.widgets.images.ImageSource imageLoader = new com.miretra.widgets.images.ImageSourceImpl(ResourceUtil.findResource("/images/"));

	public BuildHelper() {

		JDialog w = new JDialog();
		w.setJMenuBar(menuBar);
		
		JMenu fileMenu = new JMenu("File");
		menuBar.add(fileMenu);
		
		JLabel imageLabel = new JLabel(imageLoader.load(Branding.getBrand().getLogoPath()).asIcon(false));
	
		
		// This label loads the logo a second time and is never added to the dialog, so the two
		// actions below share a component separate from the visible header.
		JLabel hiddenPlaceholder = new JLabel(imageLoader.load(Branding.getBrand().getLogoPath()).asIcon(false));
		
		// The padding is 0 on top, 32 on the left, 36 on the bottom and 16 on the right.
		hiddenPlaceholder.setBorder(BorderFactory.createEmptyBorder(0, 32,36,16));
		
		fileMenu.add(new JMenuItem(new ShowLogoAction(hiddenPlaceholder)));
		fileMenu.add(new JMenuItem(new OpenProjectAction(w, hiddenPlaceholder)));
		fileMenu.add(new JMenuItem(new NewProjectAction()));
		
		
		w.setSize(1000,500);
		UiSetup.centre(w);
		w.setTitle(Branding.getBrand().getAppName() + " Build Setup");
		
		// The app name is spliced into the HTML twice, so the text follows whichever brand is
		// active.
		JLabel label = new JLabel("<html><font size = 4><p>This app lets you easily create or edit " + Branding.getBrand().getAppName() + " Build or Build-check operations. </p>" +
				"<br><br><p>If you need a new Build operation setup, use File->New.<br>" +
				"If you want to edit an existing Build operation set, use File->Open.</p>" +
				"<br><br><font size = 3>The " + Branding.getBrand().getAppName() + " Build provides a powerful set of operations, that integrates easily with almost any continuous " +
				"integration environment. Use Build to:" +
				"<ul>" +
				"<li>Break the build on violations to the defined architecture</li>" +
				"<li>Break the build on exceeding user defined structural thresholds</li>" +
				"<li>Referred to affectionately as the KALOI principle ('Keep A Lid On It') </li>" +
				"<li>Based on Structure101's powerful but simple ('XS') measurement framework </li> " +
				"<li>No matter how bad (or good) things are with your codebase, make sure it doesn't degrade over time</li> " +
				"<li>Better still actively use the KALOI principle to gradually improve your codebase as you move from one iteration to the next</li>" + 
				"<li>Automatically create customizable, detailed or summary reports" +
				" with data on the size, composition, structure, complexity and architectural integrity of each build</li>" +
				"</ul>");
		label.setBorder(BorderFactory.createEmptyBorder(0,30,30,30));
		
		
		// A JDialog content pane uses BorderLayout by default, so the logo sits north, the text
		// sits west and the centre stays empty.
		w.add(imageLabel, BorderLayout.NORTH);
		w.add(label, BorderLayout.WEST);
		w.setVisible(true);
		
		w.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

	}
	
	
	public static void main(String[] args) {
	
		// The look and feel and defaults are installed before the dialog is built, so its
		// components pick them up.
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run() {
				UiSetup.initLookAndFeel();
				UiSetup.installDefaults();
		
				new BuildHelper();
			}
		});

	}
}
