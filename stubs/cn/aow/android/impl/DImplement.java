/*
 * Stand-in for the ad network's offer-wall plugin, which can't be had here. The build packs it into
 * the plugin jar that PluginServer serves. It keeps what it is given in memory and answers from it.
 */
package cn.aow.android.impl;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import cn.garmelin.android.interfaces.DInterface;
import cn.garmelin.android.listener.DataListener;
import cn.garmelin.android.listener.DownloadListener;

public class DImplement implements DInterface {

	private static final String TAG = "DImplement";
	private static final int PAGE_SIZE = 5;
	private String appId;
	private String userId;
	private int points;
	private DownloadListener downloadListener;
	private List<DataListener> missionListeners = new ArrayList<DataListener>();

	@Override
	public void init(Context context, String appId, String key) {
		this.appId = appId;
		this.userId = key;
		Log.i(TAG, "init " + appId + " " + key);
	}

	@Override
	public void show(Context context) {
		Log.i(TAG, "offer wall of " + appId + " for " + userId);
	}

	@Override
	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public void checkPoints(DataListener listener) {
		listener.onResponse(points);
	}

	@Override
	public void consumePoints(int points, DataListener listener) {
		if (points <= this.points) {
			this.points -= points;
		}
		listener.onResponse(this.points);
	}

	@Override
	public String getUnitName() {
		return "coins";
	}

	@Override
	public void getReopenAdList(Context context, int pageNum, DataListener listener) {
		listener.onResponse(adIds(1000 + pageNum * PAGE_SIZE));
	}

	@Override
	public void getNormalAdList(Context context, int pageNum, DataListener listener) {
		listener.onResponse(adIds(pageNum * PAGE_SIZE));
	}

	private List<Integer> adIds(int first) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < PAGE_SIZE; i++) {
			ids.add(first + i);
		}
		return ids;
	}

	private int adPoints(int adId) {
		return adId % 100 + 10;
	}

	@Override
	public void getAdDetail(Context context, int adId, DataListener listener) {
		listener.onResponse(adId, "ad " + adId, adPoints(adId));
	}

	@Override
	public void download(Context context, int adId, String reopen) {
		downloadListener.onDownloadStart(adId);
		downloadListener.onProgressChange(adId, 50, 100);
		downloadListener.onProgressChange(adId, 100, 100);
		downloadListener.onDownloadSuccess(adId);
		downloadListener.onInstallSuccess(adId);
		points += adPoints(adId);
		for (DataListener listener : missionListeners) {
			listener.onResponse(adId, adPoints(adId));
		}
	}

	@Override
	public void addMissionListener(Context context, DataListener listener) {
		missionListeners.add(listener);
	}

	@Override
	public void onAOWLaunch() {
		Log.i(TAG, "onAOWLaunch");
	}

	@Override
	public void onAOWExit() {
		Log.i(TAG, "onAOWExit");
	}

	@Override
	public void setDownloadListener(DownloadListener listener) {
		downloadListener = listener;
	}

	@Override
	public void onResume(Context context) {
		Log.i(TAG, "onResume");
	}
}
