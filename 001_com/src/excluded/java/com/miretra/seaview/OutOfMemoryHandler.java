package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.JobMemoryEvent;
import com.miretra.util.job.JobMemoryPolicy;

/**
 * Strategy to handle tasks that fail because of 'Out Of Memory'
 */
public class OutOfMemoryHandler implements JobMemoryPolicy {

  public OutOfMemoryHandler(LanguagePack pLanguagePack) {
    languagePack = pLanguagePack;
  }

  @Override
  final public double getMemoryLimit() {

    return languagePack.getMemoryLimit();
  }

  @Override
  public int getPriority() {
    // A fixed priority relative to other memory policies.
    return 5;
  }

  @Override
  public void handleOutOfMemory(JobMemoryEvent pE) {
    HeadwayLogger.info("ERROR - NOT ENOUGH MEMORY");
    HeadwayLogger.info("The model that you are attempting to load requires more memory than is currently available.\n");
    HeadwayLogger.info("See the help documentation for more information about memory issues.");
  }

  /**
   * the language pack
   */
  protected final LanguagePack languagePack;
}
