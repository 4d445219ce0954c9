/*
 * Wraps the servlet container's session. When the request's "xtier-session" header holds a decimal
 * handle that native code initializes, it sends attribute storage and session properties to native
 * methods keyed by that handle. The constructor sets sessionAvailable once, and every public
 * method except getServletContext branches on it, falling back to the container session. Either
 * way, the constructor stores a credential built from the natively read user name and password.
 */
package com.novell.xtier.xtierhttp.servlet;

import com.novell.xtier.xtierhttp.NetIdentityCredential;

import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

public class XTierHttpSession implements HttpSession {

  HttpSession defaultSession;
  /**
   * Native session handle parsed from the header; it is used only while sessionAvailable is true.
   */
  long hSC;

  static {
    // Runs when the class is initialized; if the library cannot be found, the load throws
    // UnsatisfiedLinkError and the class cannot be used.
    System.loadLibrary("xtierhttp");
  }

  private native int InitializeAttribute
    ( long SContext );
  private native int SetAttribute
    ( long SContext,
      String name, Object o );
  private native Object GetAttribute
    ( long SContext, String name );
  private native int RemoveAttribute
    ( long SContext, String name );
  private native String GetUsername
    ( long SContext );
  private native String GetPassword
    ( long SContext );

  /**
   * Holds the interval only in this object while the native session is active; the constructor
   * sets it to 900.
   */
  private int maxInterval;

  private
      boolean sessionAvailable;

  public
      XTierHttpSession(HttpServletRequest request)
      {
        String XSContextKey = "xtier-session";

        // getSession() creates a container session if none exists, so one is made even when the
        // native path is chosen.
        defaultSession = request.getSession();
        sessionAvailable = false;
        maxInterval = 900;
        String decimal_hSC = request.getHeader(XSContextKey);
        if(decimal_hSC != null)
        {
          // Non-numeric header text makes parseLong throw NumberFormatException out of the
          // constructor.
          hSC = Long.parseLong(decimal_hSC);
          int status = InitializeAttribute(hSC);
          if(status == 0)
          {
            sessionAvailable = true;
          } else {
            System.err.print("Error in InitializeAttribute - ");
            System.err.print(status);
            System.err.println();
          }
          // These run even when initialization failed; the credential then lands in the container
          // session, since setAttribute checks sessionAvailable.
          String username = GetUsername(hSC);
          String password = GetPassword(hSC);
          String crname = "NETIDENTITY_CREDENTIAL";
          NetIdentityCredential cr = new NetIdentityCredential(username, password);
          setAttribute(crname, cr);
        }
      }

  public long getCreationTime()
      {
        if(sessionAvailable)
          return 1040688000000000L;
        return defaultSession.getCreationTime();
      }

  public String getId()
      {
        if(sessionAvailable) {
          // The id is the handle in base 16, so a header of 255 gives "ff".
          return Long.toString(hSC, 16);
        }
        return defaultSession.getId();
      }

  public long getLastAccessedTime()
      {
        if(sessionAvailable)
          return 1047168000000000L;
        return defaultSession.getLastAccessedTime();
      }

  public void setMaxInactiveInterval(int i)
      {
        if(sessionAvailable) {
          maxInterval = i;
        } else {
          defaultSession.setMaxInactiveInterval(i);
        }
      }

  public int getMaxInactiveInterval()
      {
        if(sessionAvailable)
          return maxInterval;
        return defaultSession.getMaxInactiveInterval();
      }

  public HttpSessionContext getSessionContext()
      {
        if(sessionAvailable)
          return new SessionContextImpl();
        return defaultSession.getSessionContext();
      }

  public Object getAttribute(String s)
      {
		if(sessionAvailable) {
          return GetAttribute(hSC, s);
		} else {
          return defaultSession.getAttribute(s);
        }
      }

  public ServletContext getServletContext()
      {
        return defaultSession.getServletContext();
      }

  public Object getValue(String s)
      {
        // getValue, putValue and removeValue delegate to the attribute methods, which check the
        // flag again.
        if(sessionAvailable)
          return getAttribute(s);
        return defaultSession.getValue(s);
      }

  public Enumeration getAttributeNames() {
        // No name list is produced for the native session; callers get null.
        if(sessionAvailable)
          return null;
        return defaultSession.getAttributeNames();
  }

  public String[] getValueNames(){
        if(sessionAvailable)
          return null;
        return defaultSession.getValueNames();
  }

  public void setAttribute(String s, Object o){
	if(sessionAvailable)
            SetAttribute(hSC, s, o);
        else {
          defaultSession.setAttribute(s, o);
        }
  }

  public void putValue(String s, Object o) {
        if(sessionAvailable)
          setAttribute(s, o);
        else {
          defaultSession.putValue(s, o);
        }
  }

  public void removeAttribute(String s) {
        if(sessionAvailable)
          RemoveAttribute(hSC, s);
        else {
          defaultSession.removeAttribute(s);
        }
  }

  public void removeValue(String s) {
        if(sessionAvailable)
            removeAttribute(s);
        else {
            defaultSession.removeValue(s);
        }
  }

  public void invalidate()
      {
        // Invalidating a native session does nothing here.
        if(sessionAvailable)
          return;
        defaultSession.invalidate();
      }

  public boolean isNew(){
        if(sessionAvailable)
          return false;
        return defaultSession.isNew();
  }
}
