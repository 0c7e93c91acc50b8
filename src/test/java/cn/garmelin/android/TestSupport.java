package cn.garmelin.android;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.garmelin.android.broadcast.DownloadListenerDispatcher;
import cn.garmelin.android.listener.DLoadListener;
import cn.garmelin.android.listener.DataListener;
import cn.garmelin.android.listener.DownloadListener;
import cn.garmelin.android.prefs.PreferenceHelper;
import cn.garmelin.android.proxy.DInterfaceProxy;

/** What the tests and the example share: a fresh host app, and waiting for the main looper. */
public final class TestSupport {

	/** The stand-in plugin, packed by the build from stubs/. */
	public static final File PLUGIN_JAR = new File("target/plugin.jar");

	/** The host app with its meta-data, and the library's singletons forgotten from earlier tests. */
	public static Application hostApp(String ppid, String pluginUrl) throws Exception {
		Field loader = PluginLoader.class.getDeclaredField("instance");
		loader.setAccessible(true);
		loader.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		PreferenceHelper.getInstance(app).reset();
		DownloadListenerDispatcher.getInstance().clearListeners();
		Bundle metaData = new Bundle();
		metaData.putString("D_PPID", ppid);
		metaData.putString("D_PLUGIN_URL", pluginUrl);
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
		return app;
	}

	/** A proxy made as the host app makes it, once its first calls have loaded the plugin. */
	public static DInterfaceProxy loadedProxy(Application app, final Recorder listener) throws InterruptedException {
		DInterfaceProxy proxy = new DInterfaceProxy(app);
		proxy.setLoadListener(listener);
		assertNull(proxy.getUnitName());
		proxy.show(app);
		idleUntil(() -> listener.events.contains("success"));
		return proxy;
	}

	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Writes down every event and answer that reaches it. */
	public static class Recorder implements DLoadListener, DownloadListener, DataListener {
		public final List<String> events = new ArrayList<String>();

		public int count(String event) {
			int n = 0;
			for (String e : events) {
				n += e.equals(event) ? 1 : 0;
			}
			return n;
		}

		public String last() {
			return events.isEmpty() ? null : events.get(events.size() - 1);
		}

		public void onStart() { events.add("start"); }
		public void onLoading() { events.add("loading"); }
		public void onSuccess() { events.add("success"); }
		public void onFail() { events.add("fail"); }
		public void onDownloadStart(int id) { events.add("downloadStart " + id); }
		public void onProgressChange(int id, long done, long total) { events.add("progress " + id + " " + done + "/" + total); }
		public void onDownloadSuccess(int id) { events.add("downloadSuccess " + id); }
		public void onDownloadFailed(int id, String reason) { events.add("downloadFailed " + id + " " + reason); }
		public void onInstallSuccess(int id) { events.add("installSuccess " + id); }
		public void onResponse(Object... response) { events.add(Arrays.toString(response)); }
	}
}
