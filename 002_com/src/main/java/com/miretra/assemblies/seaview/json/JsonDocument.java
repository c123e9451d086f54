/*
 * Collects the header, sources and issues of one report and assembles them into a single JSON
 * object. Sources live in a TreeSet, so they are sorted and deduplicated by SourceFile.compareTo,
 * while issues keep insertion order and duplicates.
 */
package com.miretra.assemblies.seaview.json;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class JsonDocument extends JsonElement {

	List<ImportHeader> headers;
	TreeSet<SourceFile> sources;
	List<Issue> issues;

	public JsonDocument() {
		headers = new ArrayList<ImportHeader>();
		sources = new TreeSet<SourceFile>();
		issues = new ArrayList<Issue>();
	}

	public void addHeader(ImportHeader h) {
		headers.add(h);
	}

	public void addSource(SourceFile s) {
		sources.add(s);
	}

	public void addIssue(Issue i) {
		issues.add(i);
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();

		result.append("{");
		// At least one header must have been added first, or get(0) throws
		// IndexOutOfBoundsException.
		result.append(quote("header") + " : " + headers.get(0)); // only the first header is written
		result.append(",\n");
		result.append(quote("sources") + " : [");
		for (SourceFile s : sources) {
			result.append(s + ",");
		}
		// drop the trailing ',' unless no sources were written
		if (result.charAt(result.length() - 1) != '[') {
			result.deleteCharAt(result.length() - 1);
		}
		result.append("],\n");
		result.append(quote("issues") + " : [");
		for (Issue i : issues) {
			// Each issue is followed by a newline and a comma; after the final comma is removed,
			// one issue ends as its text, a newline, then ']'.
			result.append(i + "\n,");
		}
		// drop the trailing ',' unless no issues were written
		if (result.charAt(result.length() - 1) != '[') {
			result.deleteCharAt(result.length() - 1);
		}
		result.append("]\n");
		result.append("}");

		return result.toString();
	}

}
