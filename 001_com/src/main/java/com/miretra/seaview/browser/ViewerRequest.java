/*
 * Carries a node, a mode and an optional target listener through source resolution. Candidates and
 * index pick the current source entry, and the first failure is kept along with a message key
 * built from it.
 */
package com.miretra.seaview.browser;

import com.miretra.foundation.hinode.HiNode;

import java.util.ArrayList;

public class ViewerRequest {


  public final HiNode node;
  public final ViewerListener listener;

  public final int mode;

  public ArrayList<Object> candidates;
  public int index;
  public boolean notify;

  private String failure;
  private String key;
  
  final SourceViewerManager manager;


  ViewerRequest( SourceViewerManager manager, HiNode node, int mode, ViewerListener listener ) {
    
    this.manager = manager;
    
    // indexing/defailt
    candidates = null;
    index = 0;
    notify = true;
    
    // failure
    failure = null;
    key = "show_source_viewer";



    this.node = node;
    this.listener = listener;
    this.mode = mode;
  }









  public Object current() {
    // Null when there are no candidates or when index is past the end.
    return
        candidates != null && candidates.size() > index ?
        candidates.get( index ) :
        null;
  }



  public com.miretra.util.path.PathEntry getSourceFile() {

    com.miretra.util.path.PathEntry file = null;

    // Candidates must be SourceEntry objects; a missing entry or path records a failure.
    com.miretra.util.path.SourceEntry c = (com.miretra.util.path.SourceEntry) current();
    if( c != null )
      file = c.getPathEntry();

    if( file == null )
      fail( "No source file found.", "no_source_file_found" );

    return file;
  }
  
  
  
  
  


  public void fail( String messageKey, String keyPart ) {

    if( failure != null )
      return;

    failure = messageKey;
    // For example, a first fail with keyPart no_source_file_found turns show_source_viewer into
    // show_source_viewer_no_source_file_found, and later failures change nothing.
    key += "_" + keyPart;
  }




  public String getFailure() {
    return failure;
  }
  
  
  public String getKey() {
    return key;
  }
}
