/*
 * Carries one of the numeric codes below and the License it concerns, which may be null. toString
 * and getMessage both build their text from the code, so a message passed to a constructor is not
 * what callers see from getMessage.
 */
package com.miretra.license;

/**
 * Class to report problems with an application license.
 */
public class LicenseException extends Exception {

  //exception code constants
  public static final int FILE_NOT_FOUND = 0;
  public static final int INVALID_MACHINE_ID = 1;
  public static final int EXPIRED = 2;
  public static final int MACHINE_ID_ERROR = 3;
  public static final int LANGUAGE_MISMATCH = 4;
  public static final int READ_ERROR = 5;
  public static final int BAD_FILENAME = 6;
  public static final int UNKNOWN_ERROR = 7;
  public static final int INVALID_MAC = 8;
  public static final int MAC_LOOKUP_ERROR = 9;
  public static final int OTHER_ERROR = 10;
  
  /**
   * Compared against the constants by toString; no constructor checks the value.
   */
  public final int code;
  public final License license;

  /**
   * @param code error code e.g. LicenseException.FILE_NOT_FOUND
   */
  public LicenseException(License license, int code) {
    this.license = license;
    this.code = code;
  }
  
  /**
   * @param code error code e.g. LicenseException.FILE_NOT_FOUND
   */
  public LicenseException(License license, int code, String message) {
    super(message);
    this.license = license;
    this.code = code;
  }
  
  /**
   * @param code error code e.g. LicenseException.FILE_NOT_FOUND
   */
  public LicenseException(License license, int code, String message,Throwable cause) {
    super(message,cause);
    this.license = license;
    this.code = code;    
  }
  
  /**
   * @param code error code e.g. LicenseException.FILE_NOT_FOUND
   */
  public LicenseException(License license, int code, Throwable cause) {
    super(cause);
    this.license = license;
    this.code = code;
  }
  
  /**
   * Maps the code to a fixed sentence after a common prefix. OTHER_ERROR and any value outside
   * 0..9 get the prefix alone; code 10 gives "Application License Problem: ".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("Application License Problem: ");
   
    if(code==FILE_NOT_FOUND) sb.append("License file not found");
    else if(code==INVALID_MACHINE_ID) sb.append("License is not valid for this machine (id)");
    else if(code==INVALID_MAC) sb.append("License is not valid for this machine (mac address)");
    else if(code==EXPIRED) sb.append("License has expired");
    else if(code==MACHINE_ID_ERROR) sb.append("Error retrieving machine id");
    else if(code==LANGUAGE_MISMATCH) sb.append("License not valid for this language edition");    
    else if(code==READ_ERROR) sb.append("Error reading license file");
    else if(code==BAD_FILENAME) sb.append("Bad license filename");
    else if(code==MAC_LOOKUP_ERROR) sb.append("Error obtaining mac address for this machine. Please upgrade if you are using a Java version less than 1.6");
    else if(code==UNKNOWN_ERROR) sb.append("Unknow error. Please contact support for assistance.");
        
    return sb.toString();
  }

  /**
   * toString builds its text without calling getMessage, so delegating here does not loop back.
   */
  public String getMessage(){
    return toString();
  }
  
}
