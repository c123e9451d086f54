/*
 * Builds the JSON report from a list of named dependencies and writes it to a file. For each
 * dependency that has a source file, it adds the source and target files and one violation with
 * two events: one at the source line and one at the target line. A throwable while building is
 * logged, and the partial report is still written. write returns false only when opening or
 * writing the file throws IOException.
 */
package com.miretra.assemblies.seaview.json;

import com.miretra.foundation.layering.runtime.NamedDependency;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class ReportExporter {
	static private int counter = 0;
	static private String indent = "    ";
	public static boolean write(List<NamedDependency> dependencies, File outputFile, String checkerName, String htmlReportRoot) {
		JsonReport doc = new JsonReport();
		ReportHeader header = new ReportHeader();
		
		doc.addHeader(header);
		// This local shadows the static counter and restarts at 0 on each call, giving extra tags
		// Extra-0, Extra-1 and so on.
		int counter = 0;
		String violationURL = "Architectural Details";
		
		try {
			for (NamedDependency nd : dependencies) {
				String label = nd.getDependency().getNavigatableSourceName();
				
				String f1 = nd.getDependency().getSourceFile();
				String f2 = nd.getDependency().getTargetFile();
				
				// Skipped dependencies add no files and no violation, and they do not advance the
				// counter.
				if (f1 == null) {
					continue;
				}
				// Encoding comes from the JVM's file.encoding property; SourceFile stores ASCII
				// when that property is null.
				SourceFile source1 = new SourceFile(f1, System.getProperty("file.encoding"));
				doc.addSource(source1);
				SourceFile source2 = new SourceFile(f2, System.getProperty("file.encoding"));
				doc.addSource(source2);



				// Checker becomes checkerName-kind; for example, checker "arch" with kind "USES"
				// gives "arch-USES".
				Violation issue = new Violation(checkerName + "-" + nd.getDependency().getKind(), "Extra-" + (counter++), f1, label, "Architecture Violation");
				String url = htmlReportRoot ;
				issue.addEvent(new ViolationEvent("AA." + nd.getDependency().getKind(),
						"An architecture rule has been violated (from diagram " + nd.getLabel() + "): the type of violation is [ " + nd.getDependency().getKind() + " ], the violation is at " + f1,
						
						url, violationURL, f1, nd.getDependency().getSourceLine(), false, nd.getDependency().getWeight()));
				// Both events carry the same weight, so Violation.addEvent keeps the first,
				// source-side event as main.
				issue.addEvent(new ViolationEvent("AA." + nd.getDependency().getKind(),
						"An architecture rule has been violated (from diagram " + nd.getLabel() + "): the type of violation is [ " + nd.getDependency().getKind() + " ], the violation endpoint is " + f2,
						
						url, violationURL, f2, nd.getDependency().getTargetLine(), false, nd.getDependency().getWeight()));
				doc.addIssue(issue);
			}
		}
		catch (Throwable th) {
			HeadwayLogger.info(" JSON creation exception: " + th.getMessage() + th.toString());
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(outputFile);
			
			writer.write(doc.toString());
		}
		catch (IOException ioe) {

			return false;
		}
		finally {
			if (writer != null) {
				try {
					writer.close();
				}
				catch (IOException e) {
					// Ignore.
				}
				writer = null;
				outputFile = null;
			}

		}
		return true;

		    
	}
}
