package com.miretra.util.properties;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.StringTokenizer;

/**
 * Knows how to read an Options instance from a File and how to write one to a File
 *
 */
public class OptionsReaderWriter {


  // the file to be used for reading and writing
  public final File file;




  /**
   * No-arg constructor for 'null' OptionsReaderWriter
   */
  public OptionsReaderWriter() {
    // Builds an instance with no file; writeToFile and readFromFile then throw
    // IllegalStateException.
    this(null);
  }


  /**
   * Construct with the file
   */
  public OptionsReaderWriter(File file) {
    this.file = file;
  }



  /**
   * Write the Options to the specified File
   */
  public void writeToFile(Options o) throws FileNotFoundException {

    if (file == null)
      throw new IllegalStateException();

    FileOutputStream out = null;

    try {
      out = new FileOutputStream(file);
      write(o, new PrintStream(out));
    } finally {
      StreamUtils.closeQuietly(out);
    }

  }



  public void write(Options o, PrintStream out) {
    
    // The root writes its properties with no section header before any "[name]" line.
    if (!o.isRoot()) {
      out.println();
      out.print('[');
      out.print(o.toString());
      out.println(']');
    }

    String name[] = o.getPropertyNames();
    
    //
    // sort output
    //
    com.miretra.util.sort.SortUtils.sort(name);

    // properties
    int i;
    // All plain properties are written before nested sections; otherwise a reader would attach
    // them to the last section.
    for (i = 0; i < name.length; i++) {

      String propName = name[i];
      Object val = o.getProperty(propName);

      if (val != null && !(val instanceof Options)) {

        out.print(propName);
        out.print('=');
        out.print(val.toString());
        out.println();

      }

    }

    // sub-options
    for (i = 0; i < name.length; i++) {

      Object val = o.getProperty(name[i]);

      if (val != null && (val instanceof Options))
        write((Options)val, out);

    }


  }





  /**
   * Read Options instance from a File
   * @return A serialised Options from file; an empty Options if the file doesn't exist
   */
  public Options readFromFile() {
    
    if (file == null)
      throw new IllegalStateException();

    // A missing file is not an error; an empty root is returned that still remembers this file for
    // saving.
    if (!file.exists())
      return new Options(this);

    FileInputStream stream = null;

    try {

      stream = new FileInputStream(file);
      return read(stream);

    } catch (IOException ioe) {

      HeadwayLogger.info("Error reading options. Stack trace follows:");
      HeadwayLogger.logStackTrace(ioe);

      // On read failure the error is logged and empty options are returned, discarding whatever
      // was partly parsed.
      return new Options(this);

    } finally {
      StreamUtils.closeQuietly(stream);
    }

  }



  //  read an Options instance from the specified InputStream
  public Options read(InputStream is) throws IOException {

    Options root = new Options(this);
    Options current = root;

    // read.
    BufferedReader rdr = new BufferedReader(
      new InputStreamReader(is)
    );


    String line = null;
    
    while ((line = rdr.readLine()) != null) {

      // Lines starting with ";" or "#" are comments.
      if (line.startsWith(";") || line.startsWith("#"))
        continue;

      if (line.startsWith("[")) {

        // A "[" line without "]" is ignored and the current section stays unchanged.
        int ends = line.indexOf("]");

        if (ends != -1) {

          String sub = line.substring(1, ends);

          // StringTokenizer drops empty segments, so "[a..b]" addresses a.b.
          StringTokenizer tok = new StringTokenizer(sub, ".");
          String[] optName = new String[tok.countTokens()];

          int j = 0;
          while (tok.hasMoreTokens()) {
            optName[j] = tok.nextToken();
            j++;
          }

          // Section paths are resolved from the root, not relative to the previous section.
          current = root.getOptions(optName);

        }

      } else {

        int idx = line.indexOf('=');

        // Lines without "=" are skipped; only the first "=" separates key from value.
        if (idx != -1)
          current.setProperty(
            line.substring(0, idx).trim(),
            line.substring(idx + 1).trim()
          );

      }


    }

    // return.
    return root;

  }


}
