package cn.garmelin.android.listener;

public interface DownloadListener {

	public void onDownloadStart(int missionId);

	public void onProgressChange(int missionId, long downloadedSize, long totalSize);

	public void onDownloadSuccess(int missionId);

	public void onDownloadFailed(int missionId, String reason);

	public void onInstallSuccess(int missionId);
}
