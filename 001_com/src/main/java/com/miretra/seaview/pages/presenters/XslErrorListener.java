/*
 * Receives errors and warnings from an XSL transform and logs each message with its stack trace.
 * Errors and fatal errors also store the message as the tag of the page request, while warnings
 * are only logged.
 */
package com.miretra.seaview.pages.presenters;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.PageRequest;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

class XslErrorListener implements ErrorListener {

	final PageRequest request;

	final XslPresenter owner;

	XslErrorListener(XslPresenter owner, PageRequest request) {
		this.owner = owner;
		this.request = request;
	}

	@Override
	public void error(TransformerException excptn) {
		HeadwayLogger.info("XSL Error: " + excptn.getMessage());
		request.setTag(excptn.getMessage());
		HeadwayLogger.logStackTrace(excptn);
	}

	@Override
	public void fatalError(TransformerException excptn) {
		HeadwayLogger.info("XSL Error (fatal): " + excptn.getMessage());
		request.setTag(excptn.getMessage());
		HeadwayLogger.logStackTrace(excptn);
	}

	@Override
	public void warning(TransformerException excptn) {
		HeadwayLogger.info("XSL Warning: " + excptn.getMessage());
		HeadwayLogger.logStackTrace(excptn);
	}
}
