// Stand-in servers, part of the test and start runs: starts the one local HTTPS stand-in server
// once per JVM, before any test, outside Robolectric's sandbox.
package com.mitalor.stubserver;

import java.io.File;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

public class StubServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		StubServer.start(new File(System.getProperty("stub.keystore")), "changeit".toCharArray(),
				new File(System.getProperty("stub.data")));
	}
}
