/*
 * Checks that ContentManager.getManager refuses a manifest that has no MyContentProvider, or one
 * that gives the provider a different authority.
 */
package com.common.sdk.base.data;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ProviderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentManagerManifestTest {

    // A constructor that throws leaves no manager behind, so each case meets a fresh getManager.
    @Test
    public void aManifestWithoutTheProviderOrWithAnotherAuthorityThrows() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, Profile.MY_PROVIDER_NAME);

        // removeProvider returns the entry it removed; it is re-added below with only the
        // authority changed.
        ProviderInfo info = shadowOf(app.getPackageManager()).removeProvider(name);
        assertThrows(IllegalArgumentException.class, () -> ContentManager.getManager(app));

        info.authority = "com.analytics.data.other";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> ContentManager.getManager(app));
        // The exception message must name the authority that was found, which tells a wrong
        // authority apart from a missing provider.
        assertTrue(e.getMessage().contains("com.analytics.data.other"));
    }
}
