/*
 * Sends one HTTP request per call and turns the response body into a TinyModel. The three public
 * executeHttp overloads differ only in the body they supply: none, form pairs or a multipart
 * builder. All of them go to executeHttpRequestGeneric, which builds a GET, POST, PUT or DELETE on
 * a fresh client from getNewHttpClient and reads the whole body as UTF-8. It then runs the
 * caller's parser through JSONUtils or StringUtils, chosen by ResponseType. Statuses 200, 201, 202
 * and 204 yield a model, and any other status or transport failure becomes an AppException.
 */
package com.mitalor.app.http;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class BaseHttpApi {
	
	Context context;
	
	public BaseHttpApi(Context context) {
		super();
		this.context = context;
	}
	
	protected static final int TIMEOUT = 300;

	protected static final boolean DEBUG = false;
	
	/**
	 * No body is sent, so a POST or PUT made through this overload goes out without an entity.
	 */
	public TinyModel executeHttp(String sUrl, Parser<? extends TinyModel> parser, RequestMethod requestMethod, ResponseType responseType) throws AppException, IOException {
		return executeHttpRequestGeneric(sUrl, null, null, requestMethod, responseType, parser);
	}

	public TinyModel executeHttp(String sUrl, List<NameValuePair> nameValuePairs, Parser<? extends TinyModel> parser, RequestMethod requestMethod, ResponseType responseType) throws AppException, IOException {
		return executeHttpRequestGeneric(sUrl, null, nameValuePairs, requestMethod, responseType, parser);
	}

	/**
	 * The builder is used only for POST, and a PUT, GET or DELETE made with this overload sends no
	 * body.
	 */
	public TinyModel executeHttp(String sUrl, MultipartEntityBuilder builder, Parser<? extends TinyModel> parser, RequestMethod requestMethod, ResponseType responseType) throws AppException, IOException {
		return executeHttpRequestGeneric(sUrl, builder, null, requestMethod, responseType, parser);
	}
	
	/**
	 * At most one of builder and nameValuePairs is non-null. The parser must suit response_type,
	 * because JSON bodies reach its JSONArray and JSONObject methods and STRING bodies reach its
	 * String method.
	 */
	private TinyModel executeHttpRequestGeneric(String sUrl,
			MultipartEntityBuilder builder,
			List<NameValuePair> nameValuePairs, RequestMethod requestMethod,
			ResponseType response_type, Parser<? extends TinyModel> parser)
			throws AppException, IOException {
		HttpResponse response;
		BufferedReader in = null;
		StringBuilder stringBuilder = new StringBuilder();
		HttpPost httpPost = null;
		HttpGet httpGet = null;
		HttpPut httpPut = null;
		HttpDelete httpDelete = null;
		
		String strException = null;

			HttpClient httpClient = getNewHttpClient();
			// requestMethod must be non-null, and any value other than POST, GET or PUT falls
			// through to DELETE.
			if (requestMethod.equals(RequestMethod.POST)) {
				httpPost = new HttpPost(sUrl);
				// Form pairs take precedence over the builder when both are set, though the public
				// overloads never pass both.
				if (nameValuePairs != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8"));
				} else if (builder != null) {
					httpPost.setEntity(builder.build());
				}
			} else if (requestMethod.equals(RequestMethod.GET)) {
				httpGet = new HttpGet(sUrl);
			} else if (requestMethod.equals(RequestMethod.PUT)) {
				httpPut = new HttpPut(sUrl);
				if (nameValuePairs != null) {
					httpPut.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8"));
				}
			} else {
				httpDelete = new HttpDelete(sUrl);
			}

			try {
				if (requestMethod.equals(RequestMethod.POST)) {
					response = httpClient.execute(httpPost);
				} else if (requestMethod.equals(RequestMethod.GET)) {
					response = httpClient.execute(httpGet);
				} else if (requestMethod.equals(RequestMethod.PUT)) {
					response = httpClient.execute(httpPut);
				} else {
					response = httpClient.execute(httpDelete);
				}
				
				// Reading in the response text from the webserver into a StringBuilder
				if (response.getEntity() != null) {
					in = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent(), "UTF-8"));
					String responseLine = "";
					// readLine drops line breaks, so a multi-line body is joined into one line:
					// "a\nb" becomes "ab", and STRING parsers see the joined text.
					while ((responseLine = in.readLine()) != null) {
						stringBuilder.append(responseLine);
					}
					in.close();
				}
				// The body is read before the status is checked so that error statuses can put it
				// into the exception message.
				int statusCode = response.getStatusLine().getStatusCode();
				Log.i("url", statusCode + "  " + sUrl);
				Log.i("url", stringBuilder.toString());

				switch (statusCode) {
				case HttpStatus.SC_OK:
				case HttpStatus.SC_CREATED:
				case HttpStatus.SC_ACCEPTED:
				// When there is no entity, as is usual for a 204, the parser receives an empty
				// string.
				case HttpStatus.SC_NO_CONTENT:
					if (response_type.equals(ResponseType.JSON)) {
						return JSONUtils.consume(parser, stringBuilder.toString());
					} else {
						return StringUtils.consume(parser, stringBuilder.toString());
					}
					
				// A 400, a 404 or an unlisted status throws the body text as its message, while a
				// 401 or a 500 throws only the status code, for example "401".
				case HttpStatus.SC_BAD_REQUEST:
					throw new AppException(stringBuilder.toString());

				case HttpStatus.SC_UNAUTHORIZED:
					throw new AppException(statusCode + "");

				case HttpStatus.SC_NOT_FOUND:
					throw new AppException(stringBuilder.toString());

				case HttpStatus.SC_INTERNAL_SERVER_ERROR:
					throw new AppException(statusCode + "");

				default:
					throw new AppException(stringBuilder.toString());
				}
			}
			catch (ClientProtocolException e) {
				// Network failures become an AppException with the exception message, or with the
				// exception itself when it has no message.
				strException = e.getMessage() != null ? e.getMessage() : e.toString();
			} catch (IOException e) {
				strException = e.getMessage() != null ? e.getMessage() : e.toString();
			} finally {
				// Each request has a client of its own: its connections, and a body stream left
				// open by a failed read, are released here.
				httpClient.getConnectionManager().shutdown();
			}
			// Only a caught exception gets here, and it has set strException.
			throw new AppException(strException);
	}
	// Client supporting both http and https requests
	private HttpClient getNewHttpClient() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https",sf, 443));
			// The client uses this manager with explicit http and https schemes on ports 80 and
			// 443, and UTF-8 as the default content charset.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}
}
