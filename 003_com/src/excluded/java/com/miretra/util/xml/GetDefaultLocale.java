package com.miretra.util.xml;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * <p>
 * Title: GetDefaultLocale
 * </p>
 * <p>
 * Description: Prints the default locale, encoding and charset
 * </p>
 */

public class GetDefaultLocale
{
  public static void main(String[] args) {
    Locale defaultLocale = Locale.getDefault();
    System.out.println("Locale: " + defaultLocale);
    // The writer is only created to report the encoding it picks when none is given; nothing is
    // written through it.
    OutputStreamWriter writer = new OutputStreamWriter(new ByteArrayOutputStream());
    String defaultEncoding = writer.getEncoding();
    System.out.println("Encoding: " + defaultEncoding);
    Charset defaultCharset = Charset.defaultCharset();
    System.out.println("Charset: " + defaultCharset);
  }

}
