/*
 * Stands in front of a DInterface implementation that PluginLoader loads by class name, so callers
 * can use the interface before the implementation is available. Each forwarding method first
 * checks that an implementation is present and that PluginLoader.isAllowed permits the named
 * method on its class. When no implementation is present, some methods try to load one and others
 * ignore the call; in both cases the call itself is dropped rather than replayed. When the loader
 * reports success through the registered callback, initDelegate loads and initialises the
 * implementation, wires in the shared download dispatcher and restarts DService.
 */
package cn.garmelin.android.proxy;

import android.content.Context;
import android.util.Log;

import cn.garmelin.android.DService;
import cn.garmelin.android.PluginLoader;
import cn.garmelin.android.broadcast.DownloadListenerDispatcher;
import cn.garmelin.android.interfaces.DInterface;
import cn.garmelin.android.listener.DLoadListener;
import cn.garmelin.android.listener.DataListener;
import cn.garmelin.android.listener.DownloadListener;
import cn.garmelin.android.prefs.PreferenceHelper;
import cn.garmelin.android.util.AppUtils;

public class DInterfaceProxy implements DInterface {

	private DInterface delegate;
	private Context context;
	private String TAG = "DDowInterfaceImpl";
	/**
	 * Optional: each loader event is relayed to it only when it is set, and replacing it affects
	 * only later events.
	 */
	private DLoadListener loadListener;
	
	/**
	 * Registered with PluginLoader in the constructor. On success it initialises the delegate
	 * before telling loadListener, so the delegate is already set when the listener's onSuccess
	 * runs.
	 */
	private PluginLoader.LoadCallback loaderCallback = new PluginLoader.LoadCallback() {

		@Override
		public void onLoading() {
			if(null != loadListener){
				loadListener.onLoading();
			}
			
		}

		@Override
		public void onLoadSuccess() {
			initDelegate();
			if(null != loadListener){
				loadListener.onSuccess();
			}
		}

		@Override
		public void onLoadFail() {
			if(null != loadListener){
				loadListener.onFail();
			}
			
		}

		@Override
		public void onLoadStart() {
			if(null != loadListener){
				loadListener.onStart();
			}
		}
	};

	public DInterfaceProxy(Context context) {
		this.context = context;
		PluginLoader.getInstance(this.context).registerCallback(loaderCallback);
	}
	
	
	public void setLoadListener(DLoadListener listener){
		loadListener = listener;
	}
	
	
	/**
	 * Does nothing here. initDelegate initialises the implementation with the D_PPID meta-data
	 * value and the stored user id instead of these arguments.
	 */
	@Override
	public void init(Context context, String appId, String key) {
	}

	@Override
	public void show(Context context) {
		if (null != delegate) {
			if (PluginLoader.getInstance(this.context).isAllowed(delegate.getClass(), "show")) {
				delegate.show(context);
			}
		} else {
			loadDelegate();
		}
	}


	
	/**
	 * The id is stored in preferences when the call is forwarded and also when no implementation
	 * is loaded yet, so initDelegate can pass it to init later. When an implementation is present
	 * but the method is not allowed, nothing is stored.
	 */
	@Override
	public void setUserId(String userId) {
		if (null != delegate) {
			if (PluginLoader.getInstance(this.context).isAllowed(delegate.getClass(), "setUserId")) {
				PreferenceHelper.getInstance(context).putString("userid", userId);
				delegate.setUserId(userId);
				
			}
		} else {
			PreferenceHelper.getInstance(context).putString("userid", userId);
			loadDelegate();
		}
	}

	@Override
	public void checkPoints(DataListener listener) {
		if (null != delegate) {
			if (PluginLoader.getInstance(this.context).isAllowed(delegate.getClass(), "checkPoints")) {
				delegate.checkPoints(listener);
			}
		} else {
			loadDelegate();
		}
	}

	
	@Override
	public void consumePoints(int points, DataListener listener) {
		if (null != delegate) {
			if (PluginLoader.getInstance(this.context).isAllowed(delegate.getClass(), "consumePoints")) {
				delegate.consumePoints(points, listener);
			}
		} else {
			loadDelegate();
		}

	}

