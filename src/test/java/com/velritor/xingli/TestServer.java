package com.velritor.xingli;

import org.junit.rules.ExternalResource;

import stubserver.XingliServer;

/** Starts the server stand-in on a free port for one test and points the app at it. */
public class TestServer extends ExternalResource {

	public XingliServer server;

	@Override
	protected void before() {
		server = XingliServer.start(0);
		System.setProperty("xingli.server", server.origin());
	}

	@Override
	protected void after() {
		System.clearProperty("xingli.server");
		server.stop();
	}
}
