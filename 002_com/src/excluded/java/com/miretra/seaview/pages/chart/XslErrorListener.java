/*
 * Receives errors from an XSLT TransformerFactory and logs each one with its stack trace. For
 * errors and fatal errors it also copies the message onto the request via setError.
 * XslFormat.write checks getError right after building the transformer and turns a recorded
 * message into a TransformException. Warnings are only logged and never stop the transform.
 */
package com.miretra.seaview.pages.chart;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.pages.Request2;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

class XslErrorListener implements ErrorListener {
    private final Request2 context;

    public void error(TransformerException exception) {
        HeadwayLogger.info("XSL Error: " + exception.getMessage());
        context.setError(exception.getMessage());
        HeadwayLogger.logStackTrace(exception);
    }

    public void fatalError(TransformerException exception) {
        HeadwayLogger.info("XSL Error (fatal): " + exception.getMessage());
        context.setError(exception.getMessage());
        HeadwayLogger.logStackTrace(exception);
    }

    public void warning(TransformerException exception) {
        HeadwayLogger.info("XSL Warning: " + exception.getMessage());
        HeadwayLogger.logStackTrace(exception);
    }


    XslErrorListener(XslFormat xslFormat, Request2 context) {
        this.context = context;
    }
}
