package com.novell.xtier.xtierhttp.servlet;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

/*
 * Placeholder session context: it knows no sessions and lists no ids.
 */

final class SessionContextImpl
    implements HttpSessionContext
{

    public HttpSession
	getSession(String s)
    {
      return null;
    }


    public Enumeration
	getIds()
    {
      return (new Vector()).elements();
    }
}
