package cn.garmelin.android.listener;

public interface DLoadListener {

	public void onStart();

	public void onLoading();

	public void onSuccess();

	public void onFail();
}
