package com.sun.net.ssl.internal.ssl;

/**
 * Stand-in for the old JSSE provider class of this name, which JDK 17 no longer has. It offers no
 * service and takes the name of the JDK's own TLS provider, which is already installed, so
 * Security.addProvider refuses it and nothing changes.
 */
public class Provider extends java.security.Provider {

    public Provider() {
        super("SunJSSE", "17", "Stand-in that changes nothing");
    }
}
