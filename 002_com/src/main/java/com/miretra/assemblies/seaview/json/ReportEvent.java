/*
 * One event inside an issue's "events" array: tag, description, link URL and text, file, line and
 * main flag, printed as an indented JSON object, with lines below 1 written as 1. The weight is
 * not printed; Issue.addEvent reads it to choose the main event.
 */
package com.miretra.assemblies.seaview.json;

public class ReportEvent extends JsonElement {

	private String tag;
	private String description;
	private String linkUrl;
	private String linkText;
	private String file;
	private int line;
	private boolean main;
	private int weight = 0;

	public ReportEvent(String tag, String description, String linkUrl,
			String linkText, String file, int line, boolean main, int weight) {
		super();
		this.tag = tag;
		this.description = description;
		this.linkUrl = linkUrl;
		this.linkText = linkText;
		this.file = file;
		// line numbers start at 1
		if (line < 1)
			this.line = 1;
		else
			this.line = line;

		this.main = main;
		this.weight = weight;
	}

	/**
	 * Called by Issue.addEvent, which moves the flag as heavier events arrive.
	 */
	public void setMain(boolean main) {
		this.main = main;
	}

	public int getWeight() {
		return this.weight;
	}

	/*
	 * to write the json fragment
	 */
	@Override
	public String toString() {

		StringBuffer result = new StringBuffer();
		result.append("\t\t{");
		result.append("\n\t\t");

		result.append(quote("tag") + " : " + quote(tag));
		result.append(",\n\t\t");

		result.append(quote("description") + " : " + quote(description));
		result.append(",\n\t\t");

		result.append(quote("linkUrl") + " : " + quote(linkUrl));
		result.append(",\n\t\t");

		result.append(quote("linkText") + " : " + quote(linkText));
		result.append(",\n\t\t");

		result.append(quote("file") + " : " + quote(file));
		result.append(",\n\t\t");

		// The line and main values are written unquoted, as a JSON number and a boolean.
		result.append(quote("line") + " : " + line);
		result.append(",\n\t\t");

		result.append(quote("main") + " : " + main);
		result.append("\n\t\t");

		result.append("}\n");

		return result.toString();
	}

}
