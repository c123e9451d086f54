/*
 * Describes one source file and its encoding, and renders it as a JSON object followed by a
 * newline. Equality and ordering use only the file path, so a TreeSet keeps one entry per path.
 * compareByFile compares the argument against this, which sorts paths in descending order: "b"
 * comes before "a".
 */
package com.miretra.assemblies.seaview.json;

/*
		"file": "Example.java",
		"encoding": "ASCII"
*/
public class SourceFile extends JsonElement implements Comparable{
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		buf.append(quote("file")+" : "+quote(file));
		buf.append(" , ");
		buf.append(quote("encoding")  + " : " + quote(encoding));
		buf.append("}");
		buf.append("\n");
		return buf.toString();
	}
	public SourceFile (String file, String encoding) {
		super();
		this.file = file;
		// A null encoding is stored as ASCII.
		this.encoding = (encoding == null ? "ASCII":encoding);
	}
	private String file;
	private String encoding;
	public int compareByFile(SourceFile sf) {
		return sf.file.compareTo(file);
	}
	public boolean equals(Object other) {
		if ( other instanceof SourceFile &&  ((SourceFile) other).file.equals(file)) {
			return true;
		}
		return false;
	}
	
	public int compareTo(Object o) {
		return compareByFile ((SourceFile) o);	}
}
