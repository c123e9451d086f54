package com.miretra.util.license;

import java.util.StringTokenizer;

/**
 * Holds the parts of a dotted IP address pattern of a MachineId, in the
 * order they were given. A part of "*" matches any value.
 */

class MachineIdPattern {

  /**
   * The MachineId this pattern belongs to.
   */
  final MachineId owner;

  /**
   * Parts of the pattern; -1 stands for "*".
   */  
  final int[] parts;

  /**
   * @param owner the MachineId this pattern belongs to
   * @param ipPatternAsString a single dotted pattern
   */
  MachineIdPattern (MachineId owner, String ipPatternAsString) {
    // StringTokenizer skips empty tokens, so "10..1" gives two parts. A non-numeric part throws
    // NumberFormatException. Signs are dropped, so "-5" and "5" compare equal.
    this.owner = owner;
    StringTokenizer st = new StringTokenizer(ipPatternAsString, ".");
    // place the tokens in an integer array. if they are asterixes convert
    // to -1 for later comparison
    int noOfGroups = st.countTokens();
    this.parts = new int [noOfGroups];
    for (int i=0; i<this.parts.length; i++) {
      String token = st.nextToken();
      if (token.equals("*")) {
        this.parts[i] = -1 ;
      } else {
        this.parts[i] = Math.abs( Integer.parseInt( token ) ) ;
      }
    }	
  }

  public  boolean matches(MachineIdPattern other) {
    if (this.parts.length != other.parts.length) {
        return false;
    }
    for (int i = 0; i < this.parts.length; i++) {
      // take a look at each part of the mask, if one is an asterix then
      // any value is acceptable
    	if( this.parts[i] != -1 && other.parts[i] != -1 && this.parts[i] != other.parts[i]){
    		return false;
    	}
    }
    return true;

  }

}
