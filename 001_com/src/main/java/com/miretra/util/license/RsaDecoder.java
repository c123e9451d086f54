package com.miretra.util.license;

import java.math.BigInteger;

/**
 * RsaDecoder decodes a sequence of BigInteger tokens
 * to give a String.
 */
public class RsaDecoder {

  /**
   * the default decoder.
   */
  private final static RsaDecoder defaultDecoder = new RsaDecoder("2027148577", "3511449083");

  /**
   * @return the default decoder.
   */
  public static final RsaDecoder getDefault() {
    return defaultDecoder;
  }

  private final BigInteger modulus;
  private final BigInteger exponent;

  /**
   * constructor given pqValue and kdash values
   * @param kdash the exponent
   * @param pqValue the modulus (p*q)
   */
  public RsaDecoder(String kdash, String pqValue) {
    // The exponent comes first and the modulus second, the reverse of the order toString prints.
    this(new BigInteger(kdash), new BigInteger(pqValue));
  }

  public RsaDecoder(BigInteger kdash, BigInteger pqValue) {
    this.exponent = kdash;
    this.modulus = pqValue;

  }

  /**
   * One character per element. An empty array gives an empty string, and a null element throws.
   */
  public String decodeAll(BigInteger[] in) {
    char[] out = new char[in.length];
    for (int i=0; i<in.length; i++)
      out[i] = decodeChar(in[i]);
    
    return new String(out);
  }
  
  /**
   * Computes A^exponent mod modulus, then keeps the low 16 bits through the char cast. With
   * exponent 3, modulus 33 and A = 2, the result is 8, which is char 8.
   */
  public char decodeChar(BigInteger A) {
    return (char) (A.modPow(exponent, modulus)).intValue();
  }
  
  @Override
  public String toString() {
    StringBuffer str = new StringBuffer("RSADecoder:");
    str.append(" pq=").append(modulus);
    str.append(" kdash=").append(exponent);
    
    return str.toString();
  }
  
  @Override
  public boolean equals(Object o) {
    if (o!=null && o instanceof RsaDecoder) {
      RsaDecoder dec = (RsaDecoder)o;
      return modulus.equals(dec.modulus) && exponent.equals(dec.exponent);
    }
    return false;
  }

}
