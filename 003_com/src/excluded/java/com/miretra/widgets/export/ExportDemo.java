/*
 * Demo that builds an export model with one image exporter over an HTML label and one text
 * exporter, shows the export dialog on the event dispatch thread, runs the job returned when the
 * user confirms, and then exits the JVM.
 */
package com.miretra.widgets.export;

import com.miretra.widgets.WidgetSetup;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class ExportDemo {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				WidgetSetup.applyDefaultLookAndFeel();

				ExportModel exportModel = new ExportModel();
				exportModel.addExporter(new ComponentImageExporter(new JLabel("<html><h1>Hallo world (as JLabel)")));
				exportModel.addExporter(new TextSource("Hallo world (as text)"));
				
				com.miretra.util.job.Job job = exportModel.showExportDialog();
				try {
					if(job != null) {
						job.execute();
						System.out.println("Job executed");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Exits in every case, cancelled dialog or failed job included, so the demo ends
				// after a single dialog.
				System.exit(0);
			}
		});
	}
	
	private static class TextSource extends TextExporter {
		final Object text;

		TextSource(Object text) {
			this.text = text;
		}

		public String getName() {
			return "Text";
		}
		@Override
		public void write(OutputStream stream) throws Exception {
			new PrintStream(stream).println(text.toString());
		}
	}
}
