/*
 * The start of the app here, standing in for a device's launcher: starts the server stand-in on a
 * free port, points the app at it through the xingli.server setting, then runs HostRun, which
 * starts the manifest's launcher activity under Robolectric and takes actions from standard input.
 */
package xinglihost;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import stubserver.XingliServer;

public final class LaunchMain {
	public static void main(String[] args) {
		if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
			System.setProperty("robolectric.usePreinstrumentedJars", "false");
		}
		XingliServer server = XingliServer.start(0);
		System.setProperty("xingli.server", server.origin());
		System.out.println("server " + server.origin());
		Result r = new JUnitCore().run(HostRun.class);
		for (Failure f : r.getFailures()) {
			System.out.println("FAILURE: " + f.getTestHeader());
			System.out.println(f.getTrace());
		}
		server.stop();
		System.out.println("host " + (r.wasSuccessful() ? "ended" : "FAILED"));
		Runtime.getRuntime().halt(r.wasSuccessful() ? 0 : 1);
	}
}
