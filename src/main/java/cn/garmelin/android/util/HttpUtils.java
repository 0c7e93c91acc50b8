/*
 * Runs two kinds of HTTP work, each on its own AsyncTask. One streams a GET response into a file
 * and reports percentage progress; the other sends a POST without a body and returns its status
 * and text. The network work runs on a background thread. Progress and results reach the callbacks
 * through onProgressUpdate and onPostExecute, which AsyncTask runs on the main thread.
 */
package cn.garmelin.android.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

	public static void downloadFile(final Context context, final String url,
			final File dFile, final ProgressCallback callback) {

		new AsyncTask<String, String, Boolean>() {

			protected Boolean doInBackground(String... params) {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet request = new HttpGet(url);

				FileOutputStream fos = null;
				try {
					HttpResponse response = httpclient.execute(request);
					// Any status other than 200 ends the task with false before the output file is
					// opened, so no file is created.
					if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
						return false;
					}
					HttpEntity entity = response.getEntity();

					InputStream is = entity.getContent();
					long length = entity.getContentLength();
					if (is != null) {

						fos = new FileOutputStream(dFile);
						byte[] b = new byte[1024];
						int len = -1;
						int count = 0;

						while ((len = is.read(b)) != -1) {
							count += len;
							// Multiplying by 100L makes the arithmetic long, so large byte counts
							// don't overflow before the division; for example, 512 of 2048 bytes
							// gives "25". Progress is published once per chunk of up to 1024
							// bytes, as a decimal string.
							publishProgress(((int) (count * 100L / length))
									+ "");
							fos.write(b, 0, len);
						}
					}

					fos.flush();
					if (null != fos) {
						fos.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (null != fos) {
							fos.close();
						}
					} catch (Exception ignored) {
					}

					// After an exception the stream is closed and false is returned; any partly
					// written file stays on disk.
					return false;
				}

				return true;
			}

			protected void onProgressUpdate(String... values) {
				super.onProgressUpdate(values);

				if (null != callback) {
					callback.onProgress(values);
				}
			}

			// onComplete receives true only when the body was fully written and the stream flushed
			// and closed.
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				if (null != callback) {
					callback.onComplete(result);
				}
			}

		}.execute();
	}

	public static void postRequest(final Context context, final String url,
			final ResultCallback callback) {

		new AsyncTask<String, String, String[]>() {

			@Override
			protected String[] doInBackground(String... arg0) {
				return post(arg0);
			}

			// Returns {status code as text, body}. The body is filled only for a 200 response with
			// an entity; any exception gives {"-1", the exception message}.
			protected String[] post(String... params) {
				String[] strings = new String[2];
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(url);

					HttpResponse httpResponse = httpClient.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();

					int resCode = httpResponse.getStatusLine().getStatusCode();
					strings[0] = resCode + "";

					if(HttpStatus.SC_OK == resCode && httpEntity != null){
						strings[1] = EntityUtils.toString(httpEntity, HTTP.UTF_8);
					}

				} catch (Exception ex) {
					strings[0] = "-1";
					strings[1] = ex.getMessage();
				}

				return strings;
			}

			@Override
			protected void onPostExecute(String[] strings) {
				super.onPostExecute(strings);

				// Only code 200 counts as success. Every other code, including -1, goes to onFail
				// with the second slot, which is null for non-200 responses and holds the
				// exception message after a failure.
				switch (Integer.valueOf(strings[0])) {
				case HttpStatus.SC_OK:
					if(null != callback){
						callback.onSuccess(strings[1]);
					}
					break;

				default:
					if(null != callback){
						callback.onFail(strings[1]);
					}
					break;
				}

			}

		}.execute();

	}
	
	

	/**
	 * Progress values arrive as strings holding whole percentages.
	 */
	public interface ProgressCallback {
		public void onProgress(String... progress);

		public void onComplete(boolean result);
	}
	
	public interface ResultCallback{
		public void onSuccess(String result);
		
		public void onFail(String errorMsg);
	}

	
}
