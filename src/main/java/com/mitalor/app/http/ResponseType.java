package com.mitalor.app.http;

/**
 * Enumerator for HTTP response value types.
 */
public enum ResponseType {
    /**
     * JSON goes to JSONUtils. STRING passes the raw body to parse(String).
     */
    JSON, STRING;
}
