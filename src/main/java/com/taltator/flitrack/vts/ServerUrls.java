package com.taltator.flitrack.vts;

/**
 * Static holder only; every base address ends with a slash.
 */
public final class ServerUrls {
    // Base addresses of the tracking servers.
    public static final String[] urls = {
            "http://203.0.113.1/",
            "http://203.0.113.2/",
            "http://203.0.113.3/"
    };

}
