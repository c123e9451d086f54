/*
 * Counts the modules sharing one packaging name: the constructor records the first use and whether
 * the name is a known PackagingType, and increment adds each further use.
 */
package com.miretra.maven.pom;

/**
 * Counts how many loaded modules use one packaging name.
 */
public class PackagingEntry {

	private String packaging;
	private int count = 1;
	private boolean known;
	
	public PackagingEntry(String type, Project project) {
		this.packaging = type;
		known = PackagingType.isKnownName(this.packaging);
	}
	
	public boolean isKnown() {
		return this.known;
	}

	public int increment() {
		this.count += 1;
		return this.count;
	}
	
	public String getPackaging() {
		return this.packaging;
	}
	
	public int getCount() {
		return this.count;
	}
	
	/**
	 * Equal names have equal lengths, so equal entries hash alike; jar and war share a hash but
	 * are not equal.
	 */
	@Override
	public int hashCode() {
		return this.packaging.length();
	}
	
	
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PackagingEntry && 
				((PackagingEntry)obj).packaging.equals(this.packaging)) {
			return true;
		}
		return false;
	}
}
