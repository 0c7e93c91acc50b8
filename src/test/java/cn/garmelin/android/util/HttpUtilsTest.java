package cn.garmelin.android.util;

import static cn.garmelin.android.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.garmelin.android.stub.PluginServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	private Application app = RuntimeEnvironment.getApplication();
	private File served;
	private PluginServer server;
	private List<String> results = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		served = new File(app.getCacheDir(), "served.txt");
		Files.write(served.toPath(), new byte[5000]);
		server = new PluginServer(served);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void download(String url, File target, final List<String> progress) throws Exception {
		HttpUtils.downloadFile(app, url, target, new HttpUtils.ProgressCallback() {
			public void onProgress(String... values) {
				progress.add(values[0]);
			}

			public void onComplete(boolean result) {
				results.add("" + result);
			}
		});
		idleUntil(() -> !results.isEmpty());
	}

	@Test
	public void downloadFileReportsProgressToHundredAndItsResult() throws Exception {
		File target = new File(app.getFilesDir(), "copy.txt");
		List<String> progress = new ArrayList<String>();
		download(server.url(), target, progress);
		assertEquals("[true]", results.toString());
		assertEquals("100", progress.get(progress.size() - 1));
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(target.toPath()));

		results.clear();
		File missing = new File(app.getFilesDir(), "missing.txt");
		download(server.url().replace("served.txt", "missing"), missing, new ArrayList<String>());
		assertEquals("[false]", results.toString());
		assertFalse(missing.exists());

		server.stop();
		results.clear();
		download(server.url(), target, new ArrayList<String>());
		assertEquals("[false]", results.toString());
	}

	private void post(String url) throws Exception {
		HttpUtils.postRequest(app, url, new HttpUtils.ResultCallback() {
			public void onSuccess(String result) {
				results.add("success " + result.length());
			}

			public void onFail(String errorMsg) {
				results.add("fail " + errorMsg);
			}
		});
		idleUntil(() -> !results.isEmpty());
	}

	@Test
	public void postRequestSucceedsOnOkAndFailsOtherwise() throws Exception {
		post(server.url());
		assertEquals("[success 5000]", results.toString());
		results.clear();
		post(server.url().replace("served.txt", "missing"));
		assertEquals("[fail null]", results.toString());
	}
}
