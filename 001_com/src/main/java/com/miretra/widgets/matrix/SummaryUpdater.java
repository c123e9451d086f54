package com.miretra.widgets.matrix;

/*
 * Sets the summary text and tooltip on the event dispatch thread.
 */
class SummaryUpdater implements Runnable {

	final StringBuffer text, tooltip;
	final SummaryLabel owner;
	
	SummaryUpdater(SummaryLabel owner, final StringBuffer text, final StringBuffer tooltip) {
													
		this.owner = owner;
		this.text = text;
		this.tooltip = tooltip;
		
	}
	

	@Override
	public void run() {
		
		// Runs on the event thread, as SummaryLabel queues it with invokeLater.
		owner.setText(text.toString());
		owner.setToolTipText(tooltip.toString());
			
	}

}
