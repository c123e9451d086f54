package com.miretra.util;

import com.miretra.logging.HeadwayLogger;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.RepaintManager;

/**
 * A class for printing Java components and text files.
 */

public class ComponentPrinter implements Printable {

    private Component component;
    private File file;

    /**
     * The implementation of the page drawing logic for Printable.
     */
    public int print(Graphics g, PageFormat pf, int page) {
        // Only page 0 exists; every later page index ends the job.
        if (page > 0) {
            return NO_SUCH_PAGE;  // Page 0 is the only one
        }

        Graphics2D g2 = (Graphics2D) g;
        // Moves the origin to the imageable area so the component's top-left corner lands inside
        // the margins.
        g2.translate(pf.getImageableX(), pf.getImageableY());
        // Double buffering is off while painting so the component draws straight onto the printer
        // graphics, and it is turned back on afterwards.
        disableDoubleBuffering(component);
        component.paint(g2);	// Draw the entire component on the page
        enableDoubleBuffering(component);
        return PAGE_EXISTS;
    }

    /**
     * A static method to disable double buffering on an arbitrary component
     */
    public static void disableDoubleBuffering(Component c) {
        // The RepaintManager is shared, so this setting affects every component using it, not only
        // c.
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    /**
     * A static method to re-enable double buffering on an arbitrary component
     */
    public static void enableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }

    // A convenience method to print a text file: creates a ComponentPrinter for the file and prints it.
    public static void printFile(File f) {
        ComponentPrinter printJob = new ComponentPrinter(f);
        printJob.print2();
    }

    /**
     * The constructor: just save the file to be printed
     */
    public ComponentPrinter(File f) {
        file = f;
    }

    /**
     * The method that actually prints the file
     */
    public void print2() {
        // Get a PrinterJob. It is only used if the user does not cancel.
        try {
            PrinterJob job = PrinterJob.getPrinterJob();
            PageFormat pf = new PageFormat();
            // The file is read fully with a default PageFormat before the dialog appears, so a
            // read error is logged and no dialog is shown.
            TextPagePrinter textPagePrinter = new TextPagePrinter(file, pf);

            // Tell it what to print, and display the print dialog.
            job.setPageable(textPagePrinter); // specify what to print

            // A cancelled dialog returns false and nothing is printed.
            if (job.printDialog()) {   // Display print dialog; true on OK

                try {
                    job.print();    // perform print operation
                } catch (PrinterException e) {
                    HeadwayLogger.info("Error printing: " + e);
                }
            }

        } catch (Exception exception) {
            // Any other failure is logged with its stack trace and never propagates to the caller.
            HeadwayLogger.severe(" " + exception.getMessage());
            HeadwayLogger.logStackTrace(exception);

        }
    }
}
