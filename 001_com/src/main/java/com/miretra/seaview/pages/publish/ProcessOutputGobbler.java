/*
 * Forwards each line read from a process stream to the owning ScriptRunner's log, with the
 * gobbler's prefix placed before the text.
 */
package com.miretra.seaview.pages.publish;

import com.miretra.util.io.StreamGobbler;

import java.io.InputStream;

class ProcessOutputGobbler extends StreamGobbler {

  ProcessOutputGobbler(ScriptRunner runner, InputStream input) {

    super(input);
    
    this.owner = runner;

  }
  


  @Override
  protected void handleLine(String prefix, String textLine) {
    
    owner.logLine(prefix + textLine);
    
  }

  
  final ScriptRunner owner;
  
}
