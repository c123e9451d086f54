package com.miretra.seaview;

import java.io.File;

/**
 * Two locations are equal when their files are equal, and hashCode follows the file.
 */
public class FileProjectLocation extends ProjectProxy {

	public final File file;

	FileProjectLocation(File file) {
		this.file = file;
	}

	@Override
	public String toString() {
		return file.getAbsolutePath();
	}

	@Override
	public String toOptionString() {
		return toString();
	}
	 
	
	@Override
	public boolean equals(Object obj) {

		if(obj instanceof FileProjectLocation) {
			FileProjectLocation other = (FileProjectLocation)obj;
			return this.file.equals(other.file);
		}
		
		return false;

	}

	@Override
	public int hashCode() {
		return file.hashCode();
	}
	
	
}
