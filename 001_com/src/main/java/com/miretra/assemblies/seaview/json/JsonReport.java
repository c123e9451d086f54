/*
 * Collects one header, a sorted set of source files and a list of violations, then renders them as
 * a single JSON object in toString. Sources sit in a TreeSet, so files that compare equal collapse
 * into one entry and print in that set's order. Issues print in the order they were added.
 */
package com.miretra.assemblies.seaview.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class JsonReport extends JsonElement {
	
	List<ReportHeader> headers = new ArrayList<ReportHeader>();
	TreeSet<SourceFile> sources = new TreeSet<SourceFile>();
	List<Violation> issues = new ArrayList<Violation>();
	
	public void addHeader(ReportHeader header) {
		headers.add ( header );
	}
	public void addSource(SourceFile source) {
		sources.add( source);
	}
	public void addIssue(Violation issue) {
		issues.add( issue );
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer();
		
		String comma = ",\n";
		buf.append ( "{");
		// Only the first header is printed, and get(0) throws if addHeader was never called, so a
		// header must be added before toString.
		buf.append (quote("header") + " : " + headers.get(0)  );
		buf.append (comma);
		buf.append (quote("sources") + " : [");
		
		Iterator<SourceFile> srcIt = sources.iterator();
		while ( srcIt.hasNext()) {
			SourceFile sourceFile = srcIt.next();
			buf.append(sourceFile + ",");
		}
		// Removes the comma after the last source; with no sources the last char is still '[' and
		// nothing is removed.
		if (buf.charAt(buf.length()-1) != '[') {
			buf.deleteCharAt(buf.length()-1);
		}
		buf.append("],\n");
		buf.append (quote("issues") + " : [");
		Iterator<Violation> violIt = issues.iterator();
		while ( violIt.hasNext()) {
			Violation vio = violIt.next();
			// Each violation is followed by newline then comma, so the deletion below removes only
			// the final comma and leaves its newline.
			buf.append(vio + "\n,");
		}
		if (buf.charAt(buf.length()-1) != '[') {
			buf.deleteCharAt(buf.length()-1);
		}
		buf.append("]\n");
		buf.append ("}");
		return buf.toString();
	}
	
}
