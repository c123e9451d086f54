package com.brivimex.api.responders;

import com.miretra.logging.HeadwayLogger;

import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The response of a command that runs without a client: what the command adds is collected, and
 * send writes it to the console (one "name: text" line per element); errors and user messages go
 * to the log.
 */
public class ResponseHandler implements IResponse 
{
  private final PrintStream out;

  /** The added elements in order, each a name and its text */
  private final List<String[]> elements = new ArrayList<String[]>();

  /** Everything sent so far, one entry per send */
  private final List<String> sent = new ArrayList<String>();

  private int errorCount = 0;

  public ResponseHandler()
  {
    this(System.out);
  }

  public ResponseHandler(PrintStream out)
  {
    this.out = out;
  }

  /** Writes the collected elements and clears them */
  @Override
  public void send() 
  {
    StringBuilder sb = new StringBuilder();
    for (String[] element : elements)
    {
      // Newlines go only between elements. With no elements, an empty message is still printed as
      // a blank line and recorded in sent.
      if (sb.length() > 0)
        sb.append('\n');
      sb.append(element[0]).append(": ").append(element[1]);
    }
    // Cleared before writing, so each element is sent once.
    elements.clear();
    send(sb.toString());
  }

  @Override
  public void send(ByteBuffer byteBuffer) 
  {
    // Reading the duplicate leaves the caller's buffer position unchanged. Only the bytes from
    // position to limit are decoded, as UTF-8.
    ByteBuffer copy = byteBuffer.duplicate();
    byte[] bytes = new byte[copy.remaining()];
    copy.get(bytes);
    send(new String(bytes, StandardCharsets.UTF_8));
  }

  @Override
  public void send(String message) 
  {
    sent.add(message);
    out.println(message);
  }

  @Override
  public void error(String message) 
  {
    // Errors are counted and logged but never written to out.
    errorCount++;
    HeadwayLogger.severe(message);
  }

  @Override
  public void add(String elementName, String text) 
  {
    elements.add(new String[] { elementName, text });
  }

  @Override
  public void add(String elementName, int value) 
  {
    add(elementName, String.valueOf(value));
  }

  /** Removes the first added element with this name and text */
  @Override
  public void remove(String elementName, String text) 
  {
    for (int i = 0; i < elements.size(); i++)
    {
      String[] element = elements.get(i);
      // Texts compare null-safely, and only the first match is removed.
      if (element[0].equals(elementName) && (text == null ? element[1] == null : text.equals(element[1])))
      {
        elements.remove(i);
        return;
      }
    }
  }

  @Override
  public void clear() 
  {
    elements.clear();
  }

  /** There are no other clients; the collected elements are sent under the broadcast's name */
  @Override
  public void broadcast(String broadcastName) 
  {
    // The name goes on its own line before the elements, and it is not recorded in sent.
    out.println(broadcastName);
    send();
  }

  @Override
  public void broadcastUserMessage(String message) 
  {
    HeadwayLogger.info(message);
    // Logged and also sent, so the message appears in getSent.
    send(message);
  }

  /** @return the texts sent so far */
  public List<String> getSent()
  {
    // The live list, not a copy.
    return sent;
  }

  /** @return how many errors were reported */
  public int getErrorCount()
  {
    return errorCount;
  }
}
