/*
 * Receives JDT search matches and keeps only the offset, length and element of the latest one,
 * since each match overwrites the previous values. The fields stay -1, -1 and null when nothing
 * matched.
 */
package com.miretra.assemblies.plugin.eclipse;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.search.SearchMatch;
import org.eclipse.jdt.core.search.SearchRequestor;

public class ReferencesCollector extends SearchRequestor {
        public int offset = -1;
        public int length = -1;
        public Object element = null;

        @Override
		public void beginReporting() {
        }

        @Override
		public void acceptSearchMatch(SearchMatch match) throws CoreException {
            offset = match.getOffset();
            length = match.getLength();
            element = match.getElement();
        }

        @Override
		public void endReporting() {
        }
    }
