/*
 * Re-encodes .hsx files in place. main checks for exactly two arguments, a path and a charset
 * name, then encodeFiles walks a file or a directory tree. Each .hsx file is first copied to a .bk
 * backup. The constructor then reads that backup through an inflater and writes it back over the
 * original through a deflater, using the requested charset. Any exception is logged with its stack
 * trace and ends the process with status 1.
 */
package com.miretra.util.xml;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.files.FileCopier;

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
 * Encode hsx to utf-8 or another charset
 */
public class EncodeXML {


	/**
	 * Encode file: reads the compressed input file and writes it compressed
	 * to the output file using the given charset.
	 */
	public EncodeXML(File eInputFile, File eOutputFile, String charset) throws Exception {

			// Output is deflate-compressed over a buffered file stream; the compressed data is
			// only complete once the writer is closed.
			OutputStream os = getWriteStream(new FileOutputStream(eOutputFile));
			Writer writer = new OutputStreamWriter(os,charset);
			
			// No charset is given, so the inflated bytes are decoded with the JVM's default
			// charset; the source must be in that charset for the output to be correct.
			Reader reader = new InputStreamReader(getReadStream(new FileInputStream(eInputFile)));
			char buf[] = new char[128];

			try {

				int read;
				while ((read = reader.read(buf)) != -1) {
					writer.write(buf, 0, read);					
				}
			}
			catch(Exception e) {
				// The error is logged here and then rethrown, so main still logs it and exits with
				// status 1.
				HeadwayLogger.warning(e.getMessage());
				throw e;
			}
			finally {
					
				// Closing the writer flushes its buffered characters and finishes the deflater
				// through the stream chain; without this step the output file would hold truncated
				// compressed data.
				if (writer != null) {
					writer.close();					
				}
				
				if (os != null) {
					os.close();					
				}
			}
						
	}


	/**
	 * Get ReadStream to use
	 */
	public InputStream getReadStream(InputStream rawStream) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(rawStream);
		return new InflaterInputStream(bis);
	}


	/**
	 * Get WriteStream to use
	 */
	public OutputStream getWriteStream(OutputStream rawStream) throws IOException {

		BufferedOutputStream bos = new BufferedOutputStream(rawStream);
			return new DeflaterOutputStream(bos);
	}



	//**************************** main ************************************

	public static void main(String[] args) {

		try {

			if (args.length != 2) {
				throw new IllegalArgumentException("[error] usage: java Encode.class <dir or file> <charset e.g. UTF-8 >");
			}


			File file = new File(args[0]);

			if (!file.exists()) {
				throw new IllegalArgumentException("[error] <dir or file> does not exist");
			}

			String charSet = args[1];


			HeadwayLogger.info("--> Starting");


			encodeFiles(file, charSet);

			HeadwayLogger.info("--> Finished");

		}

		catch (Exception e) {

			HeadwayLogger.warning(e.getMessage());
			HeadwayLogger.logStackTrace(e);
			System.exit(1);

		}

	}


	private static void encodeFiles(File file, String charSet) throws Exception {


		// Only files whose path ends in ".hsx" are encoded; any other file is skipped without a
		// message. A backup ends in ".hsx.bk", so a later run does not encode it again.
		if (file.isFile() && file.getAbsolutePath().endsWith(".hsx")) {

			HeadwayLogger.info("--> Encoding "+ file.getAbsolutePath() + " as \"" + charSet + "\"");

			String filePath = file.getAbsolutePath();

			//back up the file
			File bkFile = new File(filePath + ".bk");


			// The copy is made before encoding because EncodeXML reads the backup and overwrites
			// the original, so the old content stays in the .bk file if encoding fails.
			new FileCopier(file, bkFile);

			new EncodeXML(bkFile, file, charSet);


		}
		else if (file.isDirectory()) {

			File[] files = file.listFiles();

			for (int i = 0; i< files.length; i++ ) {

				encodeFiles(files[i], charSet);
			}
		}

	}

}
