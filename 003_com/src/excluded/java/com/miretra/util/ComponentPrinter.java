/*
 * Prints either one component as a single page or a whole file, each behind the platform print
 * dialog. Each constructor fills only one of the two fields, so the component constructor goes
 * with printWithDialog and the file constructor goes with printPageable. The static helpers build
 * that pairing in one call.
 */
package com.miretra.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.RepaintManager;

public class ComponentPrinter implements Printable {

	/**
	 * Painted by print; left null when the file constructor is used.
	 */
	private Component component;

	/**
	 * Handed to FilePageable by printPageable; left null when the component constructor is used.
	 */
	private File file;

	/** prints the contents of the component */

	public static void printComponent(Component c) {
		new ComponentPrinter(c).printWithDialog();
	}

	public ComponentPrinter(Component c) {
		component = c;
	}

	public void printWithDialog() {

		PrinterJob job_ = PrinterJob.getPrinterJob();

		// The job calls back into print below for each page it asks for.
		job_.setPrintable(this);

		// printDialog returns false if the user cancels, and then nothing is printed.
		if (job_.printDialog()) {

			try {
				job_.print();
			}

			catch (PrinterException exception) {
				System.err.println("Error printing: " + exception);
				exception.printStackTrace();
			}

		}

	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
		{

		// Only index 0 exists, so every component prints as exactly one page.
		if (pageIndex > 0) {
			return Printable.NO_SUCH_PAGE;
		}

		Graphics2D g2d = (Graphics2D)g;

		// Moves the origin to the printable area, so the component's (0,0) lands inside the page
		// margins.
		g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		// With double buffering off, paint draws directly onto the printer graphics rather than an
		// offscreen image. It is switched back on straight after.
		disableDoubleBuffering(component);
		component.paint(g2d);
		enableDoubleBuffering(component);

		return Printable.PAGE_EXISTS;

	}

	public static void disableDoubleBuffering(Component c) {
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(false);
	}

	public static void enableDoubleBuffering(Component c) {
		RepaintManager currentManager = RepaintManager.currentManager(c);
		currentManager.setDoubleBufferingEnabled(true);
	}

	/** prints the contents of the file */

	public static void printFile(File f) {
		new ComponentPrinter(f).printPageable();
	}

	public ComponentPrinter(File f) {
		file = f;
	}

	public void printPageable() {

		// The outer catch handles failures while getting the job or building the pageable, which
		// happen before any dialog appears.
		try {

			PrinterJob job_ = PrinterJob.getPrinterJob();

			// A default PageFormat is used here; no page-setup dialog is shown.
			PageFormat pageFormat = new PageFormat();
			Pageable pageable = new FilePageable(file, pageFormat);
			job_.setPageable(pageable);

			if (job_.printDialog()) {

				try {
					job_.print();
				}

				catch (PrinterException exception) {
					System.out.println("Error printing: " + exception);
				}

			}

		}

		catch (Exception exception) {
			System.err.println("[ERROR] " + exception.getMessage());
			exception.printStackTrace();
		}

	}

}
