package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.job.GcPolicy;
import com.miretra.util.job.ProgressTask;

/**
 * {@link GcPolicy} that takes its threshold from the language pack and
 * logs when memory is exhausted.
 */
public class MemoryLimitHandler implements GcPolicy {

protected final LanguagePack owner;

public MemoryLimitHandler(LanguagePack owner) {
	this.owner = owner;
}

/**
 * Read from the owner on each call, so a changed memory limit applies without a new handler.
 */
public final double getThreshold() {
	return owner.getMemoryLimit();
}

/**
 * Fixed at 5 here; unlike getThreshold, subclasses may override it.
 */
public int getMaxCollections() {
	return 5;
}

/**
 * Only logs; the task itself is left to the caller.
 */
public void onExhausted(ProgressTask t) {
	HeadwayLogger.info("ERROR - NOT ENOUGH MEMORY");
	HeadwayLogger
			.info("The model that you are attempting to load requires more memory than is currently available.\n");
	HeadwayLogger.info("See the help documentation for more information about memory issues.");
}

}
