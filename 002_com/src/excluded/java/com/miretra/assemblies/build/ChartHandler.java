/*
 * Renders a structural complexity chart of the live model as a PNG. The layering manager is
 * refreshed, the model fills a ChartBuilder, and the resulting Swing panel is laid out off screen
 * and painted into an image that is streamed to the response. With no layering manager the method
 * returns without touching the response.
 */
package com.miretra.assemblies.build;

import com.miretra.foundation.restructuring.chart.ChartBuilder;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.json.ExportContext;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.JPanel;

public class ChartHandler extends ApiHandler {
	@Override
	public String getTarget() {
		return "/chart";
	}

	@Override
	public void writeHelp(PrintWriter writer) {
		writer.println("<p>Given a live model this will attempt to generate a JFreeChart PNG of the structural complexity.</p>");
	}

	@Override
	public void handle(String targetString, ExportContext models, 
			HttpServletRequest request, HttpServletResponse response) {
	    if(models.getLayeringManager() != null) {
			models.getLayeringManager().refresh();
	    	
			response.setContentType("image/png");
			response.setCharacterEncoding("UTF-8");
			response.addHeader("Access-Control-Allow-Origin", "*");
			response.setStatus(HttpServletResponse.SC_OK) ;
			
	        try {
	            
	            try {
	            	
	            		ChartBuilder builder = new ChartBuilder();
	            		models.getLayeringManager().getModel().buildChart(builder);
	                    JPanel panel = builder.getPanel();
	                    // The panel is never put in a window, so it is sized to its preferred
	                    // size, made displayable with addNotify and validated, so layout runs and
	                    // printAll has real bounds to paint.
	                    panel.setSize(panel.getPreferredSize());
	                    panel.addNotify();
	                    panel.setVisible(true);
	                    panel.validate();
	              
	                BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
	                Graphics g = img.createGraphics();
	                panel.printAll(g);
	                // A failure writing the PNG is only logged, so the graphics context is still
	                // disposed and the stream still closed.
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
	            // The stream is closed even when chart building failed, which leaves an empty
	            // image/png body; only a failure here is rethrown, carrying just the message.
	            response.getOutputStream().close();
	        } catch (Exception th) {
	        		HeadwayLogger.logStackTrace(th);
	            throw new RuntimeException(th.getMessage());
	        }
		}
	}

}
