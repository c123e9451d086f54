package com.miretra.util.args;

import java.util.ArrayList;
import java.util.List;

/**
 * CommandLineArgs stores command line arguments passed in as strings. Note that
 * the argument values are not decoded.
 */
public class CommandLineArgs implements ArgumentHandler {

  /**
   * Contains Argument objects.
   */
  private final List entries = new ArrayList();

  /**
   * Constructs a CommandLineArgs from the args array passed in.
   */
  public CommandLineArgs(String[] args) throws ArgumentException {
    // Options here use '=' rather than the parser's default ':', as in "-name=value".
    new ArgumentParser(this, '-', '=').parse(args);
  }

  public void onPositional(int index, String value) {
    this.entries.add(new Argument(index, null, value));
  }

  public void onFlag(int index, String name) {
    this.entries.add(new Argument(index, name, null));
  }

  public void onOption(int index, String name, String value) {
    this.entries.add(new Argument(index, name, value));
  }

  public int size() {
    return this.entries.size();
  }

  public Argument get(int index) {
    return (Argument) this.entries.get(index);
  }

  public Argument findByName(String name) {
    for (int i = 0; i < size(); i++) {
      Argument arg = get(i);
      // Positional arguments have a null name and are never matched. With duplicate names, the
      // first one wins.
      if (arg.name != null && arg.name.equals(name)) {
        return arg;
      }
    }

    return null;
  }

  public String getOptionalValue(String name) {
    return getValue(name, false);
  }

  public String getValue(String name, boolean mandatory) {
    Argument arg = findByName(name);
    // A flag has a null value, so a mandatory lookup of a name given only as a flag throws.
    String value = arg == null ? null : arg.value;

    if (value == null && mandatory) {
      throw new IllegalStateException("No value specified for mandatory argument '" + name + "'");
    } else {
      return value;
    }
  }

  public boolean hasOption(String name) {
    return findByName(name) != null;
  }

  public int countPositional() {
    int result = 0;

    for (int i = 0; i < size(); i++) {
      if (get(i).name == null) {
        result++;
      }
    }

    return result;
  }

  /**
   * The index counts positional arguments only. For "a -x b", getPositional(1) returns "b", whose
   * index field is 2.
   */
  public Argument getPositional(int index) throws IndexOutOfBoundsException {
    int position = 0;

    for (int i = 0; i < size(); i++) {
      Argument arg = get(i);
      if (arg.name == null) {
        if (position == index) {
          return arg;
        } else {
          position++;
        }
      }
    }

    throw new IndexOutOfBoundsException("Index out of bounds: " + index);
  }

  @Override
  public String toString() {
    StringBuffer result = new StringBuffer();

    for (int i = 0; i < size(); i++) {
      if (i > 0) {
        result.append(" ");
      }
      result.append(get(i));
    }

    return result.toString();
  }

  /**
   * Represents a literal argument. Contains the value and the decoded
   * name if present.
   */
  public class Argument {
    /**
     * The position of this argument in the arguments array.
     */
    public final int index;

    /**
     * The name of the argument (or null if the argument is not named).
     */
    public final String name;

    /**
     * The value of the argument (or null if the argument has no value). For
     * qualified arguments, the value is everything after the =.
     */
    public final String value;

    private Argument(int index, String name, String value) {
      this.index = index;
      this.name = name;
      this.value = value;
    }

    @Override
    public String toString() {
      StringBuffer b = new StringBuffer();

      if (name != null) {
        // Flags and options are printed with '-' and '=' however they were parsed, so toString
        // reproduces this class's own syntax.
        return value == null ? "-" + name : "-" + name + "=" + value;
      } else if (value != null) {
        return value;
      } else {
        return "???";
      }
    }
  }
}
