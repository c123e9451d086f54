package com.miretra.foundation.token;

import com.miretra.util.keys.SeparatedKey;

/**
 * Tokensource defines an interface which provides directly or indirectly access
 * to a token object. This is used in the case of views constructed from
 * tokenized sources (node keys and/or ViewNodes contain a token object
 * internally).
 * 
 *
 */
public interface TokenSource {

	/**
	 * Implemented by both leaf and group nodes, so callers can read the token without knowing
	 * which kind of node they hold.
	 */
	public abstract SeparatedKey getToken();
}
