/*
 * Does no parsing: it wraps the content string, unchanged, in a new Response.
 */
package com.mitalor.app.http;

/**
 * Keeps the body as it came, for callers that read it themselves.
 */
public class ResponseParser extends AbstractParser<Response> {

	@Override
	public Response parse(String content) {
		Response response = new Response();
		response.setValue(content);
		return response;
	}
}
