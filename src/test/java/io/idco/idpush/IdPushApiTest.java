/*
 * Checks that a deviceAdd call made through the IdPushApi Retrofit interface reaches a PushServer
 * running inside the test, and that every field arrives as sent. The constructor starts one server
 * per test instance and the @After method stops it, so a server never outlives its test. The test
 * builds the Retrofit client against server.url() and blocks on the first response. It then checks
 * the HTTP code and the single device record the server holds, comparing numbers in their string
 * form.
 */
package io.idco.idpush;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.idco.idpush.api.IdPushApi;
import io.idco.idpush.api.IdPushResponse;
import io.idco.idpush.tools.IdPushUtils;
import push.PushServer;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class IdPushApiTest {
    /**
     * JUnit creates a new instance for every test method, so each test gets a fresh server with no
     * earlier device records.
     */
    private final PushServer server;

    public IdPushApiTest() throws Exception {
        server = new PushServer();
    }

    @After
    public void stopServer() {
        // Runs after the test even when an assertion fails, so the server is always stopped.
        server.stop();
    }

    @Test
    public void deviceAddReachesThePushServer() {
        Context context = RuntimeEnvironment.getApplication();
        String pushServerUrl = server.url();

        // The README example, line for line.
        context.getSharedPreferences("IDPUSH_Setting_v1", Context.MODE_PRIVATE).edit()
                .putString("packageName", context.getPackageName()).apply();

        // The RxJava2 call adapter lets deviceAdd return a reactive stream, and the Gson converter
        // reads the JSON body into IdPushResponse.
        IdPushApi api = new Retrofit.Builder()
                .baseUrl(pushServerUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(IdPushApi.class);

        // blockingFirst waits for the single response, so the assertions below only run after the
        // server has handled the request.
        Response<IdPushResponse> response = api.deviceAdd(
                "my-project",                           // project_id
                1,                                      // device_type
                IdPushUtils.getAppVersionName(context), // game_version
                IdPushUtils.getModel(),                 // device_model
                Build.VERSION.SDK_INT,                  // device_os
                "device-token",                         // identifier
                1,                                      // notification_types
                0)                                      // test_type
                .blockingFirst();
        int code = response.code();

        assertEquals(200, code);
        // Exactly one record must exist, so a repeated or duplicate request would fail with 2.
        assertEquals(1, server.devices().size());
        Map<String, String> device = server.devices().get(0);
        assertEquals("my-project", device.get("project_id"));
        // The server records fields as strings, so the int 1 sent as device_type is compared as
        // "1".
        assertEquals("1", device.get("device_type"));
        // "1.0" is the manifest versionName that getAppVersionName returns once packageName has
        // been stored in IDPUSH_Setting_v1 above.
        assertEquals("1.0", device.get("game_version"));
        assertEquals(IdPushUtils.getModel(), device.get("device_model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), device.get("device_os"));
        assertEquals("device-token", device.get("identifier"));
        assertEquals("1", device.get("notification_types"));
        assertEquals("0", device.get("test_type"));
    }
}
