/*
 * Represents one reported violation: checker, extra tag, file, function and subcategory, plus an
 * ordered list of events, rendered as a JSON object. addEvent keeps exactly one added event
 * flagged as main, namely the earliest event with the highest weight. Equality, hashing and
 * ordering use only file, function and subcategory, so those three must be non-null for them to
 * work.
 */
package com.miretra.assemblies.seaview.json;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Violation extends JsonElement implements Comparable {
	public Violation(String checker, String extra, String file,
			String function, String subcategory) {
		super();
		this.checker = checker;
		this.extra = extra;
		this.file = file;
		this.function = function;
		this.subcategory = subcategory;
	}

	/**
	 * These defaults are always overwritten by the constructor.
	 */
	private String checker = "structure101-report-architecture";
	
	private String extra="Violation";
	
	private String file;
	
	private String function;
	
	private String subcategory;
											
	private List<ViolationEvent> events = new ArrayList<ViolationEvent>();
	private ViolationEvent  mainEvent = null;
		
	/**
	 * Adds an event; the event with the highest weight is marked as the main one.
	 */
	public ViolationEvent addEvent(ViolationEvent event) {
		if (mainEvent == null) {
			mainEvent = event;
			mainEvent.setMain(true);
		}
		else {
			// Only a strictly greater weight takes over; for example, weights 3, 5, 5 leave the
			// second event as main.
			if (mainEvent.getWeight() < event.getWeight()) {
				mainEvent.setMain(false);
				mainEvent = event;
				mainEvent.setMain(true);
			}
			else {
				mainEvent.setMain(true);
				event.setMain(false);
			}
		}
		events.add(event);
		return event;
	}
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append(quote("checker")+" : " +  quote(checker));
		buf.append(",\n\t");
		buf.append(quote("extra") + " : "  +  quote(extra));
		buf.append(",\n\t");
		buf.append(quote("file") + " : "  +  quote(file));
		buf.append(",\n\t");
		buf.append(quote("function") + " : "  +  quote(function));
		buf.append(",\n\t");
		buf.append(quote("subcategory") + " : "  +  quote(subcategory));
		// With no events the events key is omitted; otherwise the trailing comma after the last
		// event is deleted.
		if (events.size() > 0) {
			buf.append(",\n\t");
			buf.append(quote("events") + " : [");
			Iterator<ViolationEvent> eventIterator = events.iterator();
			while (eventIterator.hasNext()) {
				ViolationEvent event = eventIterator.next();
				buf.append(event + ",");
			}
			buf.deleteCharAt(buf.length()-1);
			buf.append("\t]");
		}
		buf.append("\n\t}");
		
		return buf.toString();
		
	}
	public boolean equals(Object other) {
		if ( other instanceof Violation) {
			Violation vo = (Violation) other;
			if (  vo.file.equals(file)
					&&	vo.function.equals(function)
					&&	vo.subcategory.equals(subcategory)) {
				return true;
			}
		}
		return false;
	}
	public int hashCode() {
		// Combines the same three fields that equals compares, so equal violations share a hash
		// code.
		return (file.hashCode() * 31 + function.hashCode()) * 31 + subcategory.hashCode();
	}
	/**
	 * Compares the other violation against this one by file, then function, then subcategory,
	 * which yields descending order.
	 */
	public int compareByLocation(Violation vo) {
		if (vo.file.equals(file)  ) {
			if ( vo.function.equals(function)) {
				return vo.subcategory.compareTo(subcategory) ;
			}
			else {
				return vo.function.compareTo(function);
			}
		}
		else {
			return vo.file.compareTo(file);
		}
	}
	public int compareTo(Object o) {
		return compareByLocation ((Violation) o);
	}
	
}
