/*
 * Stand-in for the vendor's licence signing keys, which cannot be had here. Only the members that
 * the project calls. It holds no key: no licence or trial licence can be signed with it.
 */
package com.miretra.util.trial;

/**
 * The keys that trial licences are signed with. None is held here.
 */
public class LicenseKeys {

	private static final LicenseKeys instance = new LicenseKeys();

	private LicenseKeys() {
	}

	public static LicenseKeys getInstance() {
		return instance;
	}
}
