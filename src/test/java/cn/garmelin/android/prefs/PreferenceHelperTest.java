package cn.garmelin.android.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void forgetEarlierTests() {
		PreferenceHelper.getInstance(context).reset();
	}

	@Test
	public void valuesAreKeptAcrossInstancesUntilRemoved() throws Exception {
		PreferenceHelper prefs = PreferenceHelper.getInstance(context);
		prefs.putLong("l", 1L << 40);
		prefs.putBoolean("b", true);
		prefs.putInt("i", 7);
		prefs.putString("s", "text");
		prefs.putJson("j", new JSONObject().put("k", "v"));
		prefs.reset();

		PreferenceHelper again = PreferenceHelper.getInstance(context);
		assertEquals(1L << 40, again.getLong("l", 0));
		assertTrue(again.getBoolean("b", false));
		assertEquals(7, again.getInt("i", 0));
		assertEquals("text", again.getStringOrInit(context, "s", null));
		assertEquals("v", again.getJson("j").getString("k"));
		assertEquals(0, again.getJson("none").length());

		again.remove("s");
		assertNull(again.getString("s", null));
	}

	@Test
	public void badJsonValueGivesNull() {
		PreferenceHelper prefs = PreferenceHelper.getInstance(context);
		prefs.putString("j", "{not json");
		assertNull(prefs.getJson("j"));
	}
}
