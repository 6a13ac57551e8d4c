/*
 * Checks how postChannelData handles the referrer. The channel parsed locally is stored at once,
 * and a failed post is retried. The channel from the server reply replaces the local one, and a
 * reply that echoes the same channel leaves it as it is.
 */
package com.common.sdk.base.manager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.common.sdk.base.StandIn;
import com.common.sdk.base.data.ContentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {

    /**
     * Builds the intent the way the store sends it, with the referrer URL-encoded in the extra.
     */
    private static Intent referrer(String encoded) {
        return new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", encoded);
    }

    @Test
    public void serverChannelReplacesTheLocalOneOnlyWhenItDiffers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContentManager store = ContentManager.getManager(app);
        AnalyticsManager.init(app);

        // No server yet: the first post fails and is retried 5 s later.
        AnalyticsManager.postChannelData(referrer("utm_source%3Dmail%26utm_medium%3Demail%26utm_campaign%3Dwinter"));
        // Before any reply, the local parse gives channel "facebook" and, as sub-channel, the
        // utm_medium value "email"; the referrer is stored decoded.
        assertEquals("facebook", AnalyticsManager.getCh());
        assertEquals("email", AnalyticsManager.getSubCh());
        assertEquals("utm_source=mail&utm_medium=email&utm_campaign=winter", store.getString("key_referrer", ""));
        // Lets the first post fail while there is still no server.
        StandIn.settle();

        StandInServer server = StandIn.start();
        try {
            // await advances the looper clock by 20 ms a round, so the retry due 5 s later comes
            // after about 250 rounds, within the 500-round limit.
            StandIn.await(() -> "mail".equals(AnalyticsManager.getCh()));
            assertEquals("winter", AnalyticsManager.getSubCh());
            assertEquals("mail", store.getString("key_channel", ""));

            // The stand-in echoes the request's channel for a referrer without utm_source and utm_campaign.
            // With the flag gone, the wait below ends only with this post's reply.
            store.delete("key_is_posting_channel");
            // The extra decodes to "channel=partner&sub_ch=spring sale".
            AnalyticsManager.postChannelData(referrer("channel%3Dpartner%26sub_ch%3Dspring%20sale"));
            assertEquals("partner", AnalyticsManager.getCh());
            // The local parse turns the space in the sub-channel into an underscore.
            assertEquals("spring_sale", AnalyticsManager.getSubCh());
            StandIn.await(() -> store.contains("key_is_posting_channel") && !store.getBoolean("key_is_posting_channel", true));
            // The server echoed the same channel, so the reply leaves the local values in place.
            assertEquals("partner", AnalyticsManager.getCh());
            assertEquals("spring_sale", store.getString("key_sub_channel", ""));
        } finally {
            server.stop();
        }
    }
}
