/*
 * Accumulates the weighted violation count for one source and target pair and writes it as a
 * violated-rule element.
 */
package com.miretra.seaview.pages.collectors;

import org.jdom2.Element;

class RuleTally {

    final String source;
    final String target;

    int weight;

    final LayeringViolationsCollector2 owner;

    public RuleTally(LayeringViolationsCollector2 owner, String source, String target, String weight) {
        this.owner = owner;
        this.source = source;
        this.target = target;
        // Weights are parsed as decimal integers; a null or non-numeric value throws
        // NumberFormatException.
        this.weight = new Integer(weight).intValue();
    }

    public void addWeight(String txt){
        weight += new Integer(txt);
    }

    public void writeTo(Element rules){

        Element rule = new Element("violated-rule");
        rule.setAttribute("source_disp", source);
        rule.setAttribute("target_disp", target);
        rule.setAttribute("num-violations-weighted", weight+"");
        rules.getChildren().add(rule);
    }
}
