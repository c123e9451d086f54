/*
 * One entry of the JSON "sources" list, holding a file name and its encoding.
 */
package com.miretra.assemblies.seaview.json;

public class SourceFile extends JsonElement implements Comparable {

	private String file;
	private String encoding;

	public SourceFile(String file, String encoding) {
		this.file = file;

		// if undefined, assume Plain ASCII
		this.encoding = (encoding == null ) ? "ASCII" : encoding;

	}

	/*
	 * to write the json fragment
	 */
	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("{");
		result.append(quote("file") + " : " + quote(file));
		result.append(" , ");
		result.append(quote("encoding") + " : " + quote(encoding));
		result.append("}\n");
		return result.toString();
	}

	public int compareFile(SourceFile f) {
		// Compares the other name against this one, so a TreeSet of sources iterates in descending
		// file-name order and keeps only one entry per name.
		return f.file.compareTo(this.file);
	}

	@Override
	public boolean equals(Object o) {
		// Equality looks only at the file name; the encoding is ignored.
		if (o instanceof SourceFile) {
			SourceFile f = (SourceFile) o;
			if (f.file.equals(this.file))
				return true;
		}
		return false;
	}

	public int compareTo(Object o) {
		return this.compareFile((SourceFile) o);
	}

}
