/*
 * Forwards Service lifecycle calls to a DServiceInterface implementation that PluginLoader loads
 * by class name. The load is tried in the constructor and again on any call made while no
 * implementation is present. Such a call only attempts the load and is not replayed afterwards;
 * where a value is needed, it returns a default.
 */
package cn.garmelin.android.proxy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import cn.garmelin.android.PluginLoader;
import cn.garmelin.android.interfaces.DServiceInterface;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class DServiceProxy implements DServiceInterface{

	private Context context;
	private DServiceInterface delegate;
	
	public DServiceProxy(Context c){
		this.context = c;
		loadDelegate();
	}
	
	
	@Override
	public IBinder onBind(Service service, Intent intent) {
		IBinder binder = null;
		if(null != delegate){
			binder = delegate.onBind(service, intent);
		}else{
			loadDelegate();
		}
		return binder;
	}


	@Override
	public void dump(Service service, FileDescriptor fd, PrintWriter writer,
			String[] args) {
		if(null != delegate){
			delegate.dump(service, fd, writer, args);
		}else{
			loadDelegate();
		}
		
	}


	@Override
	public void onConfigurationChanged(Service service, Configuration config) {
		if(null != delegate){
			delegate.onConfigurationChanged(service, config);
		}else{
			loadDelegate();
		}
		
	}


	@Override
	public void onCreate(Service service) {
		if(null != delegate){
			delegate.onCreate(service);
		}else{
			loadDelegate();
		}
		
	}


	@Override
	public void onDestroy(Service service) {
		if(null != delegate){
			delegate.onDestroy(service);
		}else{
			loadDelegate();
		}
		
	}


	@Override
	public void onLowMemory(Service service) {
		if(null != delegate){
			delegate.onLowMemory(service);
		}else{
			loadDelegate();
		}
		
	}


	@Override
	public int onStartCommand(Service service, Intent intent, int flags,
			int startId) {
		// START_STICKY is the result when no implementation is loaded; it asks Android to recreate
		// the service after the process is killed.
		int result = Service.START_STICKY;
		if(null != delegate){
			result = delegate.onStartCommand(service, intent, flags, startId);
		}else{
			loadDelegate();
		}
		return result;
	}


	@Override
	public void onTaskRemoved(Service service, Intent rootIntent) {
		if(null != delegate){
			delegate.onTaskRemoved(service, rootIntent);
		}else{
			loadDelegate();
		}
		
	}


	@Override
	public void onTrimMemory(Service service, int level) {
		if(null != delegate){
			delegate.onTrimMemory(service, level);
		}else{
			loadDelegate();
		}
		
	}
	
	
	/**
	 * A null result leaves the field as it was, so an implementation that is already loaded is
	 * never cleared here.
	 */
	private void loadDelegate(){
		Object imp = PluginLoader.getInstance(context).loadInstance("cn.dm.android.DMService");
		if(null != imp){
			delegate = (DServiceInterface) imp;
		}
	}

}
