/*
 * Handles the repository editor page. When the request is a servlet request carrying repository
 * XML in "repoEditor", it parses that XML, deletes the snapshot directories marked selected, and
 * merges the edited projects into the file repository; otherwise it loads the repository XML as it
 * is. Either result, or a "fault" element on failure, is wrapped in a "repositoryEditor" element
 * under the context element. The parsed XML and the result pass between these steps through
 * fields.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.seaview.FileRepository;
import com.miretra.seaview.pages.PageRequest;
import com.miretra.seaview.pages.ProjectContext;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Collector for the repository editor: deletes the snapshots selected in the
 * edited repository and adds the repository XML.
 */
public class RepositoryEditorCollector extends PageCollectorBase {

    private Element result = null;
    private Element editedRepository = null;
    private String repositoryPath;

	public void collect(ProjectContext context) {
		FileRepository repository = (FileRepository)context.getRepository(true);
        repositoryPath = repository.getDirectory().getAbsolutePath();
		PageRequest request = context.getRequest(true);

        if(request.getRequest() instanceof HttpServletRequest){
            SAXBuilder builder = new SAXBuilder();
            // the posted xml must not pull in external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            // parse the edited repository xml from the request
            if(request.getString("repoEditor")!=null)
            {
                try {
                    editedRepository =
                            builder.build(new StringReader(request.getString("repoEditor"))).
                            getRootElement();
                } catch (Exception ex) {
                    throw sneakyThrow(ex);
                }

                // check if any snapshots were selected and delete it from file
                for (Element element : editedRepository.getChildren("project")) {

                    List list = element.getChildren("snapshot");
                    // The loop stops once a project has a single snapshot left, so at least one
                    // snapshot of each project is kept even if all are selected.
                    for(Iterator iter = list.iterator();iter.hasNext() &&(list.size()>1);)
                    {
                     Element snapshot = (Element)iter.next();
                     File toBeDeleted=null;
                     try{
                         if(snapshot.getAttributeValue("selected").equals("true"))
                         {
                             // The directory is built as repository directory / project name /
                             // snapshot location, and it is deleted only if its canonical path
                             // lies below the repository directory.
                             toBeDeleted = new File(repositoryPath
                                     +File.separator
                                     +element.getAttributeValue("name")
                                     +File.separator
                                     +snapshot.getAttributeValue("location"));
                             element.removeContent(snapshot);
                             if (isInsideRepository(toBeDeleted))
                                 FileRepository.deleteRecursively(toBeDeleted, "Cannot Delete Snapshot Repository");
                             // After a removal the list is fetched again and iteration restarts
                             // from the first snapshot. Snapshots already passed have lost their
                             // selected attribute, so on the second pass they throw the caught
                             // NullPointerException and are skipped.
                             list = element.getChildren("snapshot");
                             iter=list.iterator();
                         }else{
                             snapshot.removeAttribute("selected");
                         }

                     }catch(NullPointerException npe){
                         // the snapshot has no selected attribute
                     }

                    }
                }

            }
        }
        try {
           // A parsed edit is merged into the repository, and detach first takes the root out of
           // its parsed document.
           if (editedRepository != null) {
               //merge the edited projects into the repository
               result = repository.mergeProjects(editedRepository.detach()).getRootElement();
           } else {
               //just load the repository xml
               result = repository.loadRootElement();
           }
        }catch(Exception e){
            // the repository's methods pass JDOMException and IOException on undeclared
            if (e instanceof JDOMException)
                result = new Element("fault").setText("repository.xml file is malformed");
            else if (e instanceof IOException)
                result = new Element("fault").setText("Access denied for File : repository.xml ");
            else
                result = new Element("fault").setText("Unknow Error Occured,. Contact Support ");
        }finally{
            // Runs after both the normal path and the fault paths, so the page gets the repository
            // XML or the fault element.
            appendResult(context.getElement());
        }
    }

    private void appendResult(Element thisElement){
        Element repositoryEditorEl = this.addElement(thisElement,"repositoryEditor");
        repositoryEditorEl.addContent(result.detach());
    }

    // only files below the repository directory may be deleted
    private boolean isInsideRepository(File file) {
        try {
            // The trailing separator keeps sibling names from matching: with root /data/repo,
            // /data/repo2/x fails the check while /data/repo/p/s passes. An IOException counts as
            // outside.
            String root = new File(repositoryPath).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(root);
        } catch (IOException e) {
            return false;
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
