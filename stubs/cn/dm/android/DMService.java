/*
 * Stand-in for the ad network's plugin service, which can't be had here. The build packs it into
 * the plugin jar that PluginServer serves. It logs each lifecycle call that reaches it.
 */
package cn.dm.android;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import cn.garmelin.android.interfaces.DServiceInterface;

public class DMService implements DServiceInterface {

	private static final String TAG = "DMService";

	@Override
	public IBinder onBind(Service service, Intent intent) {
		Log.i(TAG, "onBind");
		return null;
	}

	@Override
	public void dump(Service service, FileDescriptor fd, PrintWriter writer, String[] args) {
		Log.i(TAG, "dump");
	}

	@Override
	public void onConfigurationChanged(Service service, Configuration config) {
		Log.i(TAG, "onConfigurationChanged");
	}

	@Override
	public void onCreate(Service service) {
		Log.i(TAG, "onCreate");
	}

	@Override
	public void onDestroy(Service service) {
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void onLowMemory(Service service) {
		Log.i(TAG, "onLowMemory");
	}

	@Override
	public int onStartCommand(Service service, Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		return Service.START_STICKY;
	}

	@Override
	public void onTaskRemoved(Service service, Intent rootIntent) {
		Log.i(TAG, "onTaskRemoved");
	}

	@Override
	public void onTrimMemory(Service service, int level) {
		Log.i(TAG, "onTrimMemory " + level);
	}
}
