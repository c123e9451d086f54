package com.miretra.seaview.browser.common.collab;

/**
 * Four fixed instances made through a private constructor, so modes can be compared by identity.
 */
public class CollabMode {

  /** Used to define the direction of the relationships : suppliers */
  public static final CollabMode SUPPLIERS = new CollabMode((byte) 0, false);
  /** Used to define the direction of the relationships : closure of suppliers */
  public static final CollabMode SUPPLIERS_CLOSURE = new CollabMode((byte) 0, true);
  /** Used to define the direction of the relationships : consumers */
  public static final CollabMode CONSUMERS = new CollabMode((byte) 1, false);
  /** Used to define the direction of the relationships : closure of consumers */
  public static final CollabMode CONSUMERS_CLOSURE = new CollabMode((byte) 1, true);

  /** All 4 possible modes, in display order */
  public static final CollabMode[] ALL = {
    CONSUMERS_CLOSURE,
    CONSUMERS,
    SUPPLIERS,
    SUPPLIERS_CLOSURE };

  public static CollabMode fromCollabSet(CollabSet set) {
    switch (set.getType()) {
      case CollabSet.SUPPLIERS:
        return SUPPLIERS;
      case CollabSet.SUPPLIERS_CLOSURE:
        return SUPPLIERS_CLOSURE;
      case CollabSet.CONSUMERS:
        return CONSUMERS;
      case CollabSet.CONSUMERS_CLOSURE:
        return CONSUMERS_CLOSURE;
    }

    // it should never come to this
    throw new IllegalStateException();

  }

  /** Suppliers or Consumers */
  public final byte direction;
  /** closure yes or no */
  public final boolean closure;

  private CollabMode(byte direction, boolean closure) {
    this.direction = direction;
    this.closure = closure;
  }

  /**
   * Only direction values 0 and 1 are handled; any other value throws.
   */
  public CollabSet getCollabSet(CollabResult cr) {

    if (direction == 0 && !closure)
      return cr.getSet(CollabSet.SUPPLIERS);

    if (direction == 0 && closure)
      return cr.getSet(CollabSet.SUPPLIERS_CLOSURE);

    if (direction == 1 && !closure)
      return cr.getSet(CollabSet.CONSUMERS);

    if (direction == 1 && closure)
      return cr.getSet(CollabSet.CONSUMERS_CLOSURE);

    throw new IllegalStateException();

  }

  @Override
  public String toString() {
    StringBuffer label = new StringBuffer();
    label.append(direction == 0 ? "Suppliers" : "Consumers");
    if (closure)
      label.append(" closure");
    return label.toString();
  }

  /**
   * @return an appropriate mnemonic for this mode.
   */
  public String describe(CollabResult cr) {

    // A null result gives a single space rather than an empty string.
    if (cr == null)
      return " ";

    StringBuffer msg = new StringBuffer();
    msg.append("Items that ");
    // Consumer text puts the verb before the label and supplier text puts it after. For example,
    // consumers give "Items that  directly use  'X'", with the doubled spaces included.
    if (direction == 1) {
      if (!closure)
        msg.append(" directly use ");
      else
        msg.append(" indirectly use ");
    }

    msg.append(" '");
    msg.append(cr.getElement().getLabel(false));
    msg.append("'");

    if (direction == 0) {
      if (!closure)
        msg.append(" directly uses");
      else
        msg.append(" indirectly uses");
    }

    return msg.toString();
  }
}
