/*
 * Unchecked exception whose message is the key's String.valueOf form.
 */
package com.miretra.util.keys;

public class DuplicateKeyException extends RuntimeException {
	
	public DuplicateKeyException(Object key) {
		super(String.valueOf(key));
	}
	


}
