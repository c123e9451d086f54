package com.miretra.seaview.metrics.config;

import javax.swing.event.ChangeEvent;

/**
 * An event signifying that something changed in the {@link ConfigPanel}
 * interface.
 */
public class ConfigEvent extends ChangeEvent {

  /**
   * These values index EVENT_NAMES, so new kinds must be added in the same order there.
   */
  public static final int OPENED = 0;
  public static final int MODIFIED = 1;
  public static final int SAVED = 2;
  public static final int DELETED = 3;
  public static final int EDIT_ON = 4;
  public static final int EDIT_OFF = 5;

  private static final String[] EVENT_NAMES = { "Opened", "Modified", 
      "Saved", "Deleted", "EditON", "EditOFF" };

  private final XSConfiguration source;
  private final int kind;

  /**
   * Creates a new ConfigEvent.
   * 
   * @param src - the source of the change event
   * @param source - the XSConfiguration that changed
   * @param kind - one of the event identifiers
   */
  public ConfigEvent(Object src, XSConfiguration source, int kind) {
    super(src);
    this.source = source;
    this.kind = kind;

  }

  /**
   * Returns the XSConfiguration which changed in this event.
   * 
   * @return The XSConfiguration
   */
  public XSConfiguration getConfiguration() {

    return source;
  }

  /**
   * Accesses the kind of change that occurred.
   * 
   * @return A constant identifying the change
   */
  public int getKind() {
    return kind;
  }

  @Override
  public String toString() {

    StringBuffer buf = new StringBuffer();
    buf.append("XSConfigurationEvent [Name='");
    buf.append(source);
    buf.append("' Event='");
    // A kind outside 0 to 5 throws ArrayIndexOutOfBoundsException here.
    buf.append(EVENT_NAMES[kind]);
    buf.append("']");

    return buf.toString();
  }
}
