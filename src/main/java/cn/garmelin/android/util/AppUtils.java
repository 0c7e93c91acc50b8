/*
 * Static helpers for form encoding and query parsing, AES string encryption and decryption wrapped
 * in Base64, building a comma-separated string of device identifiers, file MD5 hashing and reading
 * application meta-data. Many of these helpers catch their exceptions and signal failure through
 * the return value instead, such as null, an empty string or "-1" placeholders.
 */
package cn.garmelin.android.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class AppUtils {

	/**
	 * Encodes the map as a URL-encoded form string.
	 * 
	 * @return the encoded string, or null on failure
	 */
	public static String formEncode(HashMap<String, String> hashMap) {
		String result = null;
		try {
			List<NameValuePair> qparams = new ArrayList<NameValuePair>();
			StringBuilder buffer = new StringBuilder();

			// Pairs follow the HashMap's key iteration order, which is unspecified. For example,
			// {a=1, b=x y} may encode as a=1&b=x+y or as b=x+y&a=1.
			for (String key : hashMap.keySet()) {
				qparams.add(new BasicNameValuePair(key, hashMap.get(key)));
			}

			// The encoded text is obtained by reading the entity's content stream back and joining
			// its lines.
			HttpEntity form = new UrlEncodedFormEntity(qparams, "UTF-8");
			InputStream input = form.getContent();
			InputStreamReader stream = new InputStreamReader(input);
			BufferedReader br = new BufferedReader(stream);
			String line;
			while ((line = br.readLine()) != null) {
				buffer.append(line);
			}

			result = buffer.toString();
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Splits on "&", then on the first "=" only, and URL-decodes both sides. For example,
	 * "a=1&b=x%3Dy&c" gives a=1, b=x=y and c="". Later duplicate keys overwrite earlier ones. A
	 * null query gives an empty map, while "" gives one entry with an empty key.
	 */
	public static HashMap<String, String> parseQuery(String query) {
		HashMap<String, String> map = new HashMap<String, String>();

		if (null != query) {
			String[] querys = query.split("&");

			for (String queryStr : querys) {
				String[] keyValue = queryStr.split("=", 2);
				if (keyValue.length == 2) {
					try {
						String key = URLDecoder.decode(keyValue[0], "UTF-8");
						String value = URLDecoder.decode(keyValue[1], "UTF-8");
						map.put(key, value);
					} catch (UnsupportedEncodingException e) {
					}
				} else {
					try {
						String key = URLDecoder.decode(keyValue[0], "UTF-8");
						String value = "";
						map.put(key, value);
					} catch (UnsupportedEncodingException e) {
					}
				}
			}
		}
		return map;
	}

	public static boolean hasWifiPermission(Context context) {
		return PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
	}

	/**
	 * The key's UTF-8 bytes are cut or zero-padded to 16 bytes, which gives AES-128. For example,
	 * a 5-byte key is followed by 11 zero bytes, and a 20-byte key loses its last 4. Any failure
	 * returns an empty string.
	 */
	public static String aesEncrypt(String secretKey, String clearText) {
		String retn = "";
		try {
			byte[] rawKey = secretKey.getBytes("UTF-8");
			byte[] keyBytes = new byte[16];
			System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, keyBytes.length));

			byte[] cleartext = clearText.getBytes("UTF-8");
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			byte[] encrypted = cipher.doFinal(cleartext);
			retn = new String(Base64.encode(encrypted, Base64.NO_WRAP));
		} catch (Exception e) {
		}
		return retn;
	}

	/**
	 * Uses the same 16-byte key derivation as aesEncrypt. Any failure, such as bad Base64 or bad
	 * padding, returns null.
	 */
	public static String aesDecrypt(String secretKey, String cipherText) {
		String retn = null;
		try {
			byte[] rawKey = secretKey.getBytes("UTF-8");
			byte[] keyBytes = new byte[16];
			System.arraycopy(rawKey, 0, keyBytes, 0, Math.min(rawKey.length, keyBytes.length));

			byte[] encrypted = Base64.decode(cipherText, Base64.DEFAULT);
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			byte[] cleartext = cipher.doFinal(encrypted);
			// The decrypted bytes are decoded with the platform default charset.
			retn = new String(cleartext);
		} catch (Exception e) {
		}
		return retn;
	}

	/**
	 * Returns the fixed text "-1,-1,emulator" when isEmulator is true. Otherwise the result is
	 * deviceId,subscriberId,androidId, with "-1" for each missing part.
	 */
	public static String getDeviceInfo(Context context) {
		if (isEmulator(context)) {
			return "-1,-1,emulator";
		} else
			return buildDeviceInfo(context);
	}

	/**
	 * All three conditions must hold: no Android ID, a missing or all-zero device ID, and the
	 * model name "sdk" in any letter case.
	 */
	public static boolean isEmulator(Context context) {
		return getAndroidId(context) == null && hasNoDeviceId(context) && "sdk".equalsIgnoreCase(android.os.Build.MODEL);
	}

	private static boolean hasNoDeviceId(Context context) {
		String id = getDeviceId(context);
		if (id == null) {
			return true;
		} else {
			// Removing every '0' detects IDs made only of zeros; for example, "000000000000000"
			// becomes empty and counts as missing. An empty id also counts as missing.
			return id.replaceAll("0", "").equals("");
		}
	}

	private static String buildDeviceInfo(Context context) {
		StringBuffer stringBuffer = new StringBuffer();

		try {
			String imei = getDeviceId(context);
			if (imei != null) {
				stringBuffer.append(imei);
			} else {
				stringBuffer.append("-1");
			}
			stringBuffer.append(",");

			String imsi = getSubscriberId(context);
			if (imsi != null) {
				stringBuffer.append(imsi);
			} else {
				stringBuffer.append("-1");
			}
			stringBuffer.append(",");

		} catch (Exception e) {
		}

		String androidId = getAndroidId(context);
		if (androidId != null) {
			stringBuffer.append(androidId);
		} else {
			stringBuffer.append("-1");
		}

		return stringBuffer.toString();
	}

	/**
	 * Returns null when the telephony service is unavailable or the call throws, for example a
	 * SecurityException when the phone-state permission is not granted.
	 */
	protected static String getDeviceId(Context context) {
		String retn = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			retn = tm.getDeviceId();
		} catch (Exception e) {
		}
		return retn;
	}

	protected static String getSubscriberId(Context context) {
		String result = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			result = tm.getSubscriberId();
		} catch (Exception e) {
		}
		return result;
	}

	protected static String getAndroidId(Context context) {
		String result = null;
		try {
			result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns null for anything that is not a regular file, or when reading fails. Otherwise the
	 * 128-bit digest is formatted as 32 lowercase hex digits, padded with zeros on the left; a
	 * digest whose first byte is 0x0a still starts with "0a".
	 */
	public static String fileMd5(File file) {
		if (!file.isFile()) {
			return null;
		}

		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		// Signum 1 makes the digest read as a positive number, so %x never prints a minus sign.
		BigInteger bigInt = new BigInteger(1, digest.digest());
		return String.format("%032x", bigInt);
	}

	/**
	 * Returns null when the package lookup fails or the name is absent. The value keeps the type
	 * the manifest gave it, for example an Integer for a numeric value.
	 */
	public static Object getMetaData(Context context, String name) {
		Object obj = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			obj = appInfo.metaData.get(name);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
