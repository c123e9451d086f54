/*
 * Renders a fixed import header, version 1 plus the format string, as a one-line JSON object,
 * which JsonDocument writes under "header".
 */
package com.miretra.assemblies.seaview.json;

public class ImportHeader extends JsonElement {

	private int version = 1;
	private String format = "cov-import-results input";

	/*
	 * to write the json fragment
	 */
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("{");

		result.append(quote("version") + " : " + version);
		result.append(" , ");

		result.append(quote("format") + " : " + quote(format));
		result.append("}");
		return result.toString();
	}
}
