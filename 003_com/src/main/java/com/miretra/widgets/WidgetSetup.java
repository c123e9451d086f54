/*
 * Applies a Swing look and feel chosen by name and offers small window helpers. A look-and-feel
 * name of "metal" or "system" selects the matching UIManager class, and any other non-null name is
 * treated as a class name. A failed attempt or a null name falls through to the default step. That
 * step acts only if the cross-platform look and feel is still active, and tries three fixed class
 * names in turn. The helpers cover a fixed-colour line border, screen-relative sizing and
 * centering, and finding the owning Frame of a component.
 */
package com.miretra.widgets;

import com.miretra.util.properties.PropertyMap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class WidgetSetup {

    public static void applyDefaultLookAndFeel() {
        applyLookAndFeel((String) null);
    }

    public static void applyLookAndFeelConfig(PropertyMap config) {
        // Reads the "laf" entry of the property map; if that entry yields null, the default choice
        // is used.
        applyLookAndFeel(config.getString("laf"));
    }

    /**
     * null means default will be used.
     */
    public static void applyLookAndFeel(String custLaf) {

        // Names are compared ignoring case. Each successful branch returns; a failure is only
        // logged, and control reaches the default step below.
        if ("metal".equalsIgnoreCase(custLaf))
            try {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                logInfo("Using Metal l&f");
                return;
            } catch (Exception e) {
                logError("Failed to set Metal l&f");
            }

        else if ("system".equalsIgnoreCase(custLaf))
            try {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                logInfo("Using System l&f");
                return;
            } catch (Exception e) {
                logError("Failed to set System l&f");
            }
        else if (custLaf != null)
            try {
                // Any non-null name other than "metal" or "system" is passed to UIManager as a
                // class name.
                UIManager.setLookAndFeel(custLaf);
                logInfo("Using custom l&f: " + custLaf);
                return;
            } catch (Exception e) {
                logError("Failed to set custom l&f " + custLaf);
            }

        // use defaults

        if (UIManager.getLookAndFeel().getClass().getName().equals(UIManager.getCrossPlatformLookAndFeelClassName())) {

            // Tries the three class names in order, and the first that loads wins. If none loads,
            // the cross-platform look and feel stays and an error is logged.
            try {
                UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
                logInfo("Defaulting to Windows l&f");
            } catch (Exception e1) {
                try {
                    UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");
                    logInfo("Defaulting to Aqua l&f");
                } catch (Exception e2) {
                    try {
                        UIManager.setLookAndFeel("com.jgoodies.looks.plastic.PlasticLookAndFeel");
                        logInfo("Defaulting to Plastic l&f");
                    } catch (Exception e3) {
                        logError("Predefined l&fs unavailable - have to use default ;-(");
                    }
                }
            }

        }

    }

    /**
     * Errors go to standard error and information goes to standard output, each with the same
     * prefix.
     */
    private static void logError(String message) {
        System.err.print("[Look&Feel] ");
        System.err.println(message);
    }

    private static void logInfo(String message) {
        System.out.print("[Look&Feel] ");
        System.out.println(message);
    }

    public static Border createDefaultBorder() {
        // A thickness of 1 pixel, in the same fixed colour as createBorder.
        return createBorder(1);
    }

    public static Border createBorder(int thickness) {
        return BorderFactory.createLineBorder(new Color(127, 157, 185), thickness);
    }

    public static void setRelativeSize(Window window, double widthRatio, double heightRatio) {

        Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
        // The ratios scale the screen size and truncate toward zero, e.g. a 1920x1080 screen with
        // 0.5 and 0.5 gives 960x540.
        int wi = (int) (scr.width * widthRatio);
        int h = (int) (scr.height * heightRatio);
        window.setSize(new Dimension(wi, h));

        // Centering must follow setSize because centerWindow reads the window's current width and
        // height.
        centerWindow(window);

    }

    public static void centerWindow(Window window) {

        Dimension scr = Toolkit.getDefaultToolkit().getScreenSize();
        // For a 960x540 window on a 1920x1080 screen this gives (480, 270); a window larger than
        // the screen gets negative coordinates.
        window.setLocation(scr.width / 2 - window.getWidth() / 2, scr.height / 2 - window.getHeight() / 2);

    }

    /**
     * Finds the {@link Frame} that is the specified component or an ancestor of
     * it; <code>null</code> if there is none.
     */
    public static Frame getOwnerFrame(Component comp) {
        // Walks the parent chain one level per call and returns null on reaching a component with
        // no parent before any Frame is found.
        if (comp == null)
            return null;
        if (comp instanceof Frame)
            return (Frame) comp;
        return getOwnerFrame(comp.getParent());
    }

}
