package com.miretra.seaview.browser.common.search;

import com.miretra.foundation.views.Item;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ProjectBrowser;

import java.awt.EventQueue;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Matches each attached item's path in the active view against a pattern built from the search
 * text. Matching runs on the calling thread, and the outcome is reported through property changes.
 */
public class SearchTask implements Runnable {
  
  public static String finishedProperty = "SEARCH_FINISHED";

  public static String resultProperty = "SEARCH_RESULT";

  private List matches = new ArrayList();

  private String errorMessage = "";

  private List items;

  private boolean endsWithWildcard = false;

  private String regex;

  private boolean caseSensitive = false;

  private Runnable progressListener;

  private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public SearchTask(ProjectBrowser browser, String searchText,
      boolean caseSensitive, Runnable progressListener) {
    // Without a trailing "*", only paths whose end matches the text are accepted (see below).
    this.endsWithWildcard = searchText.endsWith("*");
    this.caseSensitive = caseSensitive;
    // Dots are escaped and "*" becomes ".*". Other regex syntax such as \w passes through, so
    // "util.Li*" becomes ".*util\.Li.*".
    regex = searchText.replace(".", "\\.");
    regex = "*" + regex;
    regex = regex.replace("*", ".*");
    // the pattern always starts with a wildcard, so it may match anywhere
    // in the path

    items = (List) browser.getCurrentPerspective().getActiveView().getItems();
    this.progressListener = progressListener;
  }

  public PropertyChangeSupport getChangeSupport() {
    return changeSupport;
  }

  public List getMatches() {
    return matches;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public void run() {
    try {

    if (!caseSensitive) {
      regex = regex.toLowerCase();
    }
    Pattern pattern = Pattern.compile(regex);

    Matcher matcher = null;
    
    // The list stays locked for the whole scan.
    synchronized (matches) {
      iterMatches: for(Iterator iter = items.iterator(); iter.hasNext();) {
        Item item = (Item) iter.next();

        // This is posted before the skip checks, so every item advances the progress bar.
        EventQueue.invokeLater(progressListener);

        // stop when the search was cancelled
        if (Thread.currentThread().isInterrupted()) {
          break iterMatches;
        }

        // ignore if this element is not fully attached to heirarchy
        if (!item.isFullyAttached()) {
          continue;
        }

        StringBuilder content = null;
        // if this search case sensitive return case sensitive path
        if (caseSensitive) {
          content = new StringBuilder(item.getPath(false));
        }
        // else retrun lower cased path
        else {
          content = new StringBuilder(item.getPath(false).toLowerCase());
        }

        // try to find pattern maching in current item
        matcher = pattern.matcher(content);
        
        // match not found continue to other item
        if (!matcher.find()) {

          continue;
        }

        if (endsWithWildcard == false) {
          // match found
          // without a trailing wildcard only a match of the whole path
          // is added to the result set

          if (content.length() == matcher.group().length()) {

            matches.add(item);
          }
        }
        // if the string ended with star then it is pattern matching thats
        // intended
        else {
          // match found add to the search result
          matches.add(item);
        }

      }
    }
    } catch (PatternSyntaxException e) {
      HeadwayLogger.info("Invalid Pattern Search");
      errorMessage = "Invalid pattern search.";
    } catch (IllegalStateException ex) {
      HeadwayLogger.logStackTrace(ex);
    } catch (Exception e) {
      HeadwayLogger.info("Error in getting HiView\n" + e.getLocalizedMessage());
      errorMessage = "Unknow error occured.";
    } finally {
      // This always runs, even after an error or a cancel, so the dialog re-enables its controls.
      // Finished fires before result.
      changeSupport.firePropertyChange(finishedProperty, false, true);
      changeSupport.firePropertyChange(resultProperty, null, matches);
    }
  }

}
