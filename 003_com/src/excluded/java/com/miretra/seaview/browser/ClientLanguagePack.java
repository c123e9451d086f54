/*
 * Declares abstract operations over a BrowserController and listener, an HTML producer, string
 * arrays, a Swing panel and a list of Throwables.
 */
package com.miretra.seaview.browser;

import java.util.List;

import javax.swing.JPanel;

public interface ClientLanguagePack extends com.miretra.seaview.q {
    
    void a(BrowserController controller, com.miretra.widgets.b.b listener);
    
    com.miretra.widgets.a.l a(String key);
    
    boolean s();

    void t();

    void a(au htmlProducer);
    String m();
    String[] x();
    JPanel y();
    String f();
    String[][] B();
    String C();
    List<Throwable> D();
    void a(Throwable e);
    
    List<String[][]> E();
    
    /**
     * Receives a view, its layers and separate strings for identifiers, errors, CSS, a style sheet
     * and body HTML, returning a boolean.
     */
    boolean a(com.miretra.foundation.hiView.A view, List<com.miretra.foundation.layering.runtime.H> layers,
              String persistenceId,
              String detectUnitName,
              String errors, String detectUnitCss, String viewCss, String styleSheet, String bodyHtml);
    
    String F();
    
    String G();
}
