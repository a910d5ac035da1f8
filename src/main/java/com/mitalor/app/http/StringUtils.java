/*
 * Passes a STRING-type body unchanged to the parser's String method and wraps any exception,
 * checked or runtime, in an AppException whose message ends with the cause's message.
 */
package com.mitalor.app.http;

import java.io.IOException;

public class StringUtils {

    //---------------------------------------------------------------------------------------------
    // Public Methods
    //---------------------------------------------------------------------------------------------

    public static TinyModel consume(Parser<? extends TinyModel> parser, String content) throws AppException,
            IOException {
        try {
        	return parser.parse(content);
        } catch (Exception ex) {
        	throw new AppException("Error parsing STRING response: " + ex.getMessage());
        }
    }
}
