/*
 * Deletes the snapshot directories a client marked in an editor document. It then merges that
 * document into the local repository, or reads the repository as it is when none was sent, and
 * attaches the outcome under a repositoryEditor element. The editor XML comes from the repoEditor
 * parameter and is parsed only for servlet requests. Per-call state sits in instance fields, so
 * overlapping calls on one instance overwrite each other.
 */
package com.miretra.seaview.pages.collectors;

import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.pages.PageRegistry;
import com.miretra.seaview.pages.PageRequest;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class RepositoryEditCollector extends CollectorBase {


  private String repositoryRoot;
  private boolean valid = false;
  private Element result = null;
  private Element repositoryEditor = null;

  private HttpServletRequest servletRequest = null;

  public void collect(PageRegistry registry) throws Exception {

    // get the local repository
    LocalRepository repository = (LocalRepository) registry.getRepository(true);

    // Gets the Repository Directory 
    repositoryRoot = repository.getDirectory().getAbsolutePath();

    PageRequest pageRequest = registry.getRequest(true);

    if (pageRequest.getNativeRequest() instanceof HttpServletRequest) {
      SAXBuilder builder = new SAXBuilder();
      // the editor XML comes from the client: resolve no external entities
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

      if (pageRequest.getParameter("repoEditor") != null) {
        repositoryEditor = builder.build(
          new StringReader((String) pageRequest.getParameter("repoEditor"))).getRootElement();

        List projList = repositoryEditor.getChildren("project");

        for (Iterator iter = projList.iterator(); iter.hasNext(); ) {

          Element project = (Element) iter.next();

          List snapList = project.getChildren("snapshot");

          // The size test keeps at least one snapshot per project: with three selected, two are
          // deleted and the loop stops with one left, still carrying its selected flag.
          for (Iterator iter2 = snapList.iterator(); iter2.hasNext()
            && snapList.size() > 1; ) {
            Element dirElement = (Element) iter2.next();

            try {
              // Only an attribute value of exactly true triggers a delete; other snapshots lose
              // the flag. An element without the attribute makes equals throw, and the empty catch
              // leaves it untouched.
              if (dirElement.getAttributeValue("selected").equals("true")) {
                File handler = new File(repositoryRoot + File.separator
                  + project.getAttributeValue("name") + File.separator
                  + dirElement.getAttributeValue("location"));
                // Paths are joined from client-supplied names, so a directory that does not
                // resolve inside the repository root is unflagged and kept.
                if (!isWithin(new File(repositoryRoot), handler)) {
                  dirElement.removeAttribute("selected");
                  continue;
                }
                project.removeContent(dirElement);

                // delete the snapshot directory
                LocalRepository.deleteDirectory(handler,
                  "Cannot Delete Snapshot Repository");
                // Removing the element changes the project's child list, so the list is fetched
                // again and iteration restarts from the beginning.
                snapList = project.getChildren("snapshot");
                iter2 = snapList.iterator();
              }
              else {
                dirElement.removeAttribute("selected");
              }
            }
            catch (NullPointerException e) {

            }
          }

        }
      }
    }

    // Failures here turn into a fault element in result, and the finally block attaches it even
    // after the returns.
    try {
      if (repositoryEditor != null) {
        result = repository.mergeProjects((Element) repositoryEditor.detach())
          .getRootElement();
      }
      else
        result = repository.readRootElement();
    }
    catch (JDOMException e) {
      valid = false;
      result = new Element("fault", "repository.xml file is malformed");
      return;
    }
    catch (IOException e) {
      result = new Element("fault", "Access denied for File : repository.xml ");
      return;
    }
    catch (Exception e) {
      result = new Element("fault", "Unknow Error Occured,. Contact Support ");
      return;
    }
    finally {

      attachResult(registry.getOutput());

    }

  }

  /**
   * Appending the separator makes the test compare whole directory names. With root /repo,
   * /repository/x fails, and so does the root itself, since /repo lacks the trailing separator.
   */
  private static boolean isWithin(File base, File file) throws IOException {
    String basePath = base.getCanonicalPath();
    if (!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    return file.getCanonicalPath().startsWith(basePath);
  }

  private void attachResult(Element root) {

    Element repEle = addChild(root, "repositoryEditor");
    repEle.addContent(result.detach());

  }

}
