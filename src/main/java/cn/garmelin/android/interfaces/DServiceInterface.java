package cn.garmelin.android.interfaces;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public interface DServiceInterface {

	public IBinder onBind(Service service, Intent intent);

	public void dump(Service service, FileDescriptor fd, PrintWriter writer, String[] args);

	public void onConfigurationChanged(Service service, Configuration config);

	public void onCreate(Service service);

	public void onDestroy(Service service);

	public void onLowMemory(Service service);

	public int onStartCommand(Service service, Intent intent, int flags, int startId);

	public void onTaskRemoved(Service service, Intent rootIntent);

	public void onTrimMemory(Service service, int level);
}
