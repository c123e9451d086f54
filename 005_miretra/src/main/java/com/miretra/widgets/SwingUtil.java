package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.args.CommandLineArgs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;

/**
 * Common Swing utilities for the widgets package.
 */

public class SwingUtil {

	/**
	 * Apply the default look and feel selection, trying the predefined
	 * look and feels in turn.
	 */
	public static void useDefaultLookAndFeel() {
		// A null option skips the named choices and goes straight to the fallback chain in
		// setLookAndFeel.
		setLookAndFeel((String) null);
	}

	public static void applyLookAndFeelFromConfig(CommandLineArgs config) {
		// The "laf" option is passed on unchanged; setLookAndFeel describes the values it accepts.
		setLookAndFeel(config.getOptionalValue("laf"));
	}

	/**
	 * Attempt to set the specified look and feel. First successful is kept;
	 * otherwise, if the current look and feel is the cross-platform one,
	 * Windows, Aqua and Plastic are tried in turn.
	 * 
	 * @param lafOption Name of the build-in lafs, or user specific lafs.
	 */
	public static void setLookAndFeel(String lafOption) {

		String laf = null;

		// Matching is case-insensitive. "metal" and "system" pick the JDK's own look and feels,
		// and any other non-null value is taken as a class name. Each success returns at once, so
		// the fallback chain below only runs when the option is null or failed.
		if ("metal".equalsIgnoreCase(lafOption)) {

			try {
				laf = UIManager.getCrossPlatformLookAndFeelClassName();
				UIManager.setLookAndFeel(laf);
				logInfo("Using Metal l&f");
				return;
			} catch (Exception e) {
				logWarning("Failed to set Metal l&f");
			}

		} else if ("system".equalsIgnoreCase(lafOption)) {

			try {
				laf = UIManager.getSystemLookAndFeelClassName();
				UIManager.setLookAndFeel(laf);
				logInfo("Using System l&f");
				return;
			} catch (Exception e) {
				logWarning("Failed to set System l&f");
			}

		} else if (lafOption != null) {

			try {
				UIManager.setLookAndFeel(lafOption);
				logInfo("Using custom l&f: " + lafOption);
				return;
			} catch (Exception e) {
				logWarning("Failed to set custom l&f " + lafOption);
			}
		}

		// The Windows, Aqua and Plastic chain is tried only when this check holds. Each later
		// attempt runs only if the one before it threw.
		if (UIManager.getLookAndFeel().getClass().getName().equals(UIManager.getCrossPlatformLookAndFeelClassName())) {

			// try Windows by default
			try {
				laf = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
				UIManager.setLookAndFeel(laf);
				logInfo("Defaulting to Windows l&f");
			} catch (Exception ignore) {

				// try Aqua by default
				try {
					laf = "ch.randelshofer.quaqua.QuaquaLookAndFeel";
					UIManager.setLookAndFeel(laf);
					logInfo("Defaulting to Aqua l&f");
				} catch (Exception ignore2) {

					try {
						laf = "com.jgoodies.looks.plastic.PlasticLookAndFeel";
						UIManager.setLookAndFeel(laf);
						logInfo("Defaulting to Plastic l&f");
					} catch (Exception ignore3) {
						logWarning("Predefined l&fs unavailable - have to use default ;-(");
					}
				}
			}
		}
	}

	private static void logWarning(String msg) {
		HeadwayLogger.warning("[Look&Feel] " + msg);
	}

	private static void logInfo(String msg) {
		HeadwayLogger.info("[Look&Feel] ");
		HeadwayLogger.info(msg);
	}

	public static Border defaultBorder() {
		return createBorder(1);
	}

	public static Border createBorder(int width) {
		// Every border shares this one line colour; only the width varies.
		return BorderFactory.createLineBorder(new Color(127, 157, 185), width);
	}

	/**
	 * Resize the given window to the specified widthRatio and heightRatio of the
	 * screen size, and centre it on the screen.
	 * 
	 * @param window Window to resize.
	 * @param widthRatio Ratio of horizontal to whole screen.
	 * @param heightRatio Ratio of vertical to whole screen.
	 */
	public static void resizeToScreenFraction(Window window, double widthRatio, double heightRatio) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The casts truncate. For example, a 1920x1080 screen with ratios 0.5 and 0.75 gives a
		// 960x810 window.
		int width = (int) (screenSize.width * widthRatio);
		int height = (int) (screenSize.height * heightRatio);
		window.setSize(new Dimension(width, height));
		// Centring must come after setSize, because it reads the window's new width and height.
		centerOnScreen(window);
	}

	/**
	 * Move the window so it is centered on the screen.
	 * 
	 * @param window Window to centre.
	 */
	public static void centerOnScreen(Window window) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// For example, a 1920-wide screen and a 960-wide window give x = 960 - 480 = 480. A window
		// larger than the screen gets negative coordinates.
		window.setLocation(screenSize.width / 2 - window.getWidth() / 2, screenSize.height / 2 - window.getHeight() / 2);
	}

	/**
	 * Find the Frame that has the specified component as a descendent. Used for
	 * example to find the Frame parent to supply to JDialog's.
	 */
	public static Frame findParentFrame(Component component) {
		// Walks up getParent until a Frame is found. The component itself is returned if it is a
		// Frame, and null if it has no Frame ancestor.
		if (component == null)
			return null;
		else if (component instanceof Frame)
			return (Frame) component;
		else
			return findParentFrame(component.getParent());
	}

	/**
	 * Limit the standard font sizes to some reasonable maxima
	 */
	public static void capFontSizes() {
		// Only keys present in the defaults at call time are capped.
		for (Enumeration keys = UIManager.getDefaults().keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);

			if (value instanceof FontUIResource) {
				FontUIResource fontUi = (FontUIResource) value;
				int maxFontSize = 11;
				if (fontUi.getSize() > maxFontSize) {
					// The style is forced to plain and the result is a plain Font rather than a
					// FontUIResource. A 13-point bold default becomes 11-point plain, and fonts at
					// or below 11 points keep their style.
					Font newFont = fontUi.deriveFont(Font.PLAIN, (float) maxFontSize);
					UIManager.put(key, newFont);
				}
			}
		}
	}
}
