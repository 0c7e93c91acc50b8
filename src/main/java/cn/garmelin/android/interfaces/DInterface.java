package cn.garmelin.android.interfaces;

import android.content.Context;

import cn.garmelin.android.listener.DataListener;
import cn.garmelin.android.listener.DownloadListener;

public interface DInterface {

	public void init(Context context, String appId, String key);

	public void show(Context context);

	public void setUserId(String userId);

	public void checkPoints(DataListener listener);

	public void consumePoints(int points, DataListener listener);

	public String getUnitName();

	public void getReopenAdList(Context context, int pageNum, DataListener listener);

	public void getNormalAdList(Context context, int pageNum, DataListener listener);

	public void download(Context context, int adId, String reopen);

	public void getAdDetail(Context context, int adId, DataListener listener);

	public void addMissionListener(Context context, DataListener listener);

	public void onAOWLaunch();

	public void onAOWExit();

	public void setDownloadListener(DownloadListener listener);

	public void onResume(Context context);
}
