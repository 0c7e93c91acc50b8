package cn.garmelin.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import cn.garmelin.android.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

	private Application app = RuntimeEnvironment.getApplication();

	@Test
	public void formEncodeAndParseQueryRoundTrip() {
		HashMap<String, String> form = new HashMap<String, String>();
		form.put("user name", "a&b=c");
		String encoded = AppUtils.formEncode(form);
		assertEquals("user+name=a%26b%3Dc", encoded);
		assertEquals(form, AppUtils.parseQuery(encoded));

		HashMap<String, String> flags = AppUtils.parseQuery("flag&x=1");
		assertEquals("", flags.get("flag"));
		assertEquals("1", flags.get("x"));
		assertTrue(AppUtils.parseQuery(null).isEmpty());
	}

	@Test
	public void aesDecryptsOnlyWithTheSameKey() {
		String cipherText = AppUtils.aesEncrypt("a key longer than sixteen bytes", "points=30");
		assertNotEquals("", cipherText);
		assertEquals("points=30", AppUtils.aesDecrypt("a key longer than sixteen bytes", cipherText));
		assertEquals("points=30", AppUtils.aesDecrypt("a key longer thaX", cipherText));
		assertNull(AppUtils.aesDecrypt("another key", cipherText));
	}

	@Test
	public void deviceInfoTellsEmulatorFromDevice() {
		ShadowBuild.setModel("sdk");
		assertTrue(AppUtils.isEmulator(app));
		assertEquals("-1,-1,emulator", AppUtils.getDeviceInfo(app));

		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("000000");
		assertTrue(AppUtils.isEmulator(app));
		shadowOf(tm).setDeviceId("3567");
		shadowOf(tm).setSubscriberId("46001");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		assertFalse(AppUtils.isEmulator(app));
		assertEquals("3567,46001,a1b2", AppUtils.getDeviceInfo(app));
	}

	@Test
	public void fileMd5OfFileAndOfMissingFile() throws Exception {
		File file = new File(app.getFilesDir(), "abc.txt");
		Files.write(file.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.fileMd5(file));
		Files.write(file.toPath(), "abc5".getBytes(StandardCharsets.UTF_8));
		assertEquals("08b23036b726919c08cfe8703a339035", AppUtils.fileMd5(file));
		assertNull(AppUtils.fileMd5(new File(app.getFilesDir(), "missing")));
	}

	@Test
	public void metaDataAndWifiPermissionOfTheApp() throws Exception {
		Application host = TestSupport.hostApp("ppid-3", "http://127.0.0.1:1/plugin.jar");
		assertEquals("ppid-3", AppUtils.getMetaData(host, "D_PPID"));
		assertNull(AppUtils.getMetaData(host, "missing"));

		shadowOf(host).denyPermissions(Manifest.permission.ACCESS_WIFI_STATE);
		assertFalse(AppUtils.hasWifiPermission(host));
		shadowOf(host).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
		assertTrue(AppUtils.hasWifiPermission(host));
	}
}
