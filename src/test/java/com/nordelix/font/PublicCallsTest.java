/*
 * Exercises network helpers against a loopback HttpServer. The cases are extracting a download
 * link from a share page, CustomHttpUtil's status check, and MainActivity when the font server
 * answers 500 or a JSON error code. They also cover a chunked download through ThemeDownload and
 * Utils.NetType for Wi-Fi and mobile networks.
 */
package com.nordelix.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.nordelix.font.http.CustomHttpUtil;
import com.nordelix.font.http.HttpStatusException;
import com.nordelix.font.http.ThemeDownload;
import com.nordelix.font.http.ThemeDownloadListener;
import com.nordelix.font.util.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public class PublicCallsTest extends AppHost {

	/** A test's own loopback server: a share page with a download link, one without, else 500. */
	static HttpServer share() throws Exception {
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The share page holds escaped JSON with a single dlink; every other path gets a plain
			// page.
			byte[] page = (path.equals("/share")
					? "<script>mpan.viewsingle_param.list=JSON.parse(\"[{\\\"dlink\\\":\\\"http:\\\\/\\\\/d.pcs.baidu.com\\\\/file\\\\/f.apk\\\"}]\");</script>"
					: "<html>nothing to share</html>").getBytes("utf-8");
			// Paths starting with /share, and /plain exactly, get 200; anything else, such as
			// /master/font, gets 500.
			exchange.sendResponseHeaders(path.startsWith("/share") || path.equals("/plain") ? 200 : 500, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void shareLinksAndNonOkAnswers() throws Exception {
		HttpServer server = share();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		Context context = RuntimeEnvironment.getApplication();
		// The helper unescapes the link from the page; a page without one gives the empty string.
		assertEquals("http://d.pcs.baidu.com/file/f.apk", ThemeDownload.GetActualDownloadURLOnBaidu(context, base + "/share"));
		assertEquals("", ThemeDownload.GetActualDownloadURLOnBaidu(context, base + "/plain"));
		try {
			// A 500 reply must throw HttpStatusException carrying that code instead of returning a
			// body.
			CustomHttpUtil.sendPostRequest(base + "/master/font", null, "utf-8", context);
			fail();
		} catch (HttpStatusException e) {
			assertEquals(500, e.getStatusCode());
		}

		// the font server answering 500: the list stays empty and the app goes on
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The sleep gives the app's background request time to finish before the looper runs what
		// it posted.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.listview);
		assertFalse(list.isGroupExpanded(0));
		assertFalse(activity.isFinishing());
		assertFalse(MainActivityTest.CACHE.exists());

		// an answer whose own code is an error is not cached either, so the next start asks again
		server.createContext("/master/font", exchange -> {
			// 12 is the byte length of the JSON body written on the next line.
			exchange.sendResponseHeaders(200, 12);
			exchange.getResponseBody().write("{\"code\":500}".getBytes("utf-8"));
			exchange.close();
		});
		// A second start asks the server again because nothing was cached, and still writes no
		// cache.
		Robolectric.setupActivity(MainActivity.class);
		Thread.sleep(1000);
		assertFalse(MainActivityTest.CACHE.exists());
		server.stop(0);
	}

	@Test
	public void aDownloadWithoutALengthFinishes() throws Exception {
		HttpServer server = share();
		server.createContext("/chunked", exchange -> {
			exchange.sendResponseHeaders(200, 0); // 0: no Content-Length, the body is sent chunked
			exchange.getResponseBody().write(new byte[5000]);
			exchange.close();
		});
		String[] done = new String[1];
		new ThemeDownload(new ThemeDownloadListener() {
			public void progress(int progress) {
			}

			public void finish(String filepath) {
				done[0] = filepath;
			}

			public void error() {
				done[0] = "error";
			}
		}).download("http://127.0.0.1:" + server.getAddress().getPort() + "/chunked/font.apk", FONTS.getParent());
		await(() -> done[0] != null);
		// The saved file takes its name from the last URL segment, font.apk, inside the given
		// folder.
		assertEquals(new File(FONTS.getParent(), "font.apk").getPath(), done[0]);
		assertEquals(5000, new File(done[0]).length());
		server.stop(0);
	}

	static NetworkInfo network(int type, String typeName) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		// The type name has no setter, so the field is set by reflection.
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		return info;
	}

	@Test
	public void netTypeNamesWifiOrTheAccessPoint() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));
		assertEquals("WIFI", Utils.NetType(context));
		NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		// For a mobile network NetType reports the extra info, here cmnet, instead of the type
		// name.
		shadowOf(mobile).setExtraInfo("cmnet");
		shadowOf(manager).setActiveNetworkInfo(mobile);
		assertEquals("cmnet", Utils.NetType(context));
	}
}
