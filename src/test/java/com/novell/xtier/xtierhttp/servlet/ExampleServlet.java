/*
 * Runs an embedded Jetty server whose one servlet wraps each GET request in an XTierHttpSession,
 * optionally stores a name/value pair from the query, and writes back one line with the session
 * id, the stored credential's username and the requested attribute. The main method maps the
 * servlet to every path under a context with session support, then blocks until the server stops.
 */
package com.novell.xtier.xtierhttp.servlet;

import com.novell.xtier.xtierhttp.NetIdentityCredential;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/*
 * Example: a servlet in embedded Jetty that takes its session from XTierHttpSession.
 */

public class ExampleServlet extends HttpServlet {

  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws IOException
      {
        XTierHttpSession session = new XTierHttpSession(request);
        String name = request.getParameter("name");
        String value = request.getParameter("value");
        if(name != null && value != null)
          session.setAttribute(name, value);
        NetIdentityCredential cr = (NetIdentityCredential) session.getAttribute("NETIDENTITY_CREDENTIAL");
        // With no credential stored, the text null stands in for the username.
        String line = session.getId() + " " + (cr == null ? null : cr.GetSessionUsername());
        if(name != null)
          line += " " + name + "=" + session.getAttribute(name);
        response.getWriter().println(line);
      }

  public static void main(String[] args) throws Exception
      {
        // Port comes from the first argument, else 8080; a non-numeric argument makes parseInt
        // throw.
        Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(ExampleServlet.class, "/*");
        server.setHandler(context);
        server.start();
        server.join();
      }
}
