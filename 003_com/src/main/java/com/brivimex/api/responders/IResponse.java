/*
 * Declares what a responder offers: sending an empty, byte-buffer or string reply, reporting an
 * error, adding, removing or clearing named elements, and broadcasting.
 */
package com.brivimex.api.responders;

import java.nio.ByteBuffer;

public interface IResponse 
{

  public void send();

  public void send(ByteBuffer byteBuffer);

  public void send(String message);

  public void error(String message);

  public void add(String elementName, String text);

  public void add(String elementName, int value);

  public void remove(String elementName, String text);

  public void clear();

  public void broadcast(String broadcastName);

  public void broadcastUserMessage(String message);

}
