package com.miretra.widgets;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.HostIdentity;
import com.miretra.util.commandLine.ArgList;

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

public class DialogHelper {

	/**
	 * Set a default look and feel. If the cross-platform (i.e. Metal) look and
	 * feel is active, the Windows, Quaqua and Plastic look and feels are tried
	 * in turn.
	 */
	public static void applyDefault() {
		applyNamed((String) null);
	}
	
	/**
	 * Same as applyNamed, taking the look-and-feel name from the "laf" argument.
	 * 
	 * @param argList
	 * @see com.miretra.util.commandLine.ArgList
	 */
	public static void applyFromArgs(ArgList argList) {
		String laf = argList.getValue("laf");
		applyNamed(laf);
	}

	/**
	 * Set a look-and-feel by class name, a fully qualified classname next
	 * to any of the pre-defined names "system" and "metal".
	 * 
	 * @param laf
	 */
	public static void applyNamed(String laf) {
		HostIdentity host = HostIdentity.getInstance();
		// On Mac OS X any requested name is ignored and no look and feel is set here.
		if (host.isMacOSX()) {
			System.getProperties().remove("swing.defaultlaf");
			logInfo("Using l&f: "+UIManager.getSystemLookAndFeelClassName());
			return;
		}
		
		// Names are matched ignoring case, and any other non-null value is used as a class name. A
		// failure falls through to the fallback chain below.
		if ("metal".equalsIgnoreCase(laf)) {
			try {
				UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());				
				logInfo("Using Metal l&f");
				return;
			} catch (Exception ex) {
				logWarning("Failed to set Metal l&f");
			}
		} else if ("system".equalsIgnoreCase(laf)) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());				
				logInfo("Using System l&f");
				return;
			} catch (Exception ex) {
				logWarning("Failed to set System l&f");
			}
		} else if (laf != null){
			try {
				UIManager.setLookAndFeel(laf);
				logInfo("Using custom l&f: "+laf);
				return;
			} catch (Exception ex) {
				logWarning("Failed to set custom l&f "+laf);
			}
		}
		
		// The fallback chain runs only while the cross-platform look and feel is active. A
		// successful request above never reaches it, and a failed custom request leaves any other
		// current look and feel in place.
		if (UIManager.getLookAndFeel().getClass().getName()
				.equals(UIManager.getCrossPlatformLookAndFeelClassName())) {
			
			// First, try Windows
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
				logInfo("Defaulting to Windows l&f");
			} catch (Exception ex) {
				
				// Next, Aqua
				try {
					UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
					logInfo("Defaulting to Aqua l&f");
				} catch (Exception ex2) {

					// Finally, Plastic
					try {
						UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticLookAndFeel");
						logInfo("Defaulting to Plastic l&f");
					} catch (Exception ex3) {
						logWarning("Predefined l&fs unavailable - have to use default ;-(");
					}
				}
			}
		}
		logInfo("Using l&f: "+UIManager.getSystemLookAndFeelClassName());		
	}
	
	private static void logWarning(String msg) {
		HeadwayLogger.warning("[Look&Feel] " + msg);
	}
	
	private static void logInfo(String msg) {
		HeadwayLogger.info("[Look&Feel] ");
		HeadwayLogger.info(msg);
	}

	//-------------------------------------------------------------------------
	
	/**
	 * Built-in default is a thin blue line.
	 */
	public static Border defaultBorder() {
		return createBorder(1);
	}

	public static Border createBorder(int thickness) {
		// Thickness is in pixels; the colour is fixed.
		return BorderFactory.createLineBorder(new Color(127, 157, 185), thickness);
	}

	//-------------------------------------------------------------------------
	
	/**
	 * Utility for automatic dialog sizing to fraction of the screen
	 */
	public static void sizeToFraction(Window window, double xFrac, double yFrac) {
		
		Dimension wholeScreen = Toolkit.getDefaultToolkit().getScreenSize();
		
		// Fractions of the primary screen: 1920 by 1080 at 0.5 and 0.75 gives 960 by 810, which is
		// then centred.
		int width = (int)(wholeScreen.width * xFrac);
		int height = (int)(wholeScreen.height * yFrac);
		
		window.setSize(new Dimension(width, height));
		
		centerWindow(window);
	}
	
	public static void centerWindow(Window window) {
		Dimension wholeScreen = Toolkit.getDefaultToolkit().getScreenSize();
		// Uses the current window size, so size the window before centring it. A window larger
		// than the screen gets negative coordinates.
		window.setLocation(wholeScreen.width / 2 - window.getWidth() / 2, 
					wholeScreen.height / 2 - window.getHeight() / 2);
	}
	

	//---------------------------------------------------------
	/**
	 * Get the first {@link Frame} that is an ancestor
	 * of the given {@link Component}.
	 * 
	 * @param component
	 * @return the frame, or null if there is none
	 */
	public static Frame getFrame(Component component) {
		// Walks up the parents and returns null when the top is reached without a Frame.
		if (component == null) return null;
		if (component instanceof Frame) return (Frame) component;
		return getFrame(component.getParent());
	}


	//---------------------------------------------------------
	/**
	 * Shrinks every default UI font larger than 11pt to a plain 11pt font.
	 */
	public static void shrinkLargeFonts() {
		Enumeration e = UIManager.getDefaults().keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			Object value = UIManager.get(key);
			if (value instanceof FontUIResource) {
				FontUIResource fuir = (FontUIResource) value;
				// Only fonts above 11 points change, and they also lose bold or italic: a 13-point
				// bold font becomes 11-point plain. Only components created afterwards pick this
				// up.
				if (fuir.getSize()>11) {
					Font newFont = fuir.deriveFont(Font.PLAIN, 11f);
					UIManager.put(key, newFont);
				}
			}
		}
	}
}
