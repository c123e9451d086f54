/*
 * Checked exception holding the ReportInfo passed to its constructor.
 */
package com.miretra.util;

public class ReportException extends Exception {

	private ReportInfo info;

	public ReportException(ReportInfo info_) {
		info = info_;
	}

}
