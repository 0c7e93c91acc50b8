/*
 * Fans download events out to a list of registered listeners. The single shared instance is itself
 * a DownloadListener, so it can be handed to a download source once while callers add and remove
 * their own listeners on it. Each event method forwards its arguments unchanged to every listener
 * in insertion order, and does nothing when none are registered.
 */
package cn.garmelin.android.broadcast;

import cn.garmelin.android.listener.DownloadListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadListenerDispatcher implements DownloadListener{

	/**
	 * Created by the first getInstance call and then returned to every later caller.
	 */
	private static DownloadListenerDispatcher instance;
	/**
	 * Stays null until the first addListener, and clearListeners sets it back to null, which is
	 * why every event method checks for null before iterating. Duplicates are kept, so a listener
	 * added twice receives each event twice.
	 */
	private List<DownloadListener> listeners;
	
	private DownloadListenerDispatcher(){
		
	}
	public static DownloadListenerDispatcher getInstance(){
		if(null == instance){
			instance = new DownloadListenerDispatcher();
		}
		
		return instance;
	}
	
	
	public void addListener(DownloadListener listener){
		if(null == listeners){
			listeners = new ArrayList<DownloadListener>();
		}
		listeners.add(listener);
	}
	
	/**
	 * List.remove drops only the first matching entry, so a listener added twice needs two calls.
	 */
	public void removeListener(DownloadListener listener){
		if(null != listeners){
			listeners.remove(listener);
		}
	}
	
	/**
	 * Returns this same object, typed only as the listener interface.
	 */
	public DownloadListener asDownloadListener(){
		return this;
	}
	
	public void clearListeners(){
		if(null != listeners){
			listeners.clear();
			listeners = null;
		}
	}
	
	@Override
	public void onDownloadStart(int missionId) {
		if(null != listeners){
			for(DownloadListener l : listeners){
				l.onDownloadStart(missionId);
			}
		}
	}
	
	@Override
	public void onProgressChange(int missionId, long downloadedSize,
			long totalSize){
		
		if(null != listeners){
			for(DownloadListener l : listeners){
				l.onProgressChange(missionId, downloadedSize, totalSize);
			}
		}
		
	}
	
	@Override
	public void onDownloadSuccess(int missionId) {
		if(null != listeners){
			for(DownloadListener l : listeners){
				l.onDownloadSuccess(missionId);
			}
		}
		
	}
	
	@Override
	public void onDownloadFailed(int missionId, String reason){
		if(null != listeners){
			for(DownloadListener l : listeners){
				l.onDownloadFailed(missionId, reason);
			}
		}
	}

	@Override
	public void onInstallSuccess(int missionId) {
		if(null != listeners){
			for(DownloadListener l : listeners){
				l.onInstallSuccess(missionId);
			}
		}
	}
}
