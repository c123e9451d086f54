package com.miretra.util.properties;

import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An Options represents the owner of a set of properties or sub-properties. Options 
 * allow for sub-setting and serialising self-describing options for an entity 
 * and can be read and written to disk.
 * <p>
 * To obtain a reference see {@link OptionsReaderWriter}.
 * Sub-options are created lazily when first requested by key; a key containing
 * dots addresses nested sub-options.
 */
public class Options extends MapPropertyMap {
  
  /**
   * Null for a root Options; toString walks parents and stops before the root, so the root name
   * never appears in a section header.
   */
  private final Options parent;
  private final String name;

  /**
   * Optionables are saved in insertion order before the file is written.
   */
  private final List optionables = new ArrayList();
  OptionsReaderWriter readerWriter;


  /**
   * Create a root-level instance of Options
   *
   */
  public Options() {
    this(null);
  }

  
    
  
  /**
   * Root Options bound to a reader/writer; sub-options created by getOptions inherit the same
   * readerWriter.
   */
  Options(OptionsReaderWriter readerWriter) {
    this(readerWriter, null, null);
  }



  private Options(OptionsReaderWriter readerWriter, Options parent, String name) {

    this.readerWriter = readerWriter;

    this.parent = parent;
    this.name = name;
  }

  
  /**
   * @return the sub-options labeled by key
   */
  public Options getOptions(String key) {

    if (key == null)
      throw new IllegalArgumentException("Options key cannot be null");

    // A dotted key such as "a.b.c" is resolved one segment at a time, creating each level if
    // absent.
    int index = key.indexOf(".");

    if (index == -1) {

      // The cast fails with ClassCastException if a plain property already uses this key.
      Options sub = (Options)super.getProperty(key);

      if (sub == null) {
        sub = new Options(readerWriter, this, key);
        super.setProperty(key, sub);
      }

      return sub;

    } else {

      // An empty segment, as in "a..b" or a leading dot, is created as a sub-option named "".
      Options o = getOptions(key.substring(0, index));
      return o.getOptions(key.substring(index + 1));

    }


  }

  
  
  /**
   * @return the nested options labeled by the key array
   */
  public Options getOptions(String key[]) {
    
    // An empty array returns the receiver itself.
    Options current = this;
    for (int i = 0; i < key.length; i++)
      current = current.getOptions(key[i]);
    
    return current;    
  }
  
  
  
  /**
   * @return true if the receiver is a root Options 
   */
  public boolean isRoot() {
    return parent == null;
  }



  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {

    StringBuffer out = new StringBuffer();

    // A first-level sub-option prints only its own name; deeper ones join names with dots, e.g.
    // "hallo.dolly".
    if (parent != null && !parent.isRoot())
      out.append(parent.toString()).append(".");

    out.append(name);

    return out.toString();

  }


  
  /**
   * Sets the Rectangle for the specified key
   */
  public void setRectangle(String key, Rectangle r) {

    // Plain Rectangles are wrapped so the stored value prints as "x,y,width,height" when written.
    if (r != null && !(r instanceof OptionsRectangle))
      super.setProperty(key, new OptionsRectangle(this, r));
    else
      super.setProperty(key, r);

  }


  
  /**
   * @return The Rectangle identified by the specified key, or null if there is
   * no such Rectangle
   */
  public Rectangle getRectangle(String key) {

    // Values read from a file arrive as strings like "10,20,300,200" and are parsed and cached as
    // a rectangle on first access.
    Object o = super.getProperty(key);

    if (o instanceof Rectangle)
      return (Rectangle)o;

    else if (o instanceof String) {

      try {
        OptionsRectangle r = new OptionsRectangle(this, (String)o);
        setRectangle(key, r);

        return r;

      } catch (Exception ignore) {
        // An unparsable string yields null and stays stored as the original string.
        return null;
      }


    } else
      return null;

  }

  
  
  /**
   * Add an optionable for which this is to be the Options property repository
   */
  public void addOptionable(Optionable o) {
    optionables.add(o);
    // The optionable is populated from current values immediately upon registration.
    o.restore(this);
  }
  

  
  /**
   * Remove an optionable for which this is to be the Options property repository
   */
  public void removeOptionable(Optionable o) {
    optionables.remove(o);
  }

  
  
  public File getTargetFile() {
    return readerWriter != null ? readerWriter.file : null;
  }
  
  /**
   * Calls save() on all optionables, then writes the underlying content to a file
   */
  public void save() throws FileNotFoundException {
    
    
    // Optionables write their state into this Options before it is serialised, so the file
    // reflects current values.
    Iterator iter = optionables.iterator();

    while (iter.hasNext()) {
      Optionable o = (Optionable)iter.next();
      o.save(this);
    }

    // Checked after optionables have saved, so in-memory values are updated even when no file can
    // be written.
    if (readerWriter == null)
      throw new IllegalStateException(
        "OptionsReaderWriter not available!"
      );
    
    readerWriter.writeToFile(this);

  }


  /**
   * Method for testing
   */
  public static void main(String[] args) throws IOException {

    Options o = new Options();

    Options hallo = o.getOptions("hallo");
    hallo.setProperty("Hallo", "World");
    
    Options dolly = hallo.getOptions("dolly");
    dolly.setProperty("Number", "1");
    dolly.setProperty("Color", "brown");
    hallo.setProperty("Number", "27");

    OptionsReaderWriter rw = new OptionsReaderWriter();

    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    rw.write(o, new PrintStream(stream));

    rw.write(rw.read(new ByteArrayInputStream(stream.toByteArray())), System.out);

  }


}
