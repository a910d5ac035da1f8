package com.mitalor.app.http;

/**
 * Enumerator for HTTP request methods.
 */
public enum RequestMethod {
    /**
     * Any value other than GET, POST or PUT is sent as DELETE.
     */
    GET, POST, PUT, DELETE;
}
