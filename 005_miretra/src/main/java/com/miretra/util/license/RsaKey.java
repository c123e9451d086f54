package com.miretra.util.license;

import java.math.BigInteger;

/**
 *  An  RsaKey.  This is a decryption-only implementation, and therefore can
 *  only be  used to decode values  encoded with an  encryption key.
 */

public class RsaKey {

  /**  License files have been encrypted with a private key that has a matching
   *  public key here. */
  private static final RsaKey DEFAULT_KEY = new RsaKey("2027148577", "3511449083");

  /** @return the default RsaKey */
  public final static RsaKey getDefault() {
    // One shared instance; every call returns the same key.
    return DEFAULT_KEY;
  }

  /**
   * The exponent used in modPow; pq is the modulus.
   */
  private final BigInteger kdash;
  private final BigInteger pq;

  /**  Creates a new {@code RsaKey} from the decimal forms of its parts.
   *
   * @param kdashPart  is used to decrypt the values and
   * @param pqPart     is the modulus */

  public RsaKey(String kdashPart, String pqPart) {
    this(new BigInteger(kdashPart), new BigInteger(pqPart));
  }

  /**  Creates a new {@code RsaKey} from the raw values of the {@link BigInteger}
   *  parameters.
   *
   * @param kdash  is used to decrypt the values and
   * @param pq     is the modulus */

  public RsaKey(BigInteger kdash, BigInteger pq) {
    this.kdash = kdash;
    this.pq = pq;
  }

  /** Decodes the passed  vector of {@code BigInteger} values as a String. */
  public String decodeString(BigInteger[] value) {

    // Decodes one char per element, so an empty array gives an empty string.
    char[] carray = new char[value.length];
    for (int i = 0; i < value.length; i++) {
      carray[i] = decodeChar(value[i]);
    }

    return new String(carray);

  }

  /** Decode passed BigInteger as char. */
  public char decodeChar(BigInteger value) {
    // Computes value^kdash mod pq and keeps only the low 16 bits as a char. A result of 65 gives
    // 'A'; results of 65536 or more lose their high bits.
    return (char) value.modPow(kdash, pq).intValue();
  }

  // Object overrides

  public String toString() {

    StringBuffer buf = new StringBuffer("RSADecoder:");

    buf.append(" pq=").append(pq);
    buf.append(" kdash=").append(kdash);

    return buf.toString();

  }

  public boolean equals(Object obj) {

    if (obj == null ||
        !(obj instanceof RsaKey))
      return false;

    RsaKey rhs = (RsaKey) obj;

    // Equal only when both the modulus and the exponent match.
    return this.pq.equals(rhs.pq) &&
        this.kdash.equals(rhs.kdash);

  }

}
