package cn.garmelin.android.broadcast;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import cn.garmelin.android.TestSupport.Recorder;

public class DownloadListenerDispatcherTest {

	@Test
	public void eventsReachEveryAddedListenerUntilRemovedOrCleared() {
		DownloadListenerDispatcher dispatcher = DownloadListenerDispatcher.getInstance();
		Recorder first = new Recorder();
		Recorder second = new Recorder();
		dispatcher.addListener(first);
		dispatcher.addListener(second);
		dispatcher.asDownloadListener().onDownloadStart(1);
		dispatcher.onProgressChange(1, 5, 10);
		dispatcher.onDownloadFailed(1, "disk full");
		dispatcher.onDownloadSuccess(1);
		dispatcher.onInstallSuccess(1);
		assertEquals(Arrays.asList("downloadStart 1", "progress 1 5/10", "downloadFailed 1 disk full",
				"downloadSuccess 1", "installSuccess 1"), first.events);
		assertEquals(first.events, second.events);

		dispatcher.removeListener(first);
		dispatcher.onDownloadStart(2);
		assertEquals(5, first.events.size());
		assertEquals("downloadStart 2", second.last());

		dispatcher.clearListeners();
		dispatcher.onDownloadStart(3);
		assertEquals("downloadStart 2", second.last());
	}
}
