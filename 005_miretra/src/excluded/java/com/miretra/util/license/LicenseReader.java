package com.miretra.util.license;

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
 * Reads a License from a deflated input stream of RSA encoded properties.
 *
 */
public class LicenseReader implements LicenseParser {

  /** Names of the classes that may appear in a license stream. */
  private static final Set LICENSE_CLASSES = new HashSet(Arrays.asList(new String[] {
      "java.lang.Integer",
      "java.lang.Number",
      "java.lang.String",
      "java.math.BigInteger",
      "[Ljava.math.BigInteger;",
      "[B"
  }));

  /** The key. */
  private final RsaKey rsaKey;

  /**
   * Creates a new instance which will use the passed rsa key to decrypt
   * the passed license files.
   *
   * @param rsaKey the key used to decode property values
   */

  public LicenseReader(RsaKey rsaKey) {
    this.rsaKey = rsaKey;
  }

  /** Reads a license from an input stream. */
  public License read(InputStream in) throws LicenseException {

    try {

      // read the properties: a count, then name and encoded value pairs

      com.miretra.util.props.PropertySet genericProperties = new com.miretra.util.props.BasicPropertySet();

      InflaterInputStream zin = new InflaterInputStream(in);
      // Only the listed classes can be deserialised. Any other class, or a proxy, aborts the read,
      // so the stream can yield nothing except the count, names and BigInteger arrays expected
      // below.
      ObjectInputStream oin = new ObjectInputStream(zin) {
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          if (!LICENSE_CLASSES.contains(desc.getName()))
            throw new InvalidClassException(desc.getName(), "Unexpected class in license stream");
          return super.resolveClass(desc);
        }

        protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
          throw new InvalidClassException("Unexpected proxy class in license stream");
        }
      };

      // Layout: an Integer count, then for each property a String name followed by a BigInteger[]
      // holding one encoded element per character.
      int size = (Integer) oin.readObject();
      for (int i = 0; i < size; ++i) {
        String attributeName = (String) oin.readObject();
        BigInteger[] encrypted = (BigInteger[]) oin.readObject();
        String attributeValue = rsaKey.decodeString(encrypted);
        genericProperties.put(attributeName, attributeValue);
      }

      return new LicenseImpl(genericProperties);

    } catch (Exception e) {
      // Every failure, including a ClassCastException from an unexpected object or a
      // BadLicenseException from LicenseImpl, becomes ERR_READ with the cause attached.
      throw new LicenseException(null, LicenseException.ERR_READ, e);
    }

  }

}
