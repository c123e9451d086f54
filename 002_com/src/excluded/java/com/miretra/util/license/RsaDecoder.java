package com.miretra.util.license;

import java.math.BigInteger;

/**
 * Decodes RSA encoded messages.
 */
public class RsaDecoder {
	
	/**
	 * Obtain the default decoder for this class.
	 * 
	 * @return A decoder for the default license keys.
	 */
	public static final RsaDecoder getDefault() {
		return DEFAULT_DECODER;
	}
	
	/**
	 * Construct a decoder for given string representations of the exponent and modulus.
	 * 
	 * @param exponent String form of the exponent
	 * @param modulus String form of the modulus
	 */
	public RsaDecoder(String exponent, String modulus) {
		// Both strings are parsed as decimal, and a non-numeric string throws
		// NumberFormatException.
		this(new BigInteger(exponent), new BigInteger(modulus));
	}
	
	/**
	 * Construct a decoder for given BigInteger representations of the exponent and modulus.
	 * 
	 * @param exponent Exponent
	 * @param modulus Modulus
	 */
	public RsaDecoder(BigInteger exponent, BigInteger modulus) {
		this.exponent = exponent;
		this.modulus = modulus;
	}
	
	/**
	 * Decode multiple characters.
	 * @param values The encoded values.
	 * @return The decoded string.
	 */
	public String decode(BigInteger values[]) {
		// Each BigInteger carries exactly one character, so the string length equals the array
		// length. An empty array gives an empty string.
		char chars[] = new char[values.length];
		for (int i = 0; i < values.length; i++)
			chars[i] = decodeChar(values[i]);
		
		return new String(chars);
	}

	/**
	 * Decode a single character. 
	 * 
	 * @param v The encoded value.
	 * @return the decoded character.
	 */
	public char decodeChar(BigInteger v) {
		// Computes v^exponent mod modulus and keeps only the low 16 bits as the char. Example: a
		// result of 72 gives 'H', and a larger result is truncated by the cast.
		return (char)v.modPow(exponent, modulus).intValue();
	}
	
	/**
	 * @see Object#toString()
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer("RSADecoder:");
		buff.append(" pq=").append(modulus);
		buff.append(" kdash=").append(exponent);
		return buff.toString();
	}
	
	/**
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if ((obj == null) || !(obj instanceof RsaDecoder))
			return false;
		
		RsaDecoder rsa2 = (RsaDecoder)obj;
		return modulus.equals(rsa2.modulus) && exponent.equals(rsa2.exponent); 
	}
	
	// ---- Private --------------------------------------------------------------------------
	
	private final BigInteger modulus; 
	private final BigInteger exponent;
	
	private static final RsaDecoder DEFAULT_DECODER = 
		new RsaDecoder("RSA_EXPONENT_PLACEHOLDER", "RSA_MODULUS_PLACEHOLDER");
}
