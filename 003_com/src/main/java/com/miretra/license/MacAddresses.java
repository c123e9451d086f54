/*
 * Lists this machine's hardware (MAC) addresses by calling java.net.NetworkInterface through
 * reflection, so a missing method surfaces only when the lookup runs. collectMacAddresses gathers
 * the raw byte arrays and skips interfaces that have no hardware address. getMacAddresses formats
 * each one as dash-separated upper-case hex, and main prints them with their interface names.
 */
package com.miretra.license;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Provides tools to obtain the mac addresses of this machine. This class calls through to
 * java.net.NetworkInterface reflectively; the lookup fails with an exception on a JRE older than 1.6.
 */
public class MacAddresses {


  /**
   * The String.format Method, looked up on the first formatByte call and reused by later calls.
   */
  private static Method formatMethod;
  
  public static String[] getMacAddresses() throws Exception {    
    
    // gets byte[] details 
    List macs = collectMacAddresses(false);
    
    // formats macs as strings 
    String[] macAddresses = new String[macs.size()];
    for (int i = 0; i < macAddresses.length; i++) {
      byte[] mac = (byte[]) macs.get(i);
      if(mac != null) {
        macAddresses[i] = formatAddress(mac);
      }
    }    
    return macAddresses;
  }
  
  private static List collectMacAddresses(boolean printInfo) throws Exception {
    
    List macs = new ArrayList();
    byte[] mac;
    Class clazz = null;
    Method getNetworkInterfacesMethod = null;
    Method getHardwareAddressMethod = null;
    Method getDisplayNameMethod = null;
    
    clazz = Class.forName("java.net.NetworkInterface");    
    getNetworkInterfacesMethod = clazz.getMethod("getNetworkInterfaces");
    getHardwareAddressMethod = clazz.getMethod("getHardwareAddress");
    getDisplayNameMethod = clazz.getMethod("getDisplayName");
    
    // getNetworkInterfaces is static, so it is invoked with a null target; its result is used as
    // an Enumeration of interfaces.
    Object nets = getNetworkInterfacesMethod.invoke(null);
    Enumeration enu = (Enumeration)nets;
    while(enu.hasMoreElements()) {
      Object element = enu.nextElement();
      mac = (byte[])getHardwareAddressMethod.invoke(element);
      if(mac != null) {
        macs.add(mac);
        
        if(printInfo) {
          System.out.print("  ");
          System.out.print(formatAddress(mac));
          System.out.print("   // ");
          System.out.print(getDisplayNameMethod.invoke(element));
          System.out.println();
        }
      }
    }
            
    return macs;
  }
  
  /**
   * Joins the bytes with '-', so {0x00, 0x1A, 0xFF} gives 00-1A-FF, and an empty array gives an
   * empty string.
   */
  public static String formatAddress(byte[] addrArray) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < addrArray.length; i++) {
      if(i>0) {
        sb.append('-');
      }
      sb.append(formatByte(addrArray[i]));
    }
    return sb.toString();
  }
  /**
   * Formats a byte as two upper case hex digits, calling String.format reflectively.
   */
  static String formatByte(byte b) {
    try {
      if(formatMethod == null) {
       formatMethod = java.lang.String.class.getMethod("format",new Class[] {java.lang.String.class, java.lang.Object[].class});
      }
      // %1$02X pads to two upper-case digits. The Byte sits in its own Object[] because a
      // reflective call passes the varargs as a single array argument. A negative byte such as -1
      // prints FF, since %X formats a Byte as unsigned.
      Object args[] = new Object[] {"%1$02X",new Object[] {new Byte(b)}};
      return (String) formatMethod.invoke(null, args);
    } catch(Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  
  /**
   * Prints to std out for debugging purposes.
   */
  public static void main(String[] args) throws Exception {
    
    try { 
      System.out.println("Listing mac addresses: ");
      collectMacAddresses(true);   
      System.out.println("Done. Bye bye");
    }
    catch(Exception e)  {
      System.err.println("Whoops, something went wrong! Please ensure JRE version >= 1.6)");
      System.err.println("Stack trace follows:");
      e.printStackTrace();
    }
    
  }
}
