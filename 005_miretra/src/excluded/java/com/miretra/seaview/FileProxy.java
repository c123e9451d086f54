/*
 * Identifies a project by its local file. Equality and hash code delegate to the wrapped File, so
 * two proxies for the same path are equal, and both describe and toString return the absolute
 * path.
 */
package com.miretra.seaview;

import java.io.File;

/**
 * Proxy for a project stored in a local file.
 */
public class FileProxy extends ProjectProxy {

public final File file;

FileProxy(File file) {
	this.file = file;
}

/**
 * @return file.getAbsolutePath
 */
@Override
public String toString() {
	return file.getAbsolutePath();
}

@Override
public String describe() {
	return toString();
}

@Override
public boolean equals(Object other) {
	if (other instanceof FileProxy)
		return file.equals(((FileProxy)other).file);
	else
		return false;
}

@Override
public int hashCode() {
	return file.hashCode();
}

}
