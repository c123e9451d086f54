/*
 * Parses a request path into slash-separated segments plus an optional extension taken from the
 * last segment, and serves servlet request parameters as read-only settings. The first segments
 * are read as project, snapshot and baseline only when enough segments follow them, the last one
 * always being the page. Parameter lookups go to the wrapped request object only when it is an
 * HttpServletRequest.
 */
package com.miretra.seaview.pages;

import com.miretra.common.settings.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class PageRequest extends Settings {
	private final String[] segments ;
	private final String extension ;
	/**
	 * Set after construction; getValue and getKeys return nothing until it holds an
	 * HttpServletRequest.
	 */
	private Object request ;
	private String pageName = null ;
	
	public PageRequest(String path) {
		if (path==null)
			throw new IllegalArgumentException("PageRequest string can NOT be null!") ;
		
		// StringTokenizer skips empty tokens, so "a//b/" gives two segments; a path of "" or "/"
		// gives none, and the segments[n] access below then throws ArrayIndexOutOfBoundsException.
		StringTokenizer st = new StringTokenizer(path, "/") ;
		segments =  new String[st.countTokens()] ;
		for (int i=0; i<segments.length; i++) {
			segments[i] = st.nextToken() ;
		}
		int n = segments.length-1 ;
		// Only the last dot counts: "proj/snap/page.tar.gz" gives segments proj, snap, page.tar
		// and extension "gz"; "page." gives extension "".
		int p = segments[n].lastIndexOf('.') ;
		if (p!=-1) {
			extension = segments[n].substring(p+1) ;
			segments[n] = segments[n].substring(0, p) ;
		} else {
			extension = null ;
		}
	}

	public int segmentCount() {
		return segments.length ;
	}
	
	public String segment(int n) {
		return segments[n] ;
	}

	public String lastSegment() {
		return segments[segments.length-1] ;
	}

	public String getExtension() {
		return extension ;
	}

	/**
	 * Project, snapshot and baseline each need at least one later segment: "p/s/b/page" yields p,
	 * s and b, while "p/page" yields p, null and null.
	 */
	public String getProject() {
		return segments.length > 1 ? segments[0] : null ;
	}

	public String getSnapshot() {
		return segments.length > 2 ? segments[1] : null ;
	}
	
	public String getBaseline() {
		return segments.length > 3 ? segments[2] : null ;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer() ;
		for (int i=0; i<segments.length; i++) {
			if (i>0) sb.append('/') ;
			sb.append(segments[i]) ;
		}
		return sb.toString() ;
	}
	
	/**
	 * Replaces project and snapshot with placeholders, drops any middle segments and keeps the
	 * last: "p/s/b/page" becomes "~project/~snapshot/page", "page" stays "page".
	 */
	public String toPath() {
		StringBuffer sb = new StringBuffer();
		for (int i=0; i<segments.length; i++) {
			if (i == 0 && segments.length > 1) {
				sb.append("~project/") ;
			} else if (i == 1 && segments.length > 2) {
				sb.append("~snapshot/") ;
			} else if (i == segments.length - 1) {
				sb.append(segments[i]) ;
			}
		}
		return sb.toString() ;
	}

	public Object getRequest() {
		return request;
	}
	
	public void setRequest(Object request) {
		this.request = request;
	}

	public String getPageName() {
		return pageName;
	}
	
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * Returns the servlet parameter's first value, or null when there is no servlet request.
	 */
	@Override
	public Object getValue(String id) {
		if (request instanceof HttpServletRequest)
			return ((HttpServletRequest)request).getParameter(id) ;
		else
			return null ;
	}

	/**
	 * Settings here are read-only.
	 */
	@Override
	public void setValue(String id, Object value) {
		throw new UnsupportedOperationException() ;
	}

	@Override
	public String[] getKeys() {
		if (request instanceof HttpServletRequest) {
			List names = new ArrayList(((HttpServletRequest)request).getParameterMap().keySet()) ;
			String[] aKeys = new String[names.size()];
			names.toArray(aKeys) ;
			return aKeys ;
		} else {
			return new String[0] ;
		}
	}

}
