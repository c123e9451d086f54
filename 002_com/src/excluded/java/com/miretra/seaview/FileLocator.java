package com.miretra.seaview;

import java.io.File;

public class FileLocator extends ProjectProxy {

	public final File file;
	
	FileLocator(File file) {
		this.file = file;
	}

    @Override
    public String toString() {
        return file.getAbsolutePath();
    }

    // ProjectProxy implementation
    @Override
    public String getLocation() {
        return toString();
    }
    
	@Override
	public boolean equals(Object obj) {
		// Equality uses File.equals on the stored path, so relative and absolute forms of the same
		// file differ; hashCode follows the same file.
		return obj instanceof FileLocator ? 
				file.equals(((FileLocator)obj).file) : 
				false;
	}   

	@Override
	public int hashCode() {
		return file.hashCode();
	}
	
}
