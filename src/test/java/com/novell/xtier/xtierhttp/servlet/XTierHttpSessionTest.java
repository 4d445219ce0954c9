/*
 * Tests which backing store XTierHttpSession picks from the xtier-session header, using mocked
 * requests that share one mocked container session: a known handle keeps state outside the
 * container, no header delegates to it, and an unrecognised handle logs an error and falls back to
 * it.
 */
package com.novell.xtier.xtierhttp.servlet;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.novell.xtier.xtierhttp.NetIdentityCredential;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class XTierHttpSessionTest {

  HttpSession container = mock(HttpSession.class);

  /**
   * A fresh request mock per call means wrappers share state only through the handle or the
   * container.
   */
  XTierHttpSession session(String handle)
      {
        HttpServletRequest request = mock(HttpServletRequest.class);
        when(request.getSession()).thenReturn(container);
        when(request.getHeader("xtier-session")).thenReturn(handle);
        return new XTierHttpSession(request);
      }

  @Test
  public void knownHandleKeepsStateInTheService()
      {
        XTierHttpSession s = session("48879");
        // Building a headerless wrapper must still leave the container untouched, as the final
        // check requires.
        session(null);
        assertEquals("beef", s.getId());
        NetIdentityCredential cr = (NetIdentityCredential) s.getAttribute("NETIDENTITY_CREDENTIAL");
        assertEquals("alice", cr.GetSessionUsername());
        assertEquals("alice-secret", cr.GetSessionPassword());
        s.setAttribute("color", "red");
        // Same handle sees the value and another handle does not, so state is keyed by handle, not
        // by instance.
        assertEquals("red", session("48879").getAttribute("color"));
        assertNull(session("51966").getAttribute("color"));
        s.removeAttribute("color");
        assertNull(session("48879").getAttribute("color"));
        assertEquals(900, s.getMaxInactiveInterval());
        s.setMaxInactiveInterval(60);
        assertEquals(60, s.getMaxInactiveInterval());
        assertFalse(s.isNew());
        verifyNoInteractions(container);
      }

  @Test
  public void noHeaderUsesTheContainersSession()
      {
        XTierHttpSession s = session(null);
        // Stubbed after construction, so the wrapper reads the container at call time.
        when(container.getId()).thenReturn("c1");
        when(container.getAttribute("color")).thenReturn("red");
        s.setAttribute("color", "red");
        assertEquals("red", s.getAttribute("color"));
        assertEquals("c1", s.getId());
        s.invalidate();
        verify(container).setAttribute("color", "red");
        verify(container).invalidate();
      }

  @Test
  public void unknownHandleFallsBackToTheContainersSession()
      {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Standard error is captured for the message check and restored in finally.
        System.setErr(new PrintStream(out, true));
        try {
          session("7");
        } finally {
          System.setErr(err);
        }
        assertTrue(out.toString().startsWith("Error in InitializeAttribute - "));
        // The fallback stores a credential with an empty username.
        verify(container).setAttribute(eq("NETIDENTITY_CREDENTIAL"), argThat(cr -> ((NetIdentityCredential) cr).GetSessionUsername().isEmpty()));
      }
}
