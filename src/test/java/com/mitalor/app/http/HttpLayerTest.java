/*
 * Tests the HTTP and parsing layer against a local JDK HttpServer that echoes each request: the
 * path picks the status code and the decoded query becomes the body. get sends a GET through
 * BaseHttpApi.executeHttp with MainPhotoParser and JSON, and failure runs a call and returns the
 * message of the AppException it must throw. The tests expect 200 to be parsed, 400 and 404 to
 * carry the body as the message and other errors only the code, plus the array, object, bad-text
 * and null-mask cases of JSONUtils, StringUtils, GroupParser and PhotoParser.
 */
package com.mitalor.app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mitalor.app.model.MainPhotoModel;
import com.mitalor.app.model.PhotoModel;
import com.mitalor.app.parser.MainPhotoParser;
import com.mitalor.app.parser.PhotoParser;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

	private HttpServer server;

	/** Answers /STATUS with that status and the body in the query. */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which get reads back; backlog 0 means the
		// system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// getQuery returns the decoded query, so the body get percent-encoded arrives as the
			// original text.
			byte[] body = exchange.getRequestURI().getQuery().getBytes("UTF-8");
			// The status comes from the path without its slash, e.g. /404 gives 404; sending the
			// body length gives a fixed-length response.
			exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	@After
	public void stopServer() {
		// stop(0) closes at once, without waiting for open exchanges.
		server.stop(0);
	}

	private TinyModel get(int status, String body) throws Exception {
		// Uri.encode escapes quotes, braces and spaces so the body survives as a query, e.g.
		// status 400 with "bad request" requests /400?bad%20request.
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + status + "?" + android.net.Uri.encode(body);
		return new BaseHttpApi(RuntimeEnvironment.getApplication()).executeHttp(url, new MainPhotoParser(),
				RequestMethod.GET, ResponseType.JSON);
	}

	/**
	 * Any other exception fails the test as an AssertionError, and a call that returns normally
	 * fails with "no AppException".
	 */
	private static String failure(ThrowingCall call) {
		try {
			call.run();
		} catch (AppException e) {
			return e.getMessage();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("no AppException");
		// Java needs a return after fail, which itself always throws.
		return null;
	}

	interface ThrowingCall {
		void run() throws Exception;
	}

	@Test
	public void statusCodesParseTheBodyOrCarryBodyOrCode() throws Exception {
		// A 200 body is parsed into a MainPhotoModel whose first photo keeps its link.
		MainPhotoModel model = (MainPhotoModel) get(200, "{\"photos\":[{\"id\":\"a\",\"link\":\"https://x/a.png\"}]}");
		assertEquals("https://x/a.png", model.getList_photo().get(0).getLink());
		assertEquals("bad request", failure(() -> get(400, "bad request")));
		assertEquals("no such thing", failure(() -> get(404, "no such thing")));
		// 401 and 500 give just the status code as the message, not the body.
		assertEquals("401", failure(() -> get(401, "denied")));
		assertEquals("500", failure(() -> get(500, "broken")));
	}

	@Test
	public void jsonBodiesGoToTheArrayOrObjectParseAndBadOnesFail() throws Exception {
		GroupParser parser = new GroupParser(new PhotoParser());
		// A top-level array is parsed item by item into a Group.
		Group<?> array = (Group<?>) JSONUtils.consume(parser, "[{\"link\":\"a\"},{\"link\":\"b\"}]");
		assertEquals("b", ((PhotoModel) array.get(1)).getLink());
		// An object with a type and a photos array gives a Group of that type holding the array's
		// items.
		Group<?> object = (Group<?>) JSONUtils.consume(parser, "{\"type\":\"frames\",\"photos\":[{\"link\":\"a\"}]}");
		assertEquals("frames", object.getType());
		assertEquals(1, object.size());
		// An empty object is expected to fail with a message mentioning no single child key.
		assertTrue(failure(() -> JSONUtils.consume(parser, "{}")).contains("no single child key"));
		// Text that is not JSON fails with that raw text as the message.
		assertEquals("<html>oops", failure(() -> JSONUtils.consume(parser, "<html>oops")));
		// A parser that throws a runtime exception comes back as an AppException whose message
		// ends with the cause's message.
		assertTrue(failure(() -> StringUtils.consume(new AbstractParser<Response>() {
			@Override
			public Response parse(String content) {
				throw new IllegalStateException("cut short");
			}
		}, "x")).endsWith("cut short"));
	}

	@Test(expected = JSONException.class)
	public void groupParserFailsOnAValueThatIsNoArray() throws Exception {
		// A key whose value is a string rather than an array must let the JSONException through,
		// not wrap it.
		new GroupParser(new PhotoParser()).parse(new JSONObject("{\"photos\":\"none\"}"));
	}

	@Test
	public void photoParserTurnsANullMaskIntoEmpty() throws Exception {
		// A JSON null link_mask reads as the empty string, and a missing link is tolerated.
		assertEquals("", new PhotoParser().parse(new JSONObject("{\"link\":\"a\",\"link_mask\":null}")).getLink_mask());
		assertEquals("m", new PhotoParser().parse(new JSONObject("{\"link_mask\":\"m\"}")).getLink_mask());
	}
}
