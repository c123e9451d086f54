package com.miretra.widgets;

import com.miretra.util.HostUtils;
import com.miretra.util.commandLine.ArgList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;

/**
 * Collection of Swing utilities: look and feel selection, window sizing and
 * positioning, and font scaling.
 * 
 */
public class DialogPositioner {

	/**
	 * Passing null skips every -laf branch, so only the platform default and the predefined
	 * fallbacks apply.
	 */
	public static void applyDefaultLookAndFeel() {
		setLookAndFeel(null);
	}

	/**
	 * The "laf" option value goes straight to setLookAndFeel; "metal", "system" or a look and feel
	 * class name are the accepted forms.
	 */
	public static void applyLookAndFeelFrom(ArgList args) {
		setLookAndFeel(args.getValue("laf"));
	}

	/**
	 * Use the -laf option to decide what l&f to use; otherwise falls back to one of the predefined ones.
	 * usage -laf "metal" or -laf "system" or -laf "com.jgoodies.looks.plastic.PlasticLookAndFeel" 
	 *
	 */
	public static void setLookAndFeel(String lafPrefs) {

		// Returns before lafPrefs is examined, so -laf has no effect on macOS and no fallback is
		// tried.
		if (HostUtils.getInstance().isMACosx()) {

			// Let OSX use its system l&f.
			System.getProperties().remove("swing.defaultlaf");
			logInfo("Using l&f: "
					+ UIManager.getSystemLookAndFeelClassName());
			return;
		}

		// Look and feel preference from command line?
		if ("metal".equalsIgnoreCase(lafPrefs)) {
			// Matching is case-insensitive, so "Metal" also selects this branch. On failure the
			// method falls through to the fallback chain instead of returning.
			try {
				UIManager.setLookAndFeel(UIManager
						.getCrossPlatformLookAndFeelClassName());
				logInfo("Using Metal l&f");
				return;
			} catch (Exception e) {
				logError("Failed to set Metal l&f");
			}
		} else if ("system".equalsIgnoreCase(lafPrefs)) {
			try {
				UIManager.setLookAndFeel(UIManager
						.getSystemLookAndFeelClassName());
				logInfo("Using System l&f");
				return;
			} catch (Exception e) {
				logError("Failed to set System l&f");
			}
		} else if (lafPrefs != null) {
			try {
				UIManager.setLookAndFeel(lafPrefs);
				logInfo("Using custom l&f: " + lafPrefs);
				return;
			} catch (Exception e) {
				logError("Failed to set custom l&f " + lafPrefs);
			}
		}

		// Was a look and feel set?
		if (UIManager.getLookAndFeel().getClass().getName().equals(
			 UIManager.getCrossPlatformLookAndFeelClassName())) {

			// No, default to Windows on windows
			try {
				// Fallbacks are tried in order Windows, Quaqua, Plastic; each is reached only when
				// setting the previous class throws.
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				logInfo("Defaulting to Windows l&f");
			} catch (Exception ex) {
				// No, ok default to Mac Quaqua
				try {
					UIManager
							.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
					logInfo("Defaulting to Aqua l&f");
				} catch (Exception ex1) {
					try {
						UIManager
								.setLookAndFeel("com.jgoodies.looks.plastic.PlasticLookAndFeel");
						logInfo("Defaulting to Plastic l&f");
					} catch (Exception ex2) {
						// When all three fail, the look and feel already installed stays in place.
						logError("Predefined l&fs unavailable - have to use default ;-(");
					}
				}
			}
		}

		logInfo("Using l&f: " + UIManager.getSystemLookAndFeelClassName());

	}

	/**
	 * Print an error message with the l&f prefix
	 */
	private static void logError(String message) {
		System.out.println("[Look&Feel] " + message);
	}

	/**
	 * Print the l&f prefix followed by the message on its own line
	 */
	private static void logInfo(String message) {
		System.out.println("[Look&Feel] ");
		System.out.println(message);
	}

	public static Border createDefaultBorder() {
		return createLineBorder(1);
	}

	public static Border createLineBorder(int thickness) {
		// The colour is fixed RGB and does not follow the look and feel.
		return BorderFactory.createLineBorder(new Color(127, 157, 185),
				thickness);
	}

	/**
	 * Sets the size of the target relative to entire screen size.
	 */
	public static void setSizeFractionOfScreen(Window target,
			double widthFraction, double heightFraction) {
		// Example: a 1920x1080 screen with fractions 0.5 and 0.75 gives 960x810. The casts
		// truncate, and fractions above 1 make the window larger than the screen.
		Dimension wholeSize = Toolkit.getDefaultToolkit().getScreenSize();
		int fractionWidth = (int) (wholeSize.width * widthFraction);
		int fractionHeight = (int) (wholeSize.height * heightFraction);
		Dimension fractionSize = new Dimension(fractionWidth, fractionHeight);
		target.setSize(fractionSize);
		// Must follow setSize, because centring reads the window's current width and height.
		centreOnScreen(target);
	}

