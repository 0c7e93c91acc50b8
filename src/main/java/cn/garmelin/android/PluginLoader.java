package cn.garmelin.android;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import cn.garmelin.android.util.AppUtils;
import cn.garmelin.android.util.HttpUtils;
import dalvik.system.DexClassLoader;

public class PluginLoader {

	private static final String TAG = "PluginLoader";
	private static final String PLUGIN_FILE = "d_plugin.jar";
	private static PluginLoader instance;
	private Context context;
	private List<LoadCallback> callbacks = new ArrayList<LoadCallback>();
	private ClassLoader classLoader;
	private boolean loading;

	private PluginLoader(Context c) {
		context = c.getApplicationContext();
	}

	public static PluginLoader getInstance(Context c) {
		if (null == instance) {
			instance = new PluginLoader(c);
		}
		return instance;
	}

	public void registerCallback(LoadCallback callback) {
		callbacks.add(callback);
	}

	public Object loadInstance(String className) {
		if (null == classLoader) {
			load();
			return null;
		}
		try {
			return classLoader.loadClass(className).newInstance();
		} catch (Exception e) {
			Log.e(TAG, "can't make " + className, e);
			return null;
		}
	}

	public boolean isAllowed(Class<?> clazz, String methodName) {
		for (Method method : clazz.getMethods()) {
			if (method.getName().equals(methodName) && !Modifier.isAbstract(method.getModifiers())) {
				return true;
			}
		}
		return false;
	}

	public void reset() {
		classLoader = null;
		getPluginFile().delete();
	}

	private File getPluginFile() {
		return new File(context.getFilesDir(), PLUGIN_FILE);
	}

	private void load() {
		if (loading) {
			return;
		}
		loading = true;
		for (LoadCallback callback : callbacks) {
			callback.onLoadStart();
		}
		final File file = getPluginFile();
		file.delete();
		String url = String.valueOf(AppUtils.getMetaData(context, "D_PLUGIN_URL"));
		HttpUtils.downloadFile(context, url, file, new HttpUtils.ProgressCallback() {

			@Override
			public void onProgress(String... progress) {
				for (LoadCallback callback : callbacks) {
					callback.onLoading();
				}
			}

			@Override
			public void onComplete(boolean result) {
				loading = false;
				if (result) {
					file.setReadOnly();
					classLoader = new DexClassLoader(file.getAbsolutePath(), null, null, context.getClassLoader());
				}
				for (LoadCallback callback : callbacks) {
					if (result) {
						callback.onLoadSuccess();
					} else {
						callback.onLoadFail();
					}
				}
			}
		});
	}

	public interface LoadCallback {
		public void onLoadStart();

		public void onLoading();

		public void onLoadSuccess();

		public void onLoadFail();
	}
}
