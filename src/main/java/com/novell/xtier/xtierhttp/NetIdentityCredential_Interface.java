/*
 * Declares the two getters through which session credentials are read.
 */
package com.novell.xtier.xtierhttp;

public interface NetIdentityCredential_Interface
{

    public String
	GetSessionUsername();

    public String
	GetSessionPassword();
};
