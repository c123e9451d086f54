/*
 * Stand-in for the vendor's signed licence writer, which cannot be had here (it needs the
 * vendor's signing key). Only the members that the project calls. It always refuses: no licence
 * or trial licence is ever written through it.
 */
package com.miretra.util.trial;

import com.miretra.util.license.License;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a licence, signed with the keys it is given, to a stream, and closes the stream.
 * No key is held here, so it writes none.
 */
public class LicenseWriter {

	private final LicenseKeys keys;

	public LicenseWriter(LicenseKeys keys) {
		this.keys = keys;
	}

	/**
	 * Always refuses: no signing key is held here. The stream is closed unwritten.
	 */
	public void write(License license, OutputStream out) throws IOException {
		out.close();
		throw new IOException("No licence signing key is held here: the licence for " + license.getLicensee() + " cannot be written");
	}
}
