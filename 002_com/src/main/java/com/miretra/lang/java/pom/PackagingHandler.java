/*
 * Records a packaging name, whether PackagingType knows it, and a running count.
 */
package com.miretra.lang.java.pom;

import com.miretra.maven.pom.PackagingType;

public class PackagingHandler {
	private String name;
	private int count = 1;
	private boolean external;
	
	public PackagingHandler(String name, Project parentProject) {
		this.name = name;
		external = !PackagingType.isKnownName(this.name);
	}

	public boolean isExternal() {
		return external;
	}
	
	public int nextCount() {
		// count starts at 1, so the first call returns 2.
		return ++count;
	}
	
	public String getName() {
		return this.name;
	}
	
	public int getCount(){
		return this.count;
	}

	@Override
	public int hashCode() {
		// Equal names have equal lengths, so this hash agrees with equals, which compares names
		// only.
		return name.length();
	}

	@Override
	public boolean equals(Object obj) {
		if((obj instanceof PackagingHandler) && ((PackagingHandler)obj).name.equals(name)) {
			return true;
		}
		return false;
	}

}
