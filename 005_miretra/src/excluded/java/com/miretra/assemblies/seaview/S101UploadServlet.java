/*
 * Publishes files uploaded in a multipart POST into the file repository. doPost checks the
 * caller's key, parses every part with commons-fileupload and hands the parts to PublishRequest,
 * whose constructor turns form fields into settings and collects all other parts as files. A
 * check-only request stops once the check string is confirmed; otherwise publish copies the
 * settings onto a RepositoryCommit and commits it. Any exception in doPost becomes a 417 response
 * carrying the exception message.
 */
package com.miretra.assemblies.seaview;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.FileRepository;
import com.miretra.seaview.pages.publishing.RepositoryCommit;
import com.miretra.widgets.progress.SilentProgressMonitor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class S101UploadServlet extends TrackerServletBase {
	
	
	
	private boolean strictMode=false;
	
	/**
	 * One factory serves every request; with the no-argument constructor, parts above its default
	 * size threshold are buffered on disk rather than in memory.
	 */
	private FileItemFactory fileItemFactory;
	
	public S101UploadServlet() {
		super();
		
		//DiskFileItemFactory() : defaultSizeThreshold (e.g. 10240 bytes), 
		//DiskFileItemFactory(int sizeThreshold,File repository)
		//sizeThreshold: The size, in bytes, beyond which items will be stored on disk rather 
		//than in memory. Note that this is an indicative value, and the number of bytes may 
		//be transiently higher.
		this.fileItemFactory = new DiskFileItemFactory();
	}
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		try {
			HeadwayLogger.info("++++++++++++++++++++++++++++++++");
			HeadwayLogger.info("REMOTE-PUBLISH-POSTED... ");
			
			// When defaultProject is set, the key parameter must equal it exactly, or the request
			// gets 401 before any part is parsed.
			if (null != defaultProject) {
				String key = req.getParameter(RepositoryCommit.keyParamName);
				if (null == key || ! key.equals(defaultProject)) {
					//return HttpServletResponse.SC_UNAUTHORIZED  (401)
			     	resp.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
					return;
				}
			}
			
			ServletFileUpload fu = new ServletFileUpload(fileItemFactory);
			//The maximum allowed upload size. -1 indicates unlimited size.
			fu.setSizeMax(-1);
			List fileItems = fu.parseRequest(req);
			PublishRequest publishRequest = new PublishRequest(fileItems);
			
			// checkString becomes "OK" only when a part named remotePublishParam carried
			// s101OkValue, so a post without that part fails here with 417.
			if (null == publishRequest.checkString || ! (publishRequest.checkString).equals("OK")  ) {
				throw new RuntimeException("Expected checkstring missing - post cancelled");
			}
			
			// A check-only request answers 200 before any repository is opened, so no file part is
			// needed.
			if (publishRequest.checkOnly) {
				//return HttpServletResponse.SC_OK
				resp.setStatus(HttpServletResponse.SC_OK);
				return;
			}
			
			if (ServletFileUpload.isMultipartContent(req)) {
				// A new FileRepository over repositoryDir is built for each publish.
				FileRepository repository = new FileRepository(languagePack, repositoryDir);
				publish(repository, publishRequest);
				//return HttpServletResponse.SC_OK
				resp.setStatus(HttpServletResponse.SC_OK);
			} else {
			//return HttpServletResponse.SC_BAD_REQUEST
				resp.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			}
		} catch (Exception ex) {
			// Parse errors, bad numbers, unknown parts and commit failures all end here: the
			// status is set to 417 and sendError sends that same code with the message.
			HeadwayLogger.logStackTrace(ex);
			//return HttpServletResponse.SC_EXPECTATION_FAILED 
			resp.setStatus(HttpServletResponse.SC_EXPECTATION_FAILED);
			resp.sendError(HttpServletResponse.SC_EXPECTATION_FAILED,ex.getMessage());
			
			return;
		} finally {
			HeadwayLogger.info("REMOTE-PUBLISH-FINISHED...");
		}
		
	}
	
	
	
	
	
	/**
	 * Depot must be present and at least one file uploaded; label and date may still be null and
	 * are passed on as they are.
	 */
	private void publish(FileRepository repository, PublishRequest publishRequest) throws Exception {
		if (null == publishRequest.depot ) {
			throw new RuntimeException("Expected depot and label values missing - publish cancelled");
		}
		
	
		if (publishRequest.files.size()<=0) {
			throw new RuntimeException("Expected files missing - publish cancelled");
		}
			
		// The silent monitor means commit progress is not reported back to the client.
		RepositoryCommit repositoryCommit = new RepositoryCommit(new SilentProgressMonitor(), false);
		
		repositoryCommit.setDepotName(publishRequest.depot);
		repositoryCommit.setLabel(publishRequest.label);
		repositoryCommit.setDate(publishRequest.date);
		repositoryCommit.setLite(publishRequest.overwrite);
		repositoryCommit.setCollabGraphSize(publishRequest.revision);
		repositoryCommit.setUploadedFiles(publishRequest.files);
		repositoryCommit.setRepository(repository);
		repositoryCommit.setPublishArchitecture(publishRequest.keepVersion);
		repositoryCommit.setPublishActions(publishRequest.autoCommit);
		repositoryCommit.setPublishSnapshot(publishRequest.locked);
		
		repositoryCommit.commit();
		
	}
	
	
	/**
	 * Fields keep their defaults when a part is absent: revision stays -1, all flags false and the
	 * file list empty.
	 */
	class PublishRequest {
		String checkString=null;
		String depot=null;
		String label=null;
		Date date=null;
		boolean overwrite=false;
		boolean checkOnly=false;
		//collabGraphSize
		int revision=-1;
		//publishSnapshot
		boolean locked=false;
		//publishArchitecture
		boolean keepVersion=false;
		//publishActions
		boolean autoCommit=false;
		List files = new ArrayList();
		
		
		/**
		 * Part names match case-insensitively, and a repeated name overwrites the earlier value,
		 * since fields are assigned in part order.
		 */
		PublishRequest (List fileItems) {
			Iterator items = fileItems.iterator();
			while (items.hasNext()) {
				FileItem item = (FileItem) items.next();
				// normal form fields carry the request parameters
				if (item.isFormField()) {
					String name = item.getFieldName();
					
					if (name.equalsIgnoreCase(RepositoryCommit.remotePublishParam)) {
						if (item.getString().equals(RepositoryCommit.s101OkValue)) {
							checkString="OK";
						}
						continue;
					}
					if (name.equalsIgnoreCase(RepositoryCommit.depotParam)) {
						depot=item.getString();
						HeadwayLogger.info("Part: " + depot);
						continue;
					}
					if (name.equalsIgnoreCase(RepositoryCommit.labelParam)) {
						label=item.getString();
						HeadwayLogger.info("Part: " + label);
						continue;
					}
					if (name.equalsIgnoreCase(RepositoryCommit.dateParam)) {
						// The value is read as milliseconds since the epoch; a non-numeric value
						// throws NumberFormatException and the post fails with 417.
						date = new Date(Long.parseLong(item.getString()));
						HeadwayLogger.info("Part: " + date);
						continue;
					}
					if (name.equalsIgnoreCase(RepositoryCommit.getLabel)) {
						// new Boolean gives true only for "true" in any case, so values such as
						// "yes" or "1" read as false.
						overwrite = (new Boolean(item.getString())).booleanValue();
						HeadwayLogger.info("Part: " + overwrite);
						continue;
					}
					if (name.equalsIgnoreCase(RepositoryCommit.testParam)) {
						checkOnly = (new Boolean(item.getString())).booleanValue();
						HeadwayLogger.info("Part: " + checkOnly);
						continue;
					}
					if (name.equalsIgnoreCase(RepositoryCommit.collabGraphSizeParam)) {
						// A non-numeric value throws here, failing the post as with the date.
						revision  =(Integer.parseInt(item.getString()));
						HeadwayLogger.info("Part: " + revision);
						continue;
					}
					if (name.equalsIgnoreCase(RepositoryCommit.publishArchitectureParam)) {
						keepVersion = (new Boolean(item.getString())).booleanValue();
						HeadwayLogger.info("Part: " + keepVersion);
						continue;
					}
					if (name.equalsIgnoreCase(RepositoryCommit.publishActionsParam)) {
						autoCommit = (new Boolean(item.getString())).booleanValue();
						HeadwayLogger.info("Part: " + autoCommit);
						continue;
					}
					
					if (name.equalsIgnoreCase(RepositoryCommit.getContext)) {
						locked = (new Boolean(item.getString())).booleanValue();
						HeadwayLogger.info("Part: " + locked);
						continue;
					}
					else {
						// An unrecognised form field aborts the whole request, even if every other
						// part is valid.
						throw new RuntimeException("Unexpected Part - " +name +" - publish cancelled.\n"
								+"We STRONGLY recommend you upgrade your webapp to the same version of your client, "
								+"or to the latest version, and try again.");
					}
				} 
				
				//not a normal form field, so it is assumed to be an uploaded file
				files.add(item);
				// Only file parts reach here, because every form field branch either continues or
				// throws.
				HeadwayLogger.info("Part: " + item.getName());
				
			}
		
		}
	}
}
