/*
 * Checks that getAppVersionName reads the package name stored under packageName in
 * IDPUSH_Setting_v1 and returns that package's versionName, or "UNKNOWN" when nothing is stored or
 * the package is not installed.
 */
package io.idco.idpush;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.idco.idpush.tools.IdPushUtils;

@RunWith(RobolectricTestRunner.class)
public class IdPushVersionTest {

    private static Context storePackageName(String packageName) {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the name is in place before getAppVersionName reads it.
        context.getSharedPreferences("IDPUSH_Setting_v1", Context.MODE_PRIVATE).edit()
                .putString("packageName", packageName).commit();
        return context;
    }

    @Test
    public void storedOwnPackageGivesTheManifestVersionName() {
        assertEquals("1.0", IdPushUtils.getAppVersionName(storePackageName("ir.pelletia.kipo")));
    }

    @Test
    public void unknownOrMissingPackageGivesUnknown() {
        // Robolectric gives each test fresh preferences, so nothing is stored here yet; the next
        // line stores a package the package manager does not know.
        assertEquals("UNKNOWN", IdPushUtils.getAppVersionName(RuntimeEnvironment.getApplication()));
        assertEquals("UNKNOWN", IdPushUtils.getAppVersionName(storePackageName("com.example.nothere")));
    }
}
