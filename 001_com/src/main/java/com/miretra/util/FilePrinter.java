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
 * Prints a text file through TextPagePrinter; the Component-painting print path needs the
 * component field set, and no constructor here sets it.
 */
public class FilePrinter implements Printable {

  private Component component;

  public int print(Graphics g, PageFormat pf, int pageNum) {
    // We have only one page, and 'page' is zero-based
    if (pageNum > 0)
      return NO_SUCH_PAGE;

    // User (0,0) is typically outside the imageable area, so we must
    // translate by the X and Y values in the PageFormat to avoid clipping
    Graphics2D g2d = (Graphics2D) g;
    g2d.translate(pf.getImageableX(), pf.getImageableY());

    // Now print the window and its visible contents
    disableDoubleBuffering(component);
    component.paint(g2d);
    enableDoubleBuffering(component);

    // Tell the caller that this page is part of the printed document
    return PAGE_EXISTS;
  }

  // The following methods turn off double buffering and then turn it back on

  public static void disableDoubleBuffering(Component c) {
    RepaintManager currentManager = RepaintManager.currentManager(c);

    currentManager.setDoubleBufferingEnabled(false);
  }

  public static void enableDoubleBuffering(Component c) {
    RepaintManager currentManager = RepaintManager.currentManager(c);
    currentManager.setDoubleBufferingEnabled(true);
  }

  public static void printFile(File file) {
    new FilePrinter(file).printPages();
  }

  private File file;

  public FilePrinter(File file) {
    this.file = file;
  }
  
  /**
   * Shows the print dialog and prints only if the user confirms; read and print errors are logged,
   * never thrown.
   */
  public void printPages() {    
    try {
      
      PrinterJob job = PrinterJob.getPrinterJob();
      PageFormat pf = new PageFormat();
      TextPagePrinter tpp = new TextPagePrinter(file, pf);
      job.setPageable(tpp);
      if (job.printDialog()) {
        try {
          job.print();
        }
        catch (PrinterException e) {
          HeadwayLogger.info("Error printing: " + e);
        }
      }
    }
    catch (Exception e1) {
      HeadwayLogger.severe(" " + e1.getMessage());
      HeadwayLogger.logStackTrace(e1);
    }
  }
}
