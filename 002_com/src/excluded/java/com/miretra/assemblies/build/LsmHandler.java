/*
 * Exposes the server-side layered view model over HTTP. An optional action parameter is forwarded,
 * with all request parameters, to the layering manager. The reply is JSON (the action's result, or
 * the full current model), or a PNG of the diagram for the /lsm-image path. The image comes from a
 * CodemapWidget built over the view state and diagram root, optionally with the node from the id
 * parameter selected, laid out off screen and painted into a buffered image. The manager is
 * refreshed before every request.
 */
package com.miretra.assemblies.build;

import com.miretra.foundation.codemap.CodemapException;
import com.miretra.foundation.codemap.CodemapManager;
import com.miretra.foundation.layering.LayeredNode;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.windowlets.codemap.CodemapWidget;
import com.miretra.seaview.json.ExportContext;
import com.miretra.seaview.json.JsonExporter;
import com.miretra.seaview.pages.PageOptions;
import com.miretra.util.ResourceLocator;
import com.miretra.widgets.image.ImageSourceImpl;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.imageio.ImageIO;
import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonWriter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LsmHandler extends ApiHandler {

	@Override
	public String getTarget() {
		return "/lsm";
	}

	@Override
	public void writeHelp(PrintWriter writer) {
		writer.println("<p>This is used when you want to manipulate the view model in the server.</p>");
		writer.println("<p>This generally expects an action parameter like \"/lsm?action=expand&id=999\" to carry out.</p>");
		writer.println("<p>Available actions:</p><ul>");
		writer.println("<li>?action=" + CodemapManager.ACTION_EXPAND + ": given an id parameter expand this in the LSM. Returns all edges, and only the JSON added.</li>");
		writer.println("<ul>");
		writer.println("<li> &id=999 => ID to manipulate</li>");
		writer.println("</ul>");
		writer.println("<li>?action=" + CodemapManager.ACTION_COLLAPSE + ": given an id parameter collapse this in the LSM. Returns all edges only.</li>");
		writer.println("<ul>");
		writer.println("<li> &id=999 => ID to manipulate</li>");
		writer.println("</ul>");
		writer.println("<li>?action=" + CodemapManager.ACTION_REVEAL + ": given an id parameter expand the LSM to reveal the desired node.</li>");
		writer.println("<ul>");
		writer.println("<li> &id=999 => ID to manipulate</li>");
		writer.println("</ul>");
		writer.println("<li>?action=" + CodemapManager.ACTION_ISOLATE + ": given an id parameter isolate this in the LSM.</li>");
		writer.println("<ul>");
		writer.println("<li> &id=999 => ID to manipulate</li>");
		writer.println("</ul>");
		writer.println("<li>?action=" + CodemapManager.ACTION_ISOLATE_FQN + ": given an id parameter (of the fqn) isolate this in the LSM.</li>");
		writer.println("<ul>");
		writer.println("<li> &id=999 => ID to manipulate</li>");
		writer.println("</ul>");
		writer.println("<li>?action=" + CodemapManager.ACTION_GROUPS_ON + ": turn on groups and orphans in the LSM.</li>");
		writer.println("<li>?action=" + CodemapManager.ACTION_GROUPS_OFF + ": turn off groups and orphans in the LSM.</li>");
		writer.println("<li>?action=" + CodemapManager.ACTION_PARTITION + ": change the partitioning used in the LSM. Requires a value parameter.</li>");
		writer.println("<ul>");
		writer.println("<li> &value=0 => show no partitions (default)</li>");
		writer.println("<li> &value=1 => tangles and clusters</li>");
		writer.println("<li> &value=2 => tangles only</li>");
		writer.println("<li> &value=3 => clusters only</li>");
		writer.println("<li> &value=4 => tagged items</li>");
		writer.println("<li> &value=5 => tagged items and enclosed</li>");
		writer.println("</ul>");
		writer.println("<li>" + CodemapManager.ACTION_SLICE + ": change the slicing used in the LSM. Requires a value parameter.</li>");
		writer.println("<ul>");
		writer.println("<li> &value=0 => as-is package hierarchy (default)</li>");
		writer.println("<li> &value=1 => leaf-package slice</li>");
		writer.println("<li> &value=2 => class slice</li>");
		writer.println("</ul>");
		writer.println("</ul>");
		writer.println("<p>Note: You can also just use /lsm to return the JSON of the current state of the view model.</p>");
		writer.println("<p>Note: You can also just use /lsm-image to return a PNG of the current state of the view model.</p>");
	}

	@Override
	public void handle(String targetString, ExportContext models, 
			HttpServletRequest request, HttpServletResponse response) throws IOException, CodemapException {
		
		// The content type is left unset here because it depends on the branch: JSON below, or
		// image/png in renderImage.
		response.setCharacterEncoding("UTF-8");
		response.addHeader("Access-Control-Allow-Origin", "*");
		response.setStatus(HttpServletResponse.SC_OK) ;
		
		if(models.getLayeringManager() != null) {
			models.getLayeringManager().refresh();
			JsonObject obj = null;
			
			String action = request.getParameter("action");
			try {
				// The action runs even for /lsm-image, so one call can change the model and render
				// the result; the action's JSON is then discarded.
				if(action != null) obj = models.getLayeringManager().performAction(action, request.getParameterMap());
				// This is an exact match, so any other subpath that ControllerHandler routes here
				// gets the JSON reply.
				if(targetString.equals("/lsm-image")) {
					obj = null;
					renderImage(models, request, response);
				} else {
					// A null result from an action falls back to the full model JSON.
					if(obj == null) obj = models.getLayeringManager().toJson();
				}
			} catch(Exception ex) {
				HeadwayLogger.logStackTrace(ex);
				obj = JsonExporter.exceptionToJson(ex);
			}
			// obj is null here only on the image path when no exception was caught, so JSON is not
			// written after the PNG.
			if(obj != null) {
				response.setContentType("application/json");
				JsonWriter writer = Json.createWriter(response.getWriter());
				writer.writeObject(obj);
				writer.close();
			}
		} else {
			// ControllerHandler only logs CodemapException, so the client gets the status 200 set
			// above with no body.
			throw new CodemapException("CodemapManger not set", "JettyViewHandler");
		}
	}

	private void renderImage(ExportContext models, HttpServletRequest request, HttpServletResponse response) {
		// The content type is set before any painting, so it applies even when rendering fails and
		// the stream is closed empty.
		response.setContentType("image/png");
        try {
            try {
            		ResourceLocator locator = ResourceLocator.getDefault().forPath("/images/");
            		ImageSourceImpl imageSourceImpl = new ImageSourceImpl(locator);
        		    // Settings for static output: printable, non-interactive and scale 1, so the
        		    // image has the widget's natural size.
        		    PageOptions vs = new PageOptions(models.getViewState(), imageSourceImpl, false);
        			vs.setPrintable(true);
        			vs.setInteractive(false);
        		    vs.setScale(1);
        		    
        		    CodemapWidget cmw = new CodemapWidget(
        		    		null, 
        		    		models.getLayeringManager().getDiagram().getRoot(), 
        		    		null, 
        		    		null, 
        		    		vs, 
        		    		false, 
        		    		null
        		    		);
        		    cmw.model = models.getModel(models.getViewState().getModelId());

               cmw.setRoot(models.getLayeringManager().getDiagram().getRoot());
                
        		//select the node with the requested ID
        		    
     			String[] idS = request.getParameterValues("id");
     			if(idS != null && idS[0] != null) {
     				LayeredNode[] layouts = null;
     				// An unknown id gives null, and the image is drawn with nothing selected.
     				LayeredNode node = models.getLayeringManager().findNode(Integer.parseInt(idS[0]));
     				if(node != null) {
         				layouts = new LayeredNode[] {node};
     				}
     				if(layouts != null) {
     					cmw.selection.select(layouts, true, true, true);
     				}
     			}                	
                
                // Same off-screen steps as for a chart: preferred size, made displayable, then
                // validated so printAll has real bounds.
                cmw.setSize(cmw.getPreferredSize());
                cmw.addNotify();
                cmw.setVisible(true);
                cmw.validate();
              
                BufferedImage img = new BufferedImage(
                		cmw.getWidth(), 
                		cmw.getHeight(), 
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                Graphics g = img.createGraphics();
                cmw.printAll(g);
                try {
                    OutputStream ost = response.getOutputStream();
                    ImageIO.write(img, "png" , ost);
                    
                } catch(Exception anye) {
                 	HeadwayLogger.info("[Info] " + anye.getMessage());
                }
                g.dispose();
                
            } catch (Exception e) {
            		HeadwayLogger.logStackTrace(e);
            }
            // Reached whether or not painting succeeded, so a failed render gives an empty PNG
            // response; only a failure here is rethrown, carrying just the message.
            response.getOutputStream().close();
        } catch (Exception th) {
        		HeadwayLogger.logStackTrace(th);
            throw new RuntimeException(th.getMessage());
        }
	}

}
