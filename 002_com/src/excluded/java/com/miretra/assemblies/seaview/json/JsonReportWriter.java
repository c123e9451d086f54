package com.miretra.assemblies.seaview.json;

import com.miretra.foundation.layering.runtime.Temporal;
import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/*
 * Static method that exports architecture violations as a JSON file in the
 * "cov-import-results input" format.
 */
public class JsonReportWriter {
	/*
	 * collectedTemporals are the architecture violations to export. to : the File to write the JSON to.
	 * prefix : starts the checker name of every issue. baseUrl : used as the link of every event.
	 */
	public static boolean writeReport(List<Temporal> collectedTemporals, File to, String prefix, String baseUrl) {

		JsonDocument jsonDoc = new JsonDocument();
		jsonDoc.addHeader(new ImportHeader());

		int issueCount = 0;
		String linkText = "Architectural Details";
		try {

			// A violation without a start file is skipped entirely, so it adds neither a source
			// nor an issue.
			for (Temporal t : collectedTemporals) {
				String function = t.getViolation().getFunction();
				String file = t.getViolation().getFile();
				String endFile = t.getViolation().getEndFile();
				if (file != null) {
					SourceFile source = new SourceFile(file, System.getProperty("file.encoding"));
					jsonDoc.addSource(source);
				} else {
					continue;
				}

				// endFile is not checked for null here; any exception stops the loop, but the
				// issues collected so far are still written.
				SourceFile sourceEnd = new SourceFile(endFile, System.getProperty("file.encoding"));
				jsonDoc.addSource(sourceEnd);

				String subtype = t.getViolation().getType();
				String category = "Architecture Violation";

				String issueId = prefix + "-" + subtype;
				// issueCount is incremented per issue, so every issue gets its own extra value.
				String extra = "Extra-" + issueCount++;
				Issue issue = new Issue(issueId, extra, file, function, category);

				// make the message verbose.
				String short_descr = "An architecture rule has been violated (from diagram " + t.getDiagram() + "): " + "the type of violation is " + "[ " + subtype + " ]";
				String long_descr = short_descr + ", the violation is at " + file;
				String code_tag = "AA." + subtype;

				// create an event that describes the problem at "from"
				String url = baseUrl;

				ReportEvent event = new ReportEvent(code_tag, long_descr, url, linkText, file, t.getViolation().getLine(), false, t.getViolation().getWeight());
				issue.addEvent(event);

				// create an event that describes the problem at "to"
				long_descr = short_descr + ", the violation endpoint is " + endFile;

				// Both events carry the same weight, so the first one added stays main.
				ReportEvent event2 = new ReportEvent(code_tag, long_descr, url, linkText, endFile, t.getViolation().getEndLine(), false, t.getViolation().getWeight());
				issue.addEvent(event2);

				// add the issue.
				jsonDoc.addIssue(issue);

			}
		} catch (Throwable e) {
			HeadwayLogger.info(" JSON creation exception: " + e.getMessage() + e.toString());
		}

		// The result is true in every case, including a failed write.
		FileWriter out = null;
		try {
			out = new FileWriter(to);
			String results = jsonDoc.toString();
			out.write(results);

		} catch (IOException e) {
			return true;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
				out = null;
			}
		}

		return true;
	}

	private static int counter = 0;

	private static String indent = "    ";

}
