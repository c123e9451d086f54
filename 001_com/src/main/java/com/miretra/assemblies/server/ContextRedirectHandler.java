package com.miretra.assemblies.server;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.handler.ContextHandler;

/**
 * Special context handler that simply redirects to the tracker
 * home page of the first configured context
 *
 */
class ContextRedirectHandler extends ContextHandler
{
  /**
   * Kept to look up the first context on every request, not copied at construction.
   */
  final S101Server server;

  ContextRedirectHandler(final S101Server server)
  {
    this.server = server;
    // Root path, so it matches every request that the other contexts left unhandled.
    super.setContextPath("/");
  }

  @Override
  public void doHandle(final String target,
                       final Request baseRequest,
                       final HttpServletRequest request,
                       final HttpServletResponse response) throws IOException
  {
    Request jettyRequest = (Request) request;
    if (jettyRequest.isHandled() == false)
    {
      ContextConfig first = server.getFirstContext();
      // Absolute from "/"; for example, alias "proj" sends the client to /proj/tracker/home.html.
      response.sendRedirect("/" + first.getAlias() + "/tracker/home.html");
      jettyRequest.setHandled(true);
    }
  }
}
