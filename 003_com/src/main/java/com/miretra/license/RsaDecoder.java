package com.miretra.license;

import java.math.BigInteger;

/**
 * Receives an array of encoded characters and can decode them using the key
 * received when the object was created.
 */
public class RsaDecoder {

  
  /** The default key. */
  private final static BigInteger DEFAULT_EXPONENT = new BigInteger("2027148577");
  private final static BigInteger DEFAULT_MODULUS = new BigInteger("3511449083");
  
  /** The default decoder. */
  private static final RsaDecoder DEFAULT_KEY = new RsaDecoder(DEFAULT_EXPONENT, DEFAULT_MODULUS);
  
  public final static RsaDecoder getDefault() {
    return DEFAULT_KEY;
  }

  private final BigInteger modulus;
  private final BigInteger exponent;

  public RsaDecoder(String exponent, String modulus) {
    this(new BigInteger(exponent), new BigInteger(modulus));
  }
  
  /**
   * Sets up the decoder according to the given key.
   */
  public RsaDecoder(BigInteger exponent, BigInteger modulus) {
    this.exponent = exponent;
    this.modulus = modulus;
  }

  /**
   * Decodes and array of encoded numbers and returns the single string equivalent.
   * 
   * @param codes array of BigInteger objects containing the encoded numbers.
   * @return String The decoded string
   */
  public String decodeToString(BigInteger[] codes) {
    // One code per char, so the string length equals the array length; an empty array gives "".
    char[] cbuf = new char[codes.length];
    for (int i = 0; i < codes.length; i++) {
      cbuf[i] = decodeChar(codes[i]);
    }

    return new String(cbuf);
  }

  /**
   * Decodes a single number k and returns the character.
   * 
   * @param k BigInteger containing the number that represents the character.
   * @return char containing the decoded character.
   */
  public char decodeChar(BigInteger k) {
    // Computes k to the exponent, mod modulus, e.g. exponent 3, modulus 33, k 8 gives 512 mod 33 =
    // 17.
    BigInteger ck0 = k.modPow(exponent, modulus);
    // intValue then the char cast keep only the low 16 bits of the result.
    return (char) ck0.intValue();
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    StringBuffer sb = new StringBuffer("RSADecoder:");
    sb.append(" pq=").append(modulus);
    sb.append(" kdash=").append(exponent);
    return sb.toString();
  }

  /**
   * Two decoders are equal when they use the same key.
   */
  public boolean equals(Object another) {
    // Equality compares both key parts; decoders built from equal numbers are equal.
    if (another != null && another instanceof RsaDecoder) {
      RsaDecoder decoder = (RsaDecoder) another;
      return modulus.equals(decoder.modulus) && exponent.equals(decoder.exponent);
    } else
      return false;
  }
}
