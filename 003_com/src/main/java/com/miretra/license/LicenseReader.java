package com.miretra.license;

import com.miretra.util.properties.MapPropertyMap;
import com.miretra.util.properties.PropertyMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.math.BigInteger;
import java.util.zip.InflaterInputStream;

public class LicenseReader implements LicenseLoader {

  private final RsaDecoder rsaDecoder;
  
  public LicenseReader(RsaDecoder rsaDecoder) {
    this.rsaDecoder = rsaDecoder;
  }
  
  /**
   * Reads a serialised map of properties from the given inputstream: first the number
   * of entries, then for each entry its key and its encoded value.
   * @param in InputStream containing license info
   * @return a license holding the decoded key-value pairs
   * @throws LicenseException
   */
  public License load(InputStream in) throws LicenseException {
    // Expects a deflated stream holding an Integer count, then for each entry a String key and a
    // BigInteger array, each element decoding to one char.
    try {
      PropertyMap props = new MapPropertyMap();           
      
      InflaterInputStream iin = new InflaterInputStream(in);
      ObjectInputStream ois = new ObjectInputStream(iin) {
        protected Class resolveClass(ObjectStreamClass desc)
            throws IOException, ClassNotFoundException {
          // Only the listed classes resolve, so no other type in the stream is loaded; Number is
          // needed as the superclass of Integer and BigInteger, and byte arrays for BigInteger's
          // serialized form.
          if (!isLicenseClass(desc.getName())) {
            throw new InvalidClassException(desc.getName(), "Unexpected class in license data");
          }
          return super.resolveClass(desc);
        }
      };
      
      int mapSize = ((Integer)ois.readObject()).intValue();      
      
      for(int i = 0; i < mapSize; i++ ) {
        String rkey = (String)ois.readObject();
        BigInteger[] rnum = (BigInteger[])ois.readObject();
        String dkey = rsaDecoder.decodeToString(rnum);
        props.setProperty(rkey,dkey);
      }    
      
      // Any failure here, including BadLicenseException, becomes READ_ERROR with no license; the
      // stream is left open for the caller.
      return new LicenseImpl(props);
    } catch (Exception e) {
      throw new LicenseException(null, LicenseException.READ_ERROR, e);
    }
  }

  private static boolean isLicenseClass(String name) {
    return "java.lang.Integer".equals(name)
        || "java.lang.Number".equals(name)
        || "java.lang.String".equals(name)
        || "java.math.BigInteger".equals(name)
        || "[Ljava.math.BigInteger;".equals(name)
        || "[B".equals(name);
  }

}
