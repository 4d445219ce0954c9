/*
 * Holds a user name and password and returns new String copies of each through the credential
 * interface.
 */
package com.novell.xtier.xtierhttp;

public class NetIdentityCredential implements NetIdentityCredential_Interface
{
    String userdn;
    String userpassword;

    public
    NetIdentityCredential(String username, String password)
    {
      // A null argument makes the String constructor throw NullPointerException.
      userdn = new String(username);
      userpassword = new String(password);
    }

    public String
	GetSessionUsername()
    {
      return new String(userdn);
    }

    public String
	GetSessionPassword()
    {
      return new String(userpassword);
    }
}