	@Override
	public String getUnitName() {
		if (null != delegate) {
			if (PluginLoader.getInstance(this.context).isAllowed(delegate.getClass(), "getUnitName")) {
				return delegate.getUnitName();
			}
		} else {
			loadDelegate();
		}

		// Null comes back when no implementation was present, even if this call just loaded one,
		// and also when the method is not allowed.
		return null;
	}

	
	@Override
	public void getReopenAdList(Context context, int pageNum, DataListener listener) {
		if (null != delegate) {
			if (PluginLoader.getInstance(this.context).isAllowed(delegate.getClass(), "getReopenAdList")) {
				delegate.getReopenAdList(context, pageNum, listener);
			}
		} else {
			loadDelegate();
		}

	}

	
	@Override
	public void getNormalAdList(Context context, int pageNum, DataListener listener) {
		if (null != delegate) {
			if (PluginLoader.getInstance(this.context).isAllowed(delegate.getClass(), "getNormalAdList")) {
				delegate.getNormalAdList(context, pageNum, listener);
			}
		} else {
			loadDelegate();
		}
	}

	
	/**
	 * Unlike show, setUserId, checkPoints, consumePoints, getUnitName and the two list methods,
	 * this method does not try to load an implementation when none is present; the call is simply
	 * ignored.
	 */
	@Override
	public void download(Context context, int adId, String reopen) {
		if (null != delegate) {
			if (PluginLoader.getInstance(this.context).isAllowed(delegate.getClass(), "download")) {
				delegate.download(context, adId, reopen);
			}
		} 
	}

	
	@Override
	public void getAdDetail(Context context, int adId, DataListener listener) {
		if (null != delegate) {
			if (PluginLoader.getInstance(this.context).isAllowed(delegate.getClass(), "getAdDetail")) {
				delegate.getAdDetail(context, adId, listener);
			}
		} 
	}

	
	@Override
	public void addMissionListener(Context context, DataListener listener) {
		if (null != delegate) {
			if (PluginLoader.getInstance(this.context).isAllowed(delegate.getClass(), "addMissionListener")) {
				delegate.addMissionListener(context, listener);
			}
		}
	}

	
	@Override
	public void onAOWLaunch() {
		if (null != delegate) {
			if (PluginLoader.getInstance(this.context).isAllowed(delegate.getClass(), "onAOWLaunch")) {
				delegate.onAOWLaunch();
			}
		}
	}

	
	/**
	 * The only forwarding method that skips the isAllowed check.
	 */
	@Override
	public void onAOWExit() {
		if (null != delegate) {
			delegate.onAOWExit();
		}
	}

	
	/**
	 * initDelegate calls this with the dispatcher, so the dispatcher reaches the implementation
	 * only if isAllowed permits setDownloadListener.
	 */
	@Override
	public void setDownloadListener(DownloadListener listener) {
		Log.v(TAG, "setDownloadListener");
		if (null != delegate) {
			if (PluginLoader.getInstance(this.context).isAllowed(delegate.getClass(), "setDownloadListener")) {
				delegate.setDownloadListener(listener);
			}
		} 
	}

	/**
	 * Reads the D_PPID application meta-data value and the stored user id, then loads the
	 * implementation. When loading returns null, it asks PluginLoader to reset instead of retrying
	 * here.
	 */
	private void initDelegate() {
		
		String ppid = AppUtils.getMetaData(context, "D_PPID").toString();
		String userId = PreferenceHelper.getInstance(context).getString("userid", null);
		delegate = (DInterface) PluginLoader.getInstance(context).loadInstance("cn.aow.android.impl.DImplement");

		if (null != delegate) {
			Log.v("D_TAG", "init sdk ");
			setDownloadListener(DownloadListenerDispatcher.getInstance()
					.asDownloadListener());

			// The steps run in this order: the download listener is set first, then init is
			// called, then DService is stopped and started.
			delegate.init(context, ppid, userId);
			DService.stop(context);
			DService.start(context);
		} else {
			Log.e("D_TAG", "init sdk error!");
			// try reset
			PluginLoader.getInstance(context).reset();
			Log.e("D_TAG", "init sdk restart");
		}
	}

	/**
	 * Only loads the implementation, without the init, listener wiring or service restart that
	 * initDelegate performs. A null result leaves any existing delegate unchanged.
	 */
	private void loadDelegate() {
		Object imp = PluginLoader.getInstance(context).loadInstance("cn.aow.android.impl.DImplement");
		if(imp != null){
			delegate = (DInterface) imp;
		}
	}


	@Override
	public void onResume(Context context) {
		Log.v(TAG, "onResume");
		if (null != delegate) {
			if (PluginLoader.getInstance(this.context).isAllowed(delegate.getClass(), "onResume")) {
				delegate.onResume(context);
			}
		}
		
	}

}