	/**
	 * Centre the specified window on the screen
	 */
	public static void centreOnScreen(Window target) {
		Dimension wholeSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Example: screen 1920 wide, window 800 wide gives x = 960 - 400 = 560. A window larger
		// than the screen gets a negative coordinate.
		int targetX = wholeSize.width / 2 - target.getWidth() / 2;
		int targetY = wholeSize.height / 2 - target.getHeight() / 2;
		target.setLocation(targetX, targetY);
	}

	/**
	 * Returns comp itself when it is a Frame, otherwise the first Frame reached through getParent,
	 * or null when the chain ends.
	 */
	public static Frame getParentFrame(Component comp) {
		if (comp == null) {
			return null;
		} else if (comp instanceof Frame) {
			return (Frame) comp;
		} else {
			return getParentFrame(comp.getParent());
		}
	}

	/**
	 * Replaces every UI default font larger than 11 with a plain 11 point font.
	 */
	@SuppressWarnings("rawtypes")
	public static void capFontSizes() {
		Enumeration keys = UIManager.getDefaults().keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			// Only FontUIResource values are touched, so fonts of 11 or less keep both size and
			// style.
			if (value instanceof javax.swing.plaf.FontUIResource) {
				javax.swing.plaf.FontUIResource ui = (javax.swing.plaf.FontUIResource) value;
				// Capped fonts also become PLAIN, so bold or italic defaults lose their style.
				if (ui.getSize() > 11)
					UIManager.put(key,
							ui.deriveFont((java.awt.Font.PLAIN),
									(float) 11));
			}
		}
	}

	/**
	 * Install Cmd-W and Escape actions to close the specified dialog.
	 */
	public static void installCloseKeys(JDialog dialog) {
		// The dialog is only hidden, not disposed.
		registerCloseKeys(dialog, new DialogCloser(dialog));
	}

	public static void registerCloseKeys(JDialog dialog, ActionListener handler) {
		// The menu shortcut mask is Cmd on macOS and Ctrl elsewhere. WHEN_IN_FOCUSED_WINDOW makes
		// both keys work whichever child holds focus.
		dialog.getRootPane().registerKeyboardAction(handler,
				KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit
						.getDefaultToolkit().getMenuShortcutKeyMask()),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		dialog.getRootPane().registerKeyboardAction(handler,
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);		
	}

	/**
	 * Scales all UI default fonts by the percentage given in the
	 * structure101.fontSize system property, if it is set.
	 */
	public static void applyFontScaleFromProperty() {
		// When the property is unset nothing changes; a non-integer value throws
		// NumberFormatException before any font is touched.
		Float scaleFactor = getFontScaleProperty();
		scaleFonts(scaleFactor);
	}

	/**
	 * A null factor leaves fonts unchanged. The factor is applied to the current defaults, so
	 * calling this twice compounds the scaling.
	 */
	public static void scaleFonts(Float scaleFactor) {
		if (scaleFactor != null) {
			System.out
					.println("fontSize multiplier passed of "
							+ scaleFactor);
			System.out.println("-Dstructure101.fontSize is "
					+ getFontScaleProperty());
			UIDefaults defaults = UIManager.getDefaults();
			int i = 0;
	    for (Enumeration elems = defaults.keys(); elems.hasMoreElements(); i++) {
	        Object key = elems.nextElement();
	        Object value = defaults.get(key);
          if (value instanceof Font) {
          	Font f = (Font) value;
          	// Example: an 11 point font at factor 1.25 gives 13.75, rounded to 14.
          	int newSize = Math.round(f.getSize() * scaleFactor.floatValue());
          	if (value instanceof FontUIResource) {
	              // Keeping the FontUIResource type lets a later look and feel change replace
	              // these fonts as its own.
	              defaults.put(key, new FontUIResource(f.getName(),f.getStyle(), newSize));
          	} else {
          		defaults.put(key, new Font(f.getName(),f.getStyle(), newSize));
          	}
          } 
	    }
		}

	}

	public static Float getFontScaleProperty() {
		// The property is a whole-number percentage: "125" gives 1.25. Text such as "1.25" throws
		// NumberFormatException.
		String fontSize = System.getProperty("structure101.fontSize");
		if (fontSize != null) {
			Integer percentage = (Integer.parseInt(fontSize));
			Float scaleFactor = percentage / (float) 100;
			return scaleFactor;
		}
		return null;
	}

	/**
	 * Example: with structure101.fontSize=150, 200 becomes 300. The property is re-read on every
	 * call.
	 */
	public static int scaleSize(int sizeIn) {
		Float scaleFactor = getFontScaleProperty();
		if (scaleFactor != null) {
			return Math.round(sizeIn * scaleFactor);
		}
		return sizeIn;
	}

	/**
	 * Scales the current size, so repeated calls compound.
	 */
	public static void scaleWindowSize(Window window) {
		Dimension sz = window.getSize();
		sz.height = scaleSize(sz.height);
		sz.width = scaleSize(sz.width);
		window.setSize(sz.width, sz.height);
	}
}
