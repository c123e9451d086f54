/*
 * Presents a graph edge as an LSRDependency: source and target are the edge's ends and weight
 * comes from the edge. Rank and strength are stored in the edge's low link and index fields, so
 * any other user of the same Edge shares them. Kind, owner, group, status, label and source
 * positions live only on the wrapper. Ordering and toString both rest on the text "from (weight)
 * to".
 */
package com.miretra.foundation.layering.runtime;

import com.miretra.foundation.graph.Edge;
import com.miretra.foundation.graph.Graph;
import com.miretra.foundation.hinode.EdgeFlags;
import com.miretra.util.xml.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Wraps a graph edge as an LSRDependency.
 */
public class DependencyEdge implements LSRDependency, Comparable {

	public final Edge edge;
	private String kind;
	private String owner;
	private String group;
	private String status;

	public static DependencyEdge[] toDependencies( Graph gr ) {
		// Creates one wrapper per edge, in the iteration order of the graph's edge collection; an
		// empty graph gives an empty array.
		List l = new ArrayList<Object>( gr.getEdges() );
		DependencyEdge[] deps = new DependencyEdge[l.size()];
		for ( int i = 0; i < l.size(); i++ ) {
			deps[i] = new DependencyEdge( (Edge)l.get( i ) );
		}
		return deps;
	}
	
	public DependencyEdge( Edge e ) {
		edge = e;
	}

	public Edge getEdge() {
		return edge;
	}

	public Object getSource() {
		return edge.from;
	}

	public String getNavigatableSourceName() {
		return edge.from.toString();
	}

	public Object getTarget() {
		return edge.to;
	}

	public String getNavigatableTargetName() {
		return edge.to.toString();
	}

	public boolean isNew() {
		// An edge counts as new when it carries the outgoing flag.
		return EdgeFlags.isOutgoing( edge );
	}

	public void violates( Object orig, Object src ) {
		// intentionally does nothing
	}

	public Element toElement() {
		Element el = new Element( "dependency" );
		// The XML holds only the two ends, not the weight or label.
		XmlUtil.setAttribute( el, "source", edge.from );
		XmlUtil.setAttribute( el, "target", edge.to );

		return el;
	}

	public int getWeight() {
		return edge.getWeight();
	}

	public String toString() {
		return edge.from + " (" + edge.getWeight() + ") " + edge.to;
	}

	public int compareTo( Object o ) {
		DependencyEdge e = (DependencyEdge)o;
		// Compares the toString texts, e.g. "A (2) B" sorts before "A (3) B", and folds the result
		// to -1, 0 or 1; an argument that is not a DependencyEdge throws ClassCastException.
		int check = this.toString().compareTo( e.toString() );
		if ( check > 0 ) {
			return 1;
		} else if ( check < 0 ) {
			return -1;
		} else {
			return 0;
		}
	}

	public int getStrength() {
		// Strength is read from the edge index.
		return edge.getIndex();
	}

	public int getRank() {
		return edge.getLowLink();
	}

	private String label = "";

	public void setLabel( String label ) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Source position of each end, filled in by a language pack's violation report before export.
	 */
	private String sourceFile;
	/**
	 * Line numbers stay 0 until they are set.
	 */
	private int sourceLine;
	private String targetFile;
	private int targetLine;

	public void setSourceFile( String sourceFile ) {
		this.sourceFile = sourceFile;
	}

	public String getSourceFile() {
		return sourceFile;
	}

	public void setSourceLine( int sourceLine ) {
		this.sourceLine = sourceLine;
	}

	public int getSourceLine() {
		return sourceLine;
	}

	public void setTargetFile( String targetFile ) {
		this.targetFile = targetFile;
	}

	public String getTargetFile() {
		return targetFile;
	}

	public void setTargetLine( int targetLine ) {
		this.targetLine = targetLine;
	}

	public int getTargetLine() {
		return targetLine;
	}

	/**
	 * Rank is written to the edge low link and strength to the edge index.
	 */
	public void setRank( int rank ) {
		edge.setLowLink( rank );
	}

	public void setStrength( int strength ) {
		edge.setIndex( strength );
	}

	public void setKind( String kind ) {
		this.kind = kind;
	}

	public String getKind() {
		return kind;
	}

	public void setOwner( String owner ) {
		this.owner = owner;
	}
	
	public String getOwner() {
		return owner;
	}

	public void setGroup( String group ) {
		this.group = group;
	}

	public String getGroup() {
		return group;
	}

	public void setStatus( String status ) {
		this.status = status;
	}
	
	public String getStatus() {
		return status;
	}

}
