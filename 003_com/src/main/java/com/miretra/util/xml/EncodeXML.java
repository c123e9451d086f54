/*
 * Rewrites compressed text files in a new character encoding. main checks a path and a charset
 * name, then encode walks that path recursively and, for each file whose path ends in ".hsx",
 * backs it up beside itself with ".bk" appended and runs the constructor from the backup into the
 * original. The constructor inflates the backup, decodes it, re-encodes it with the given charset
 * and deflates the result into the target.
 */
package com.miretra.util.xml;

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

/**
 * <p>
 * Title: EncodeXML
 * </p>
 * <p>
 * 
 * Description: Convenience class to encode as a deflated binary format
 * </p>
 * 
 */

public class EncodeXML {   
  
  /**
   * Constructor
   * 
   * @param inputXML - input xml file
   * @param outputXML - output xml file
   * @param encoding - encoding string
   * @throws Exception - any exceptions
   */
  public EncodeXML(File inputXML, File outputXML, String encoding) throws Exception {

    // Characters pass through the writer, the deflater and the buffer; closing the writer in the
    // finally block flushes this chain and writes the compressed tail.
    OutputStream os = getWriteStream(new FileOutputStream(outputXML));
    Writer writer = new OutputStreamWriter(os, encoding);

    // No charset is passed, so the inflated bytes are decoded with the platform default, not the
    // target encoding.
    Reader reader = new InputStreamReader(getReadStream(new FileInputStream(inputXML)));

    char buf[] = new char[128];
    int rc;
    try {   
      // rc is the count actually read, so a short last chunk is written without stale characters.
      while ((rc = reader.read(buf)) != -1) {
        writer.write(buf, 0, rc);
      }
    }
    catch (Exception ex) {
      System.err.println(ex.getMessage());
      // Rethrown after printing so main reports it and exits with status 1.
      throw ex;
    }
    finally {
      if (writer != null)
        writer.close();
      if (os != null)
        os.close();
    }
  }

  public InputStream getReadStream(InputStream in) throws IOException {
    in = new BufferedInputStream(in);
    return new java.util.zip.InflaterInputStream(in);
  }
  
  public OutputStream getWriteStream(OutputStream out) throws IOException {   
    out = new BufferedOutputStream(out);
    return new java.util.zip.DeflaterOutputStream(out);
  }

  public static void main(String [] args) {
    try {
      if (args.length != 2) {
        throw new IllegalArgumentException("[error] usage: java Encode.class <dir or file> <charset e.g. UTF-8 >");
      }
      
      File f = new File(args[0]);
      if (!f.exists())
        throw new IllegalArgumentException("[error] <dir or file> does not exist");
      
      String enc = args[1];

      System.out.println("--> Starting");
      encode(f, enc);
      System.out.println("--> Finished");
     
    } catch(Exception e) {
      System.err.println(e.getMessage());
      e.printStackTrace();
      System.exit(1);
    }
  }

  private static void encode(File root, String encoding) throws Exception {
    if (root.isFile()) {
      // Other files, including the ".hsx.bk" backups, are skipped, so backups are never
      // re-encoded.
      if (root.getAbsolutePath().endsWith(".hsx")) {
        System.out.println("--> Encoding " + root.getAbsolutePath() + " as \"" + encoding + "\"");
        String name = root.getAbsolutePath();
        File old = new File(name+".bk");

        // keep a backup copy and re-encode from it into the original file
        new com.miretra.util.io.CopyFile(root, old);
        @SuppressWarnings("unused")
        EncodeXML e = new EncodeXML(old, root, encoding);
      }
    } else if (root.isDirectory()) {
      // recursively call encode on the files and subdirectories
      File [] children = root.listFiles();
      for (int i = 0; i < children.length; i++) {   
        encode(children[i], encoding);
      }

    }
  }
 }
