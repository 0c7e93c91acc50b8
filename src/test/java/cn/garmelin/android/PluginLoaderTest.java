package cn.garmelin.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.aow.android.impl.DImplement;
import cn.garmelin.android.interfaces.DInterface;

@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {

	/** A plugin built against an older DInterface: it has show, and not the newer methods. */
	abstract static class OldPlugin implements DInterface {
		public void show(Context context) {
		}
	}

	@Test
	public void isAllowedOnlyForImplementedPublicMethods() {
		PluginLoader loader = PluginLoader.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(loader.isAllowed(OldPlugin.class, "show"));
		assertFalse(loader.isAllowed(OldPlugin.class, "onResume"));
		assertFalse(loader.isAllowed(DImplement.class, "adIds"));
		assertTrue(loader.isAllowed(DImplement.class, "onResume"));
	}
}
