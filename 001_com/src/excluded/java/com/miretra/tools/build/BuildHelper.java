/*
 * Builds and shows the build-setup start dialog. It has a File menu with new, open and exit
 * actions, the brand logo across the top and an HTML help text on the left. All of this happens in
 * the constructor, so creating an instance is enough to display the dialog. main only schedules
 * that creation on the Swing event thread through BuildHelperLauncher.
 */
package com.miretra.tools.build;

import com.miretra.brands.Branding;
import com.miretra.util.ResourceLocation;
import com.miretra.widgets.DialogPositioner;
import com.miretra.widgets.icons.CachingIconFactory;
import com.miretra.widgets.icons.IconFactory;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class BuildHelper {

  private JMenuBar menuBar = new JMenuBar();
  /**
   * Resolves icon paths against the /images/ folder on the classpath.
   */
  IconFactory iconFactory = new CachingIconFactory(ResourceLocation.classPath("/images/"));

  public BuildHelper() {
    JDialog frame = new JDialog();
    frame.setJMenuBar(menuBar);

    JMenu fileMenu = new JMenu("File");
    menuBar.add(fileMenu);

    // Both labels load the same brand logo. This one is placed in the dialog; the second is handed
    // to the New and Open actions.
    JLabel helpIcon = new JLabel(iconFactory.getIconDef(Branding.getBrand().getLogoPath()).getImageIcon(false));
    JLabel logoIcon = new JLabel(iconFactory.getIconDef(Branding.getBrand().getLogoPath()).getImageIcon(false));
    // The empty border pads the logo copy given to the actions by 0 top, 32 left, 36 bottom and 16
    // right pixels.
    logoIcon.setBorder(BorderFactory.createEmptyBorder(0, 32, 36, 16));

    fileMenu.add(new JMenuItem(new NewProjectAction(logoIcon)));
    fileMenu.add(new JMenuItem(new OpenProjectAction(frame, logoIcon)));
    fileMenu.add(new JMenuItem(new ExitAction()));

    frame.setSize(1000, 500);
    DialogPositioner.centreOnScreen((Window) frame);
    frame.setTitle(Branding.getBrand().getAppName() + " Build Setup");

    // The help text is HTML so the label lays out paragraphs and the bullet list. The application
    // name from the brand is inserted twice.
    JLabel helpText = new JLabel("<html><font size = 4>" +
        "<p>This app lets you easily create or edit " + Branding.getBrand().getAppName()
        + " Build or Build-check operations. " +
        "</p><br><br><p>If you need a new Build operation setup, use File->New.<br>" +
        "If you want to edit an existing Build operation set, use File->Open.</p>" +
        "<br><br><font size = 3>" +
        "The " + Branding.getBrand().getAppName() + " Build provides a powerful set of operations, that integrates easily " +
        "with almost any continuous integration environment. Use Build to:" +
        "<ul>" +
        "<li>Break the build on violations to the defined architecture</li>" +
        "<li>Break the build on exceeding user defined structural thresholds</li>" +
        "<li>Referred to affectionately as the KALOI principle ('Keep A Lid On It') </li>" +
        "<li>Based on Structure101's powerful but simple ('XS') measurement framework </li>" +
        " <li>No matter how bad (or good) things are with your codebase, make sure it doesn't degrade over time</li>" +
        " <li>Better still actively use the KALOI principle to gradually improve your codebase as you move from one iteration to the next</li>" +
        "<li>Automatically create customizable, detailed or summary reports with data on the size, composition, structure, complexity and architectural " +
        "integrity of each build</li>" +
        "</ul>");
    helpText.setBorder(BorderFactory.createEmptyBorder(0, 30, 30, 30));

    frame.add(helpIcon, BorderLayout.NORTH);
    frame.add(helpText, BorderLayout.WEST);

    frame.setVisible(true);
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
  }

  public static void main(String[] args) {
    // Deferring to invokeLater keeps construction of every Swing component on the event dispatch
    // thread.
    SwingUtilities.invokeLater(new BuildHelperLauncher());
  }
}
