/*
 * A background thread that watches one file by polling. Each pass captures the file's existence,
 * writability and modification time in a FileState, compares it with the last one kept, and on any
 * difference stores the new state and passes a bitmask of CHANGE_ flags to the listener. The first
 * pass only records a baseline, so nothing is reported at startup. The loop checks the stopped
 * flag before each poll, so after requestStop it ends within about one sleep period.
 */
package com.miretra.a.archive;

import com.miretra.util.NullArgumentException;

import java.io.File;

public class FilePoller extends Thread {
  public static final int CHANGE_EXISTS = 1;
  public static final int CHANGE_WRITABLE = 2;
  public static final int CHANGE_MODIFIED = 4;
  /**
   * The three flags are distinct bits, so CHANGE_ALL is 7.
   */
  public static final int CHANGE_ALL = CHANGE_EXISTS | CHANGE_WRITABLE | CHANGE_MODIFIED;

  private File file;
  private int sleepPeriod;
  private FileState lastState = null;
  private boolean stopped = false;
  private ChangeListener2 listener;

  public FilePoller(ChangeListener2 listener, File file, int sleepPeriod) {
    NullArgumentException.checkNotNull("FileListener", "Constructor", "file", file);
    // Setting a 10 ms floor caps polling at about 100 checks per second.
    if (sleepPeriod < 10)
      throw new IllegalArgumentException("Sleep period must be at least 10ms");
    this.listener = listener;
    this.file = file;
    this.sleepPeriod = sleepPeriod;
  }

  public void requestStop() {
    stopped = true;
  }

  @Override
  public void run() {
    while (!stopped) {
      FileState newState = new FileState();
      if (lastState == null) {
        // First time around
        lastState = newState;
      } else {
        // The stored state is replaced only when a difference is found; an unchanged snapshot is
        // simply dropped.
        int change = newState.diff(lastState);
        if (change != 0) {
          System.out.println("FILEPOLLER: Differences found in file " + file);
          lastState = newState;
          listener.onChange(change);
        }
      }
      try {
        Thread.sleep(sleepPeriod);
      } catch (InterruptedException e) {
      }
    }
  }

  public interface ChangeListener2 {
    public void onChange(int action);
  }

  /**
   * Reads the enclosing poller's file at construction, so each instance is a snapshot taken at
   * that moment.
   */
  class FileState {
    boolean exists;
    boolean writable;
    long lastModified;

    FileState() {
      exists = file.exists();
      if (exists) {
        writable = file.canWrite();
        lastModified = file.lastModified();
      } else {
        writable = false;
        lastModified = 0;
      }
    }

    /** Return 0 or a combination of the CHANGE_XXX actions */
    int diff(FileState other) {
      // The flags do not overlap, so adding them equals OR-ing them. For example, deleting a
      // writable file flips exists, drops writable to false and resets lastModified to 0, giving 1
      // + 2 + 4 = 7.
      int changes = 0;
      if (exists != other.exists)
        changes += CHANGE_EXISTS;
      if (writable != other.writable)
        changes += CHANGE_WRITABLE;
      if (lastModified != other.lastModified)
        changes += CHANGE_MODIFIED;
      if (changes != 0)
        System.out.println("gotcha");
      return changes;
    }

    @Override
    public String toString() {
      StringBuffer buff = new StringBuffer();
      buff.append(file).append(", exists=").append(exists).append(", writeable=").append(writable).append(", lastModified=").append(lastModified);
      return buff.toString();
    }
  }
}
