/*
 * Out-of-memory policy that takes its limit from the project context and allows five retries. When
 * memory runs out it prints a fixed notice to standard error.
 */
package com.miretra.seaview;

import com.miretra.common.loader.MemoryPolicy;
import com.miretra.common.loader.OutOfMemoryEvent;

public class MemoryErrorHandler implements MemoryPolicy {

    protected final ProjectContext context;
    
    public MemoryErrorHandler(ProjectContext context) {
        this.context = context;
    }

    public final double getMemoryLimit() {
		// This method is final, so subclasses cannot change where the limit comes from.
		return context.getMemoryLimit();
    }
    
    public int getRetryCount() {
        return 5;
    }

    public void handleOutOfMemory(OutOfMemoryEvent error) {
        System.err.println("ERROR - NOT ENOUGH MEMORY");
        System.err.println("The model that you are attempting to load requires more memory than is currently available.\n");
        System.err.println("See the help documentation for more information about memory issues.");
    }
    
}
