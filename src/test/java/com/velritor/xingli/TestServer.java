package com.velritor.xingli;

import com.velritor.xingli.utils.ImageManager;

import java.io.File;

import org.junit.rules.ExternalResource;

import stubserver.XingliServer;

/**
 * Starts the server stand-in on a free port for one test and points the app at it. Each test also
 * starts from a newly installed app: the files that the app keeps beside its image cache (the
 * per-day counters) would otherwise outlive the test, as the cache folder is fixed once per JVM.
 */
public class TestServer extends ExternalResource {

	public XingliServer server;

	@Override
	protected void before() {
		File[] kept = new File(ImageManager.DEFAULT_CACHE_FOLDER).getParentFile().listFiles();
		for (File file : kept == null ? new File[0] : kept) {
			if (file.isFile()) {
				file.delete();
			}
		}
		server = XingliServer.start(0);
		System.setProperty("xingli.server", server.origin());
	}

	/** Runs the action while the app's server does not answer: the app is pointed at a closed port. */
	public void whileDown(Runnable action) {
		System.setProperty("xingli.server", "http://127.0.0.1:1");
		try {
			action.run();
		} finally {
			System.setProperty("xingli.server", server.origin());
		}
	}

	@Override
	protected void after() {
		System.clearProperty("xingli.server");
		server.stop();
	}
}
