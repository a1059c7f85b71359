package com.velritor.xingli.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.velritor.xingli.model.Count;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How HttpUtils judges a reply, against a small server that answers each path with a fixed reply. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	private static final String HOST = "https://api.astro-app.example";
	private HttpServer server;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		reply("/ok.do", 200, "{\"state\":\"OK\",\"result\":{\"n\":1}}");
		reply("/refused.do", 200, "{\"state\":\"NO\"}");
		reply("/nickname.do", 200, "{\"err\":\"taken\",\"code\":\"1005\",\"msg\":\"taken\"}");
		reply("/login.do", 200, "{\"err\":\"login\",\"code\":\"1001\"}");
		reply("/broken.do", 500, "oops");
		reply("/missing.do", 404, "");
		reply("/counts.do", 200, "{\"state\":\"OK\",\"total\":2,\"counts\":[{\"cat\":0,\"count\":3},{\"cat\":2,\"count\":5}]}");
		reply("/file.do", 200, "{\"a\":1}");
		server.start();
		System.setProperty("xingli.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		System.clearProperty("xingli.server");
		server.stop(0);
	}

	private void reply(String path, int status, String body) {
		server.createContext(path, exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
	}

	@Test
	public void postJudgesStateErrAndStatus() {
		Result<Void> ok = HttpUtils.postJsonWithoutRet(HOST + "/ok.do", null, "result");
		assertTrue(ok.isSuccess());
		assertEquals(1, ((org.json.JSONObject) ok.getAttr()).optInt("n"));

		Result<Void> taken = HttpUtils.postJsonWithoutRet(HOST + "/nickname.do", null);
		assertFalse(taken.isSuccess());
		assertEquals("昵称已存在", taken.getMsg());

		Result<Void> login = HttpUtils.postJsonWithoutRet(HOST + "/login.do", null);
		assertFalse(login.isSuccess());
		assertNull(login.getMsg());

		Result<Void> broken = HttpUtils.postJsonWithoutRet(HOST + "/broken.do", null);
		assertFalse(broken.isSuccess());
		assertEquals("星座感应暂时失灵，稍后再试试吧", broken.getMsg());

		Result<Void> missing = HttpUtils.postJsonWithoutRet(HOST + "/missing.do", null);
		assertFalse(missing.isSuccess());
		assertEquals("传递参数不正确", missing.getMsg());
	}

	@Test
	public void postListReadsItemsOrRefuses() {
		Result<List<Count>> counts = HttpUtils.postList(Count.class, HOST + "/counts.do", null, "counts");
		assertTrue(counts.isSuccess());
		assertEquals(2, counts.getReturnObj().size());

		Result<List<Count>> refused = HttpUtils.postList(Count.class, HOST + "/refused.do", null, "counts");
		assertFalse(refused.isSuccess());
		assertEquals("NO", refused.getMsg());

		// one object asked for where the reply holds a list: none is read
		assertNull(HttpUtils.postJsonRetObj(Count.class, HOST + "/counts.do", null, "counts").getReturnObj());
	}

	@Test
	public void getPutAndDeleteReadTheBody() {
		assertTrue(HttpUtils.getJsonWithoutRet(HOST + "/ok.do", null).isSuccess());
		assertFalse(HttpUtils.getJsonWithoutRet(HOST + "/refused.do", null).isSuccess());
		assertFalse(HttpUtils.getJsonWithoutRet(HOST + "/missing.do", null).isSuccess());
		assertFalse(HttpUtils.putJsonWithoutRet(HOST + "/refused.do", new HashMap<String, String>()).isSuccess());
		assertFalse(HttpUtils.delJsonWithoutRet(HOST + "/refused.do").isSuccess());
	}

	@Test
	public void downFileReturnsTheWrittenFile() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("filename", "global_config_json");
		File file = HttpUtils.downFile(HOST + "/file.do", params);
		assertTrue(file.getPath().endsWith("ixingyan/global_config_json.json"));
		assertEquals("{\"a\":1}", new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}
}
