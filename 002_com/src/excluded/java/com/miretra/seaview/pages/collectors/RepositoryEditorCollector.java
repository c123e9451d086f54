/*
 * Serves the repository editor page. It reads an XML document of edits posted in the "repoEditor"
 * parameter, deletes on disk the snapshots marked as selected, and passes the remaining edits to
 * the directory repository. The resulting repository XML, or a "fault" element describing the
 * failure, is appended under a "repositoryEditor" element from the finally block. The repository
 * in the context must be a DirectoryRepository.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.seaview.DirectoryRepository;
import com.miretra.seaview.pages.PageContext;
import com.miretra.seaview.pages.Request2;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class RepositoryEditorCollector extends AbstractNodeCollector {
	
	/**
	 * Holds the element that addResultTo appends; each branch of the try block and its handlers
	 * assigns it.
	 */
	private Element result = null;
	private Element changes = null;
	private String repoPath;
	
	public void collect(PageContext context) {
		DirectoryRepository dirRepo  = (DirectoryRepository) context.getRepository(true);
		// The absolute repository directory is the base for every snapshot path and for the
		// containment check.
		repoPath = dirRepo.getDirectory().getAbsolutePath();

		
		Request2 request = context.getRequest(true);
		
		if (request.getNativeRequest() instanceof HttpServletRequest) {
			SAXBuilder builder = new SAXBuilder();
			// the posted document must not pull in external entities
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			if(request.getParameter("repoEditor") != null){
			
				try {
					changes = builder
					.build(
							new StringReader(((String) request.getParameter("repoEditor")))
							).getRootElement();
				} catch (Exception parseE) {
					throw sneakyThrow(parseE);
				}
			
		
				// process filter/selection
				for (Element prj: (List<Element>)changes.getChildren("project")){
					
					List<Element> snaps = (List<Element>)prj.getChildren("snapshot");
					Iterator<Element> iter = snaps.iterator();
					
					 // The loop stops once a project's list has one snapshot left, so at least one
					 // always remains. After a deletion, the list and iterator are rebuilt from
					 // the start. Snapshots already visited have lost their selected attribute, so
					 // reading it again throws a NullPointerException that is caught and skipped.
					 while (iter.hasNext() && snaps.size() > 1) {
						 	Element s =  (Element)iter.next();
						 	try{ 
							// The target path is the repository directory, then the project name,
							// then the snapshot location, all taken from the posted document.
							File delPath =  new File (repoPath + File.separator + prj.getAttributeValue("name") + File.separator +s.getAttributeValue("location"));
							if(s.getAttributeValue("selected").equals("true") && isInsideRepository(delPath)){
								
								prj.removeContent(s);
								DirectoryRepository.deleteRecursively(delPath,"Cannot Delete Snapshot Repository");
								snaps = (List<Element>)prj.getChildren("snapshot");
								iter = snaps.iterator();
							}else{
								s.removeAttribute("selected");
							}
						 	}catch(NullPointerException nE){
						 		//just ignore snaps without selection info
							}
						}
					}
			
			}
		}
		
		// With posted edits, the detached document goes to readThreshold; otherwise the repository
		// XML is read unchanged. Each kind of failure becomes a fault element with its own text.
		try {
			if(changes != null)
				result = dirRepo.readThreshold((Element)changes.detach()).getRootElement();
			else
				result = dirRepo.readXml();
			
		}catch(JDOMException jE){
			result = new Element("fault").setText("repository.xml file is malformed");
		}
		catch(IOException ioE){
			result = new Element("fault").setText("Access denied for File : repository.xml ");
		}
		catch(Exception e){
			result = new Element("fault").setText("Unknow Error Occured,. Contact Support ");
		}
		finally{
		addResultTo(context.getElement());
		}
		
	}
	private void addResultTo(Element output) {
		addChildElement(output, "repositoryEditor").addContent(result.detach());
	}

	/**
	 * True only when the canonical path lies strictly below the canonical repository root, since
	 * the walk starts at the path's parent. For a root /r, /r/p/s passes via /r/p and then /r,
	 * while /r itself and /r/../x (canonical /x) fail.
	 */
	private boolean isInsideRepository(File path) {
		try {
			File root = new File(repoPath).getCanonicalFile();
			for (File p = path.getCanonicalFile().getParentFile(); p != null; p = p.getParentFile()) {
				if (p.equals(root))
					return true;
			}
		} catch (IOException ioE) {
			// unresolvable paths are not deleted
		}
		return false;
	}

	/**
	 * Throws a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
