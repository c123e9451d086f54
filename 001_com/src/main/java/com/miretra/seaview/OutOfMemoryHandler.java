package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.GcPolicy;
import com.miretra.util.job.ProgressTask;

/**
 * Strategy to handle tasks that fail because of 'Out Of Memory'
 */
public class OutOfMemoryHandler implements GcPolicy {

  public OutOfMemoryHandler(LanguagePack pLanguagePack) {
    languagePack = pLanguagePack;
  }

  @Override
  final public double getThreshold() {

    return languagePack.getMemoryLimit();
  }

  @Override
  public int getMaxCollections() {
    // A fixed number of collections before the memory counts as exhausted.
    return 5;
  }

  @Override
  public void onExhausted(ProgressTask pE) {
    HeadwayLogger.info("ERROR - NOT ENOUGH MEMORY");
    HeadwayLogger.info("The model that you are attempting to load requires more memory than is currently available.\n");
    HeadwayLogger.info("See the help documentation for more information about memory issues.");
  }

  /**
   * the language pack
   */
  protected final LanguagePack languagePack;
}
