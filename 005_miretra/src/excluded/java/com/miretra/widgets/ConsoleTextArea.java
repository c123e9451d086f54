package com.miretra.widgets;

import java.awt.TextArea;
import java.io.OutputStream;

/**
 * Simple &quot;console&quot; implemented using a <code>java.awt.TextArea</code>.
 */
public class ConsoleTextArea extends TextArea {

  /**
   * One stream per console, shared by every caller of getOutputStream.
   */
  private final OutputStream outputStream = new TextAreaStream();


  /** Creates a <code>ConsoleTextArea</code>. */
  public ConsoleTextArea() {
    // Scrollbar value 0 is TextArea.SCROLLBARS_BOTH.
    this("", 0, 0, 0);
  } // end constructor

  /**
   *  Creates a <code>ConsoleTextArea</code> with the specified text.
   *  
   *  @param text   the text to be displayed
   */
  public ConsoleTextArea(final String text) {
    this(text, 0, 0, 0);
  } // end constructor

  /**
   *  Constructs a <code>ConsoleTextArea</code> with the specified number of
   *  rows and columns, and with no text (i.e., no text will be initially
   *  displayed).
   *  
   *  @param rows      the number of rows   
   *  @param columns   the number of columns
   */
  public ConsoleTextArea(int rows, int columns) {
    this("", rows, columns, 0);
  } // end constructor

  /**
   *  Constructs a <code>ConsoleTextArea</code> with the specified text,
   *  number of rows and columns.
   *  
   *  @param text   the text to be displayed
   *  @param rows      the number of rows   
   *  @param columns   the number of columns
   */
  public ConsoleTextArea(String text, int rows, int columns) {
    this(text, rows, columns, 0);
  } // end constructor

  /**
   * Constructs a new text area with the specified text, columns and rows, and
   * with the specified scrollbar visibility. <code>scrollbarVisibility</code>
   * takes one of the following <code>TextArea</code> constants:
   * SCROLLBARS_BOTH, SCROLLBARS_NONE, SCROLLBARS_HORIZONTAL_ONLY,
   * SCROLLBARS_VERTICAL_ONLY. If it has any other value, then the scrollbar
   * visibility is set to <code>SCROLLBARS_BOTH</code>.
   * 
   * @param text   the text to be displayed
   * @param rows   the number of rows
   * @param columns   the number of columns
   * @param scrollbarVisibility   value that indicates which scrollbars want to
   *          be dislpayed
   */
  public ConsoleTextArea(String text, int rows, int columns, int scrollbarVisibility) {
    super(text, rows, columns, scrollbarVisibility);
    // Not user-editable; text arrives through the stream or append.
    this.setEditable(false);
  } // end constructor

  /** Returns an <code>OutputStream</code> for writing to this console. */
  public OutputStream getOutputStream() {
    return outputStream;
  } // end getOutputStream

  /** <code>OutputStream</code> for writing to this ConsoleTextArea. */
  class TextAreaStream extends OutputStream {

    /**
     * Synchronized on the stream, so text from one write call is appended as a whole.
     */
    public synchronized void write(int b) {
      // Keeps the low 8 bits and maps each byte to one char. A multi-byte UTF-8 sequence written
      // byte by byte therefore shows as separate characters.
      ConsoleTextArea.this.append(String.valueOf((char) (b & 0xff)));
    } // end write(int)

    public synchronized void write(byte b[], int off, int len) {
      // Bulk writes decode with the platform default charset, unlike the single-byte write above.
      ConsoleTextArea.this.append(new String(b, off, len));
    } // end write(byte[],int,int)

  } // end class TextAreaStream

} // end class ConsoleTextArea
