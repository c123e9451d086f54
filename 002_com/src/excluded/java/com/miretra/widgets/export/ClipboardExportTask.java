/*
 * Sends a TextExport's text either to the given file, returning that file, or to the system
 * clipboard, returning the Transferable, inside one "Collating data" progress step.
 */
package com.miretra.widgets.export;

import com.miretra.util.progress.ProgressStep;

import java.awt.datatransfer.Transferable;
import java.io.File;

public class ClipboardExportTask extends ExportTask {

	public ClipboardExportTask(TextExport exporter, File file) {
		super(exporter, file);
	}
	
	protected Object buildResult() {

        TextExport export = (TextExport) exporter;

		ProgressStep progress = new ProgressStep(this, "Collating data");
        beginStep(progress);
		
		Transferable t = null;
        // A null file selects clipboard mode; this branch ends the step itself because it returns
        // early.
        if (file != null) {
        	export.saveToFile(file);
        	endStep(progress);
        	return file;
        } else {
    		t = export.toTransferable();
    		java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().
					setContents(t, null);
        }
        
        endStep(progress);

        return t;
	}
}
