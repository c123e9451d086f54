/*
 * Turns a wildcard query into a regex and matches it against the path names of every node in the
 * active view, collecting the hits in a list. The constructor builds the regex and takes the
 * view's node list; run, on its own thread, compiles the regex, walks the nodes posting a progress
 * tick for each, and stops early on interrupt. Whatever happens, run ends by firing FINISHED and
 * then RESULT through its PropertyChangeSupport.
 */
package com.miretra.seaview.browser.common.search;

import com.miretra.foundation.hinode.HiNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;

import java.awt.EventQueue;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class SearchTask implements Runnable {
    
    public static String FINISHED_PROPERTY = "SEARCH_FINISHED";
    public static String RESULT_PROPERTY = "SEARCH_RESULT";
    
    private List<HiNode> matches = new ArrayList<HiNode>();
    
    private String errorMessage = "";
    
    private List<HiNode> candidates ; 
    
    private boolean wildcardEnd = false;
    private String regex ;
    
    private boolean caseSensitive = false;
    
    private Runnable progressCallback;
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    
    public SearchTask(BrowserController controller, String query, boolean caseSensitive, Runnable progressCallback) {
        
        // A trailing * lets a match end anywhere; without it the path has to end with the query.
        wildcardEnd = query.endsWith("*"); 
        
        this.caseSensitive = caseSensitive;
        // Dots are escaped before * is widened, and a leading * is always added, so "a.b*" becomes
        // ".*a\.b.*" and the query may start anywhere in the path.
        regex = query.replace(".", "\\.");
        regex = "*" + regex;
        regex = regex.replace("*", ".*");
        
        candidates = (List<HiNode>)controller.getActiveRegionalController().getHiView().getNodeList() ;
        this.progressCallback = progressCallback;
        
    }
    
    public PropertyChangeSupport getChangeSupport() {
        return changeSupport;
    }
    
    public List<HiNode> getMatches() {
        return matches;
    }
    
    public String getErrorMessage() {
        return errorMessage;
    }

    
    @Override
    public void run() {
        
        try {
            
            if(!caseSensitive) regex = regex.toLowerCase();
            Pattern pattern = Pattern.compile(regex);
            
            synchronized(matches) {
            for(HiNode node:candidates) {


                // The tick is posted before the interrupt and attachment checks, so every visited
                // node advances the bar.
                EventQueue.invokeLater(progressCallback);
                
                if(Thread.currentThread().isInterrupted()) {
                    return ;
                }
                
                if(!node.isFullyAttached())
                    continue ;
                
                Matcher m = null;
                StringBuilder path = null;
                
                if(caseSensitive)
                    path = new StringBuilder(node.getPathName(false));
                else path = new StringBuilder(node.getPathName(false).toLowerCase());
                
                m = pattern.matcher(path);
                if(m.find()) {
                    
                    if(!wildcardEnd) {
                        // The leading .* makes any match start at index 0, so equal length means
                        // it reaches the end: the query "Foo" keeps "pkg.Foo" (7 = 7) but drops
                        // "pkg.FooBar" (7 of 10).
                        if(path.length() == m.group().length()) { // the whole path has to match
                            matches.add(node);
                        }
                    } else {
                        matches.add(node);
                    }
                }
            }
            }
            
        }  catch(PatternSyntaxException e) {
            
            HeadwayLogger.info("Invalid Pattern Search");
            this.errorMessage = "Invalid pattern search.";
        } catch(IllegalStateException e) {
            HeadwayLogger.logStackTrace(e);
        } catch (Exception e) {
            HeadwayLogger.info("Error in getting HiView\n" +  e.getLocalizedMessage());
            this.errorMessage = "Unknow error occured.";
        } finally {
            
            // Fired in finally, so an interrupt return or an exception still reaches the dialog;
            // false and true differ, so PropertyChangeSupport never suppresses the event.
            changeSupport.firePropertyChange(SearchTask.FINISHED_PROPERTY, false, true);
            changeSupport.firePropertyChange(SearchTask.RESULT_PROPERTY, null, matches);
        }
    }
}
