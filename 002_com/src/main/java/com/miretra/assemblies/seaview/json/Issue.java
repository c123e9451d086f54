/*
 * Models one reported issue, with its checker id, extra value, file, function, subcategory and
 * events, and renders it as a JSON object. addEvent decides which event carries the main flag,
 * while equals and compareTo identify issues by file, function and subcategory.
 */
package com.miretra.assemblies.seaview.json;

import java.util.ArrayList;
import java.util.List;

public class Issue extends JsonElement implements Comparable {

	private String checker = "structure101-report-architecture";
	private String extra = "Violation";
	private String file;
	private String function;
	private String subcategory;
	private List<ReportEvent> events;
	private ReportEvent topEvent = null;

	public Issue(String checker, String extra, String file, String function, String subcategory) {
		this.checker = checker;
		this.extra = extra;
		this.file = file;
		this.function = function;
		this.subcategory = subcategory;
		this.events = new ArrayList<ReportEvent>();
	}

	/**
	 * The first event becomes main, and a later one takes over only with a strictly greater
	 * weight: weights 3 then 5 make the second main, while 5 then 5 keep the first. Every branch
	 * resets the added event's flag, so the main value given to its constructor never survives.
	 */
	public ReportEvent addEvent(ReportEvent e) {
		if (topEvent == null) {
			topEvent = e;
			topEvent.setMain(true);
		} else if (topEvent.getWeight() < e.getWeight()) {
			// e becomes the new dominant one - this is the main one
			topEvent.setMain(false);
			topEvent = e;
			topEvent.setMain(true);
		} else {
			// topEvent remains the main one
			topEvent.setMain(true);
			e.setMain(false);
		}

		this.events.add(e);
		return e;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("{");

		result.append(quote("checker") + " : " + quote(checker));
		result.append(",\n\t");

		result.append(quote("extra") + " : " + quote(extra));
		result.append(",\n\t");

		result.append(quote("file") + " : " + quote(file));
		result.append(",\n\t");

		result.append(quote("function") + " : " + quote(function));
		result.append(",\n\t");

		result.append(quote("subcategory") + " : " + quote(subcategory));
		result.append(",\n\t");

		if (events.size() > 0) {
			result.append(quote("events") + " : [");
			for (ReportEvent e : events) {
				result.append(e + ",");
			}
			// Removes the comma after the last event so that the array stays valid JSON.
			result.deleteCharAt(result.length() - 1);
			result.append("\t]");
		}
		result.append("\n\t}");
		return result.toString();
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof Issue) {
			Issue t = (Issue) o;
			if (t.file.equals(this.file) && t.function.equals(this.function)
					&& t.subcategory.equals(this.subcategory)) {
				return true;
			}
		}
		return false;
	}

	public int compareWith(Issue o) {
		Issue t = o;
		// Orders by file, then function, then subcategory, each compared as the other issue's
		// value against this one's, which gives descending order.
		if (t.file.equals(this.file)) {
			if (t.function.equals(this.function)) {
				return t.subcategory.compareTo(this.subcategory);
			} else
				return t.function.compareTo(this.function);
		} else
			return t.file.compareTo(this.file);
	}

    public int compareTo(Object o) {
      return compareWith( (Issue)o );
    }
}
