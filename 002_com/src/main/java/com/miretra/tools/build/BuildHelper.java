/*
 * Main window of the build setup tool. It is a dialog with a File menu of new, open and exit
 * actions, the brand logo across the top and a description of the tool on the left. Everything is
 * built in the constructor. main schedules the constructor on the Swing event thread through
 * BuildHelperLauncher, and the window stays open until it is closed.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.util.ResourceLocation;
import com.miretra.widgets.DialogHelper;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class BuildHelper {

	/**
	 * Attached to the window in the constructor; it holds the single File menu.
	 */
	private JMenuBar menuBar = new JMenuBar();

	/**
	 * Resolves icons from /images/ on the classpath. The logo is looked up through it twice below.
	 */
	com.miretra.widgets.icons.IconFactory iconRegistry = new com.miretra.widgets.icons.CachingIconFactory(ResourceLocation.classPath("/images/"));

	public BuildHelper() {

		JDialog rootFrame = new JDialog();

		rootFrame.setJMenuBar(menuBar);

		JMenu menuFile = new JMenu("File");
		menuBar.add(menuFile);

		// Two logo labels are needed because a Swing component can have only one parent. One is
		// placed in the window; the padded one is handed to the new and open actions.
		JLabel logoLabel = new JLabel(iconRegistry.getIconDef(Branding.getBrand().getLogoPath()).getImageIcon(false));

		JLabel logoLabelForMenu = new JLabel(iconRegistry.getIconDef(Branding.getBrand().getLogoPath()).getImageIcon(false));
		logoLabelForMenu.setBorder(BorderFactory.createEmptyBorder(0, 32, 36, 16));

		menuFile.add(new JMenuItem(new NewProjectAction(logoLabelForMenu)));
		menuFile.add(new JMenuItem(new OpenProjectAction(rootFrame, logoLabelForMenu)));
		menuFile.add(new JMenuItem(new ExitAction()));

		rootFrame.setSize(1000, 500);
		DialogHelper.centerWindow(rootFrame);
		rootFrame.setTitle(Branding.getBrand().getAppName() + " Build Setup");

		// HTML lets one label show paragraphs, line breaks and a bullet list. Font sizes 4 and 3
		// set the introduction apart from the feature list.
		JLabel label = new JLabel("<html><font size = 4><p>This app lets you easily create or edit " + Branding.getBrand().getAppName() + " Build or Build-check operations. </p>"
				+ "<br><br><p>If you need a new Build operation setup, use File->New.<br>"
				+ "If you want to edit an existing Build operation set, use File->Open.</p>" + "<br><br><font size = 3>The " + Branding.getBrand().getAppName() +
				" Build provides a powerful set of operations, that integrates easily with almost any continuous " + "integration environment. Use Build to:"
				+ "<ul>"
				+ "<li>Break the build on violations to the defined architecture</li>"
				+ "<li>Break the build on exceeding user defined structural thresholds</li>"
				+ "<li>Referred to affectionately as the KALOI principle ('Keep A Lid On It') </li>"
				+ "<li>Based on Acme's powerful but simple ('XS') measurement framework </li> "
				+ "<li>No matter how bad (or good) things are with your codebase, make sure it doesn't degrade over time</li> "
				+ "<li>Better still actively use the KALOI principle to gradually improve your codebase as you move from one iteration to the next</li>"
				+ "<li>Automatically create customizable, detailed or summary reports" + " with data on the size, composition, structure, complexity and architectural integrity of each build</li>"
				+ "</ul>");

		label.setBorder(BorderFactory.createEmptyBorder(0, 30, 30, 30));

		// A JDialog content pane uses BorderLayout by default, so the logo spans the top edge and
		// the text sits on the left side.
		rootFrame.add(logoLabel, BorderLayout.NORTH);
		rootFrame.add(label, BorderLayout.WEST);

		rootFrame.setVisible(true);
		// Closing disposes the dialog instead of JDialog's default of only hiding it.
		rootFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

	}

	public static void main(String args[]) {
		// The UI is built on the event thread, as Swing requires, rather than on the main thread.
		SwingUtilities.invokeLater(new BuildHelperLauncher());
	}

}
