/*
 * Renders the fixed report header, version 1 and its format string, as a small JSON object; this
 * class gives no way to change either value.
 */
package com.miretra.assemblies.seaview.json;

/*
	"header": {
		"version": 1,
		"format": "cov-import-results input"
	},
        
*/
public class ReportHeader extends JsonElement {
	private int version = 1;
	private String format = "cov-import-results input" ;
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append(quote("version") + " : " +  version);
		buf.append(" , ");
		buf.append(quote("format")  + " : " +  quote(format));
		buf.append("}");
		return buf.toString();
	}
}
