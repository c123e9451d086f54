/*
 * Reads a deflate-compressed Java serialization stream holding an Integer count followed by that
 * many pairs of a String property name and a BigInteger array. Each array element decodes to one
 * character through the RsaDecoder, and the decoded name and value pairs fill a property map that
 * becomes a PropertyLicense.
 */
package com.miretra.util.license;

import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.PropertyMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.InflaterInputStream;

/**
 * Reads license files and exposes them as <code>License</code> objects.
 */

public class LicenseReader {

	/**
	 * the classes that may occur in a license file.
	 */
	private static final Set<String> LICENSE_CLASSES = Collections.unmodifiableSet(
			new HashSet<String>(Arrays.asList(
					Integer.class.getName(),
					Number.class.getName(),
					String.class.getName(),
					BigInteger.class.getName(),
					BigInteger[].class.getName(),
					byte[].class.getName())));

	private final RsaDecoder decoder;

	public LicenseReader(RsaDecoder decoder) {
		this.decoder = decoder;
	}

	public License read(InputStream in) throws LicenseReadException {

		try {

			PropertyMap properties = new MapPropertyMap();
			InflaterInputStream altInStream = new InflaterInputStream(in);

			ObjectInputStream objIn = new ObjectInputStream(altInStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Rejecting any class outside the fixed set stops the stream from building
					// other object types before the casts below run.
					if (!LICENSE_CLASSES.contains(desc.getName()))
						throw new InvalidClassException(desc.getName(), "Unexpected class in license file");
					return super.resolveClass(desc);
				}
			};
			int count = ((Integer)objIn.readObject()).intValue();

			for (int i=0; i<count; i++) {
				String prop = (String)objIn.readObject();
				BigInteger encodedValue[] = (BigInteger[])objIn.readObject();
				properties.setProperty(prop, decoder.decodeAll(encodedValue));
			}

			return new PropertyLicense(properties);

		} catch (Exception e) {
			// Every failure surfaces as one LicenseReadException with code 5, including a class
			// mismatch, a truncated stream or PropertyLicense rejecting the vendor. A count of 0,
			// for example, gives a map without "vendor" and ends here.
			throw new LicenseReadException(null, 5, e);
		}

	}

}
