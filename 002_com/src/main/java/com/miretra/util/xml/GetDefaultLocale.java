/*
 * Logs the JVM's default locale, the encoding an OutputStreamWriter picks when none is given, and
 * the default charset, showing what text conversion without an explicit charset would use.
 */
package com.miretra.util.xml;

import com.miretra.logging.HeadwayLogger;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * Logs the default locale, writer encoding and charset of this JVM.
 */

public class GetDefaultLocale {
	public static void main(String[] args) {

		Locale loc = Locale.getDefault();
		
		HeadwayLogger.info("Locale: " + loc);

		OutputStreamWriter w = new OutputStreamWriter(new ByteArrayOutputStream());
		String encoding = w.getEncoding();
		
		HeadwayLogger.info("Encoding: " + encoding);
		
		Charset c = Charset.defaultCharset();
		HeadwayLogger.info("Charset: " + c);

		
	}
}
