/*
 * Represents one step of a violation: tag, description, link, file, line, weight and a main flag,
 * rendered as an indented JSON object followed by a newline. The constructor clamps line to at
 * least 1, so 0 or -3 becomes 1. The initial main flag comes from normalEvent, and
 * Violation.addEvent overwrites it when the event is added.
 */
package com.miretra.assemblies.seaview.json;

public class ViolationEvent extends JsonElement {
	public ViolationEvent(String tag, String description, String linkUrl,
			String linkText, String file, int line, boolean normalEvent, int weight) {
		super();
		this.tag = tag;
		this.description = description;
		this.linkUrl = linkUrl;
		this.linkText = linkText;
		this.file = file;
		
		if (line < 1) {
			this.line = 1;
		}
		else {
			this.line = line;
		}
		this.main = normalEvent;
		this.weight = weight;
	}
	public void setMain(boolean main) {
		this.main = main;
	}
	public int getWeight() {
		return weight;
	}
	/**
	 * Weight only decides which event is main and is not written to the JSON.
	 */
	private int weight = 0;
	private String tag;
	private String description, linkUrl, linkText, file;
	private int line;
	private boolean main;
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("\t\t{");
		buf.append("\n\t\t");
		buf.append(quote("tag")+" : " +  quote(tag));
		buf.append(",\n\t\t");
		buf.append(quote("description") + " : " +  quote(description));
		buf.append(",\n\t\t");
		buf.append(quote("linkUrl") + " : "  +  quote(linkUrl));
		buf.append(",\n\t\t");
		buf.append(quote("linkText") + " : "  +  quote(linkText));
		buf.append(",\n\t\t");
		buf.append(quote("file") + " : "  +  quote(file));
		buf.append(",\n\t\t");
		// Line and main are written unquoted, as a JSON number and boolean.
		buf.append(quote("line") + " : "  +  line);
		buf.append(",\n\t\t");
		buf.append(quote("main") + " : "  +  main);
		buf.append("\n\t\t");
		buf.append("}");
		buf.append("\n");

		return buf.toString();
	}

}
