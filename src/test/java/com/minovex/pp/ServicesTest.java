/*
 * Checks that the manifest routes the messaging event action to MyFirebaseMessagingService, and
 * that the service can be created and given a new token without throwing.
 */
package com.minovex.pp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTestSupport {

    @Test
    public void messagingServiceTakesANewToken() {
        // Restricting the intent to the app's own package keeps services from other packages out
        // of the result.
        ResolveInfo service = app().getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app().getPackageName()), 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), service.serviceInfo.name);
        // The test has no assertion after this call; it passes as long as onNewToken does not
        // throw.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token");
    }
}
