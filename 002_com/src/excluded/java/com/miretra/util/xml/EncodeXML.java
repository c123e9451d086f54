/*
 * Rewrites compressed .hsx files so their text is stored in a given charset. The constructor
 * inflates the input, decodes it with the platform default charset, re-encodes the characters with
 * the given charset and deflates them into the output file. main checks its two arguments and
 * walks a file or directory tree; each .hsx file is first copied to a sibling ".bk" file, which
 * becomes the input while the original path is overwritten.
 */
package com.miretra.util.xml;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.io.FileCopier;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Utility class: re-encodes compressed .hsx files with a given charset.
 */

public class EncodeXML {
	
	/**
	 * Read the compressed <code>in</code> file and write it compressed to <code>out</code>
	 * using <code>charset</code>.
	 * 
	 * @param in
	 * @param out
	 * @param charset e.g. "UTF-8"
	 * @throws IOException
	 */
	public EncodeXML(File in,File out, String charset) throws IOException {
		 
		OutputStream outStream = null;
		Writer w = null;;
		
		outStream = getWriteStream(new FileOutputStream(out));
		w = new OutputStreamWriter(outStream, charset);
		
		// With no charset given, the reader decodes the inflated bytes with the platform default
		// charset.
		Reader r = new InputStreamReader(getReadStream(new FileInputStream(in)));
		
		char[] buffer = new char[128];
		int bytes_read;
 
		try {
		
			// Each read gives a count of chars, and only that many are written; -1 marks the end
			// of input.
			while ((bytes_read=r.read(buffer)) != -1) {
				w.write(buffer, 0, bytes_read);
			}
			
		} catch (Exception e) {
			
			HeadwayLogger.warning(e.getMessage());
			throw e;
			
		} finally {
			// Always close the files:
			if (w!=null)         w.close();
			// Closing the writer flushes its pending chars into the deflater and closes the
			// streams beneath it, which finishes the compressed data.
			if (outStream!=null) outStream.close();
		}
	}
	
	public InputStream  getReadStream (InputStream  in ){
		return new InflaterInputStream   (new BufferedInputStream(in ));
	}

	public OutputStream getWriteStream(OutputStream out){
		return new          DeflaterOutputStream     (new BufferedOutputStream(out));
	}
	
	public static void main(String[] args) {
		
		try {
			
			if (args.length !=2) {
				String usage  = "[error] usage: java Encode.class <dir or file> <charset e.g. UTF-8 >"; 
				throw new IllegalArgumentException(usage);
			}
			
			File   startPoint = new File(args[0]);
			String charset = args[1];
			
			if (startPoint.exists() == false) {				
				throw new IllegalArgumentException("[error] <dir or file> does not exist");
			}
					
			HeadwayLogger.info("--> Starting");
			encodeRecursively(startPoint, charset);
			HeadwayLogger.info("--> Finished");
		
		} catch (Exception e) {
			HeadwayLogger.warning(e.getMessage());
			HeadwayLogger.logStackTrace(e);
			
			// Exit status 1 signals failure after the message and stack trace are logged.
			System.exit(1);
		}
		
	}
	
	private static void encodeRecursively (File startPoint, String charset) throws IOException {
		
		if (startPoint.isFile() && startPoint.getAbsolutePath().endsWith(".hsx")) {
			HeadwayLogger.info("--> Encoding " + startPoint.getAbsolutePath() + " as \"" + charset + "\"");
			String path = startPoint.getAbsolutePath();
			File tempIn  = new File(path + ".bk");
			// The copy must be complete before encoding, because the original path is then opened
			// for writing and truncated.
			new FileCopier(startPoint, tempIn);
			new EncodeXML(tempIn, startPoint, charset);
			
		} else if (startPoint.isDirectory()) {
			// Every entry is visited; files without the ".hsx" ending are passed over.
			File []files = startPoint.listFiles();
			for (int i=0; i< files.length; i++) {
				encodeRecursively(files[i], charset);
			}
		}
	}
}
