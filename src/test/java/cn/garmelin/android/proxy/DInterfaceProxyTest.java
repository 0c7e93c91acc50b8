package cn.garmelin.android.proxy;

import static cn.garmelin.android.TestSupport.idleUntil;
import static cn.garmelin.android.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.garmelin.android.DService;
import cn.garmelin.android.PluginLoader;
import cn.garmelin.android.TestSupport;
import cn.garmelin.android.TestSupport.Recorder;
import cn.garmelin.android.broadcast.DownloadListenerDispatcher;
import cn.garmelin.android.prefs.PreferenceHelper;
import cn.garmelin.android.stub.PluginServer;

@RunWith(RobolectricTestRunner.class)
public class DInterfaceProxyTest {

	private PluginServer server;
	private Application app;
	private DInterfaceProxy proxy;
	private Recorder load = new Recorder();
	private Recorder answers = new Recorder();

	@Before
	public void setUp() throws Exception {
		server = new PluginServer(TestSupport.PLUGIN_JAR);
		app = TestSupport.hostApp("ppid-9", server.url());
		proxy = TestSupport.loadedProxy(app, load);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void callBeforeLoadDownloadsOnceThenInitsPluginAndRestartsService() {
		assertEquals(1, load.count("start"));
		assertTrue(load.count("loading") > 0);
		assertEquals("success", load.last());
		assertEquals("coins", proxy.getUnitName());
		assertTrue(logs("DImplement").contains("init ppid-9 null"));
		assertEquals(DService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void loadFailsWhenServerIsDown() throws Exception {
		server.stop();
		app = TestSupport.hostApp("ppid-9", server.url());
		Recorder failed = new Recorder();
		DInterfaceProxy p = new DInterfaceProxy(app);
		p.setLoadListener(failed);
		p.show(app);
		idleUntil(() -> failed.events.contains("fail"));
		assertFalse(failed.events.contains("success"));
		assertNull(p.getUnitName());
	}

	@Test
	public void showOpensOfferWallForAppAndUser() {
		proxy.show(app);
		assertTrue(logs("DImplement").contains("offer wall of ppid-9 for null"));
	}

	@Test
	public void setUserIdIsSavedHandedOnAndUsedByNextLoad() throws Exception {
		proxy.setUserId("user-7");
		assertEquals("user-7", PreferenceHelper.getInstance(app).getString("userid", null));
		proxy.show(app);
		assertTrue(logs("DImplement").contains("offer wall of ppid-9 for user-7"));

		PluginLoader.getInstance(app).reset();
		Recorder again = new Recorder();
		DInterfaceProxy next = new DInterfaceProxy(app);
		next.setLoadListener(again);
		next.setUserId("user-8");
		idleUntil(() -> again.events.contains("success"));
		assertTrue(logs("DImplement").contains("init ppid-9 user-8"));
	}

	@Test
	public void pointsAreCheckedCreditedAndConsumedWhenCovered() {
		proxy.checkPoints(answers);
		assertEquals("[0]", answers.last());
		proxy.download(app, 3, "0");
		proxy.consumePoints(5, answers);
		assertEquals("[8]", answers.last());
		proxy.consumePoints(9, answers);
		assertEquals("[8]", answers.last());
	}

	@Test
	public void adListsAnswerTheAskedPage() {
		proxy.getNormalAdList(app, 2, answers);
		assertEquals("[[10, 11, 12, 13, 14]]", answers.last());
		proxy.getReopenAdList(app, 1, answers);
		assertEquals("[[1005, 1006, 1007, 1008, 1009]]", answers.last());
	}

	@Test
	public void adDetailAnswersThatAd() {
		proxy.getAdDetail(app, 42, answers);
		assertEquals("[42, ad 42, 52]", answers.last());
	}

	@Test
	public void downloadEventsReachEveryDispatcherListener() {
		Recorder other = new Recorder();
		DownloadListenerDispatcher.getInstance().addListener(answers);
		DownloadListenerDispatcher.getInstance().addListener(other);
		proxy.download(app, 4, "1");
		assertEquals("[downloadStart 4, progress 4 50/100, progress 4 100/100, downloadSuccess 4, installSuccess 4]",
				answers.events.toString());
		assertEquals(answers.events, other.events);
	}

	@Test
	public void missionListenerHearsCompletedAd() {
		proxy.addMissionListener(app, answers);
		proxy.download(app, 7, "0");
		assertEquals("[7, 17]", answers.last());
	}

	@Test
	public void launchExitAndResumeReachPlugin() {
		proxy.onAOWLaunch();
		proxy.onAOWExit();
		proxy.onResume(app);
		assertTrue(logs("DImplement").containsAll(List.of("onAOWLaunch", "onAOWExit", "onResume")));
	}

	@Test
	public void resetForgetsPluginAndNextCallLoadsAgain() throws Exception {
		File plugin = new File(app.getFilesDir(), "d_plugin.jar");
		assertTrue(plugin.exists());
		PluginLoader.getInstance(app).reset();
		assertFalse(plugin.exists());
		Recorder again = new Recorder();
		DInterfaceProxy next = TestSupport.loadedProxy(app, again);
		assertEquals(1, again.count("start"));
		assertTrue(plugin.exists());
		assertEquals("coins", next.getUnitName());
	}
}
