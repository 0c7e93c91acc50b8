package cn.garmelin.android.listener;

public interface DataListener {

	public void onResponse(Object... response);
}
