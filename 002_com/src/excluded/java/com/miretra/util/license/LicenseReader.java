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
import java.util.HashSet;
import java.util.Set;
import java.util.zip.InflaterInputStream;

/**
 * Reads a license file.
 */

public class LicenseReader {
	
	/**
	 * Create a license reader with the given RSA decoder.
	 * @param decoder The decoder to use for the license reader.
	 */
	public LicenseReader(RsaDecoder decoder) {
		this.decoder = decoder;
	}
		
	/**
	 * Read a license from its compressed, encoded property array.
	 * @param in input stream.
	 * @return The license.
	 * @throws LicenseReadException If anything goes wrong.
	 */
	public License read(InputStream in) throws LicenseReadException {
		// Any failure in here, including a wrong object type in the stream or a LicenseException
		// from PropertyLicense, is wrapped into one LicenseReadException with code 5.
		try {
			/* --- read the property array --- */
			PropertyMap props = new MapPropertyMap();
			// The stream is deflate-compressed serialized data: an Integer count, then that many
			// pairs of a String key and a BigInteger array that decodes to the value.
			InflaterInputStream zin = new InflaterInputStream(in);
			ObjectInputStream oin = new ObjectInputStream(zin) {
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Only the listed classes may be deserialized. Number is listed because
					// Integer's superclass descriptor is resolved too, and "[B" because BigInteger
					// is serialized with a byte array. Strings need no entry, since serialization
					// writes them without a class descriptor.
					if (!LICENSE_CLASSES.contains(desc.getName()))
						throw new InvalidClassException(desc.getName(), "Unexpected class in license file");
					return super.resolveClass(desc);
				}
			};
			int len = ((Integer)oin.readObject()).intValue();
			for (int i = 0; i < len; i++) {
				String key = (String)oin.readObject();
				BigInteger values[] = (BigInteger[])oin.readObject();
				String value = decoder.decode(values);
				props.put(key, value);
			}
	
			return new PropertyLicense(props);
		} catch (Exception x) {
			/* --- wrap and throw the exception --- */
			throw new LicenseReadException(null, 5, x);
		}
	}

	// ---- Private --------------------------------------------------------------------------
	
	private final RsaDecoder decoder; 

	/**
	 * The classes that may appear in a license file's property array.
	 */
	private static final Set LICENSE_CLASSES = new HashSet(Arrays.asList(new String[] {
		"java.lang.Integer",
		"java.lang.Number",
		"java.math.BigInteger",
		"[Ljava.math.BigInteger;",
		"[B"
	}));
}
