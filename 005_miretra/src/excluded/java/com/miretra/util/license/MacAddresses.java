/*
 * Lists the hardware addresses of this machine's network interfaces and formats each one as
 * upper-case hex byte pairs joined by dashes. For example, the bytes 0, 26 and 43 give "00-1A-2B".
 * NetworkInterface and String.format are reached only through reflection, so a lookup failure
 * appears as an exception thrown from these methods.
 */
package com.miretra.util.license;

import com.miretra.logging.HeadwayLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 *  This class provides utility methods for looking up Mac addresses.
 *  <p>
 *  The network interface and formatting calls are made through reflection.
 */

public class MacAddresses {

  private static Method formatMethod;

  public static String[] getMacAddresses() throws Exception {

    // Only non-null hardware addresses are collected, so the result can be empty but holds one
    // string per collected address.
    List macs = listInterfaces(false);

    String[] addresses = new String[macs.size()];
    for (int i = 0; i < addresses.length; i++) {
      byte[] bs = (byte[]) macs.get(i);
      if (bs != null) addresses[i] = formatAddress(bs);
    }

    return addresses;

  }

  private static List listInterfaces(boolean doLog) throws Exception {

    List macs = new ArrayList();

    Class c = Class.forName("java.net.NetworkInterface");
    Method nifce = c.getMethod("getNetworkInterfaces");
    Method mace = c.getMethod("getHardwareAddress");
    Method name = c.getMethod("getDisplayName");

    // getNetworkInterfaces is static, so it is invoked with a null receiver.
    Enumeration e = (Enumeration) nifce.invoke(null);
    while (e.hasMoreElements()) {
      Object ee = e.nextElement();

      byte[] macb = (byte[]) mace.invoke(ee);
      if (macb != null) {
        macs.add(macb);
        if (doLog) {
          HeadwayLogger.info("  ");

          String mac = formatAddress(macb);
          HeadwayLogger.info(mac);

          HeadwayLogger.info("   // ");
          HeadwayLogger.info(name.invoke(ee));

          HeadwayLogger.info();
        }

      }

    }

    return macs;

  }

  public static String formatAddress(byte[] bs) {

    StringBuffer buf = new StringBuffer();

    for (int i = 0; i < bs.length; i ++) {
      if (i > 0) buf.append('-');
      buf.append(formatByte(bs[i]));
    }

    return buf.toString();

  }

  static String formatByte(byte b) {
    try {
      // The looked-up Method is cached in a static field and reused for every later byte.
      if (formatMethod == null)
        formatMethod = String.class.getMethod("format", new Class[] {String.class, Object[].class});

      // "%1$02X" pads to two digits. A negative Byte formats as its unsigned value, so -1 gives
      // "FF" and 10 gives "0A". The varargs are passed as an explicit Object[] inside the invoke
      // arguments.
      Object[] args = new Object[] {"%1$02X", new Object[] {new Byte(b)}};
      return  (String) formatMethod.invoke(null, args);

    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static void main(String[] args) throws Exception {

    try {

      HeadwayLogger.info("Listing mac addresses: ");
      // Passing true also logs each formatted address with the interface's display name.
      listInterfaces(true);
      HeadwayLogger.info("Done. Bye bye");

    } catch (Exception  ex) {
      HeadwayLogger.info("Whoops, something went wrong! Please ensure JRE version >= 1.6)");
      HeadwayLogger.info("Stack trace follows:");
      HeadwayLogger.logStackTrace(ex);
    }

  }

}
