package cn.garmelin.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import cn.garmelin.android.TestSupport.Recorder;
import cn.garmelin.android.stub.PluginServer;

@RunWith(RobolectricTestRunner.class)
public class DServiceTest {

	@Test
	public void lifecycleCallsReachPluginService() throws Exception {
		PluginServer server = new PluginServer(TestSupport.PLUGIN_JAR);
		Application app = TestSupport.hostApp("ppid-1", server.url());
		TestSupport.loadedProxy(app, new Recorder());
		server.stop();

		ServiceController<DService> controller = Robolectric.buildService(DService.class);
		controller.create().startCommand(0, 1).bind();
		DService service = controller.get();
		service.onConfigurationChanged(new Configuration());
		service.onLowMemory();
		service.onTrimMemory(20);
		service.onTaskRemoved(new Intent());
		service.dump(new FileDescriptor(), new PrintWriter(new StringWriter()), new String[0]);
		controller.destroy();

		assertEquals("[onCreate, onStartCommand, onBind, onConfigurationChanged, onLowMemory, onTrimMemory 20,"
				+ " onTaskRemoved, dump, onDestroy]", TestSupport.logs("DMService").toString());
	}
}
