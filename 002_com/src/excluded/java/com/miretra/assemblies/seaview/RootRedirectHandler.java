package com.miretra.assemblies.seaview;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.ContextHandler;

/**
 * RootRedirectHandler is context handler that catches a request for the root ( / ) that no other handler
   has handled and redirects it to the tracker home page of the first servlet context.
 */
class RootRedirectHandler extends ContextHandler {
    
    final S101Server server;

    RootRedirectHandler(S101Server server) {
        super();
        this.server = server;
        
        //set way up to receive all requests
        super.setContextPath("/");
    }

    /** 
     * @param target Target of request
     * @param baseRequest
     * @param request
     * @param response
     * @throws IOException
     * @throws ServletException
     * @see ContextHandler#doHandle
     */
    public void doHandle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {
        //is the request not handled
        Request request2 = (Request) request;
        // Redirects only requests that no earlier handler has marked as handled.
        if (!request2.isHandled()) {
            //get the first context to redirect to
            ServletSettings servlet = server.getFirstContext();
            //redirect to the tracker home page
            response.sendRedirect(servlet.getAlias()+"/tracker/home.html");
            // Marked handled so that later handlers leave the request alone.
            request2.setHandled(true);
        }
    }
}
