/*
 * Memory handler that writes a fixed three-line message to the log on out-of-memory events; its
 * priority comes from the language pack's local metrics threshold, and it allows five retries.
 */
package com.miretra.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.util.task.MemoryEvent;
import com.miretra.util.task.MemoryHandler;

/**
 * Logs a standard out of memory message.
 */
public class OutOfMemoryHandler implements MemoryHandler {

    protected final Application languagePack;
        
    public OutOfMemoryHandler(Application languagePack) {
        this.languagePack = languagePack;
    }
    
    @Override
    public final double getPriority() {
        // Asks the language pack on each call, so the priority follows whatever threshold it
        // currently reports.
        return languagePack.getLocalMetricsThreshold();
    }

    @Override
    public int getRetryCount() {
        return 5;
    }    

    @Override
    public void onOutOfMemory(MemoryEvent e) {
        HeadwayLogger.info("ERROR - NOT ENOUGH MEMORY");
        HeadwayLogger.info(
            "The model that you are attempting to load requires more memory "+
            "than is currently available.\n"
        );
        HeadwayLogger.info(
            "See the help documentation for more information about memory issues."
        );
    }
	
}
