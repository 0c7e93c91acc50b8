package cn.garmelin.android;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import cn.garmelin.android.TestSupport.Recorder;
import cn.garmelin.android.broadcast.DownloadListenerDispatcher;
import cn.garmelin.android.listener.DataListener;
import cn.garmelin.android.proxy.DInterfaceProxy;
import cn.garmelin.android.stub.PluginServer;

/**
 * The library's example: plays the host app under Robolectric, with the plugin served by the
 * stand-in server. Run it with: mvn -B test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

	private static DataListener printer(final String what) {
		return new DataListener() {
			public void onResponse(Object... response) {
				System.out.println(what + ": " + Arrays.toString(response));
			}
		};
	}

	@Test
	public void hostApp() throws Exception {
		PluginServer server = new PluginServer(TestSupport.PLUGIN_JAR);
		Application app = TestSupport.hostApp("example-ppid", server.url());
		Recorder load = new Recorder();
		DInterfaceProxy proxy = TestSupport.loadedProxy(app, load);
		System.out.println("plugin load: " + load.events);
		ShadowLog.stream = System.out;

		proxy.show(app);
		proxy.setUserId("example-user");
		proxy.checkPoints(printer("points"));
		proxy.getNormalAdList(app, 1, printer("ads on page 1"));
		Recorder downloads = new Recorder();
		DownloadListenerDispatcher.getInstance().addListener(downloads);
		proxy.download(app, 12, "0");
		System.out.println("download of ad 12: " + downloads.events);
		proxy.consumePoints(15, printer("points after consuming 15 " + proxy.getUnitName()));
		server.stop();
	}
}
