/*
 * Runs ApiClient's getJson and postForm against the stub server. Replies and errors land in
 * one-slot arrays written by the callbacks, and the test waits until one of them is set before
 * asserting. Each test calls AppConfiguration.getInstance(context) before it reads the API base
 * constants. The cases are a plain read, a registration read back through a check endpoint, a form
 * with a null value, and a 404 reply routed to the error listener.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.VolleyError;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's Volley client against the stub server (started for the test run by StubServerListener). */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One slot each for the reply and the error. A call is finished once either slot is non-null.
     */
    private final JSONObject[] reply = new JSONObject[1];
    private final VolleyError[] error = new VolleyError[1];

    /**
     * Both slots are cleared first, so a reply left over from an earlier call in the same test
     * cannot end the wait. postedFormIsKeptAndReadBack relies on this, since its registration
     * reply is still set.
     */
    private void get(String url) throws InterruptedException {
        reply[0] = null;
        error[0] = null;
        ApiClient.getInstance(context).getJson(url, r -> reply[0] = r, e -> error[0] = e, false);
        // The wait ends on either outcome, so an error does not leave the test waiting for a
        // reply.
        Wait.until("a reply to " + url, () -> reply[0] != null || error[0] != null);
    }

    @Test
    public void getJsonReadsTheApi() throws Exception {
        // This call comes before the base URL constants are used.
        AppConfiguration.getInstance(context);
        get(AppConfiguration.API_BASE_STAGING + "v1/digicase/detail/digicase_id/9");

        assertNull(error[0]);
        assertTrue(reply[0].getBoolean("status"));
        // The id comes back as the string "9", matching the path.
        assertEquals("9", reply[0].getJSONObject("data").getString("id"));
    }

    @Test
    public void postedFormIsKeptAndReadBack() throws Exception {
        AppConfiguration.getInstance(context);
        Map<String, Object> form = new HashMap<>();
        form.put("session_key", "api-client-test");
        form.put("nick", "epaperhub");
        form.put("name", "Asha");
        form.put("email", "asha@mail.example");
        // Registration goes to the API_BASE_POSTREQ base, and the check is read back from
        // BUILD_BASED_BASE_API.
        ApiClient.getInstance(context).postForm(AppConfiguration.API_BASE_POSTREQ + "v1/customuserprofile/register", form,
                new ApiClient.ResultCallback2() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        reply[0] = obj;
                    }

                    @Override
                    public void onError(VolleyError e) {
                        error[0] = e;
                    }
                });
        // postForm does not go through get, so it waits on its own. The slots are still null here,
        // because each test runs on a fresh instance.
        Wait.until("the registration reply", () -> reply[0] != null || error[0] != null);
        // The register reply gives registered as an int of 1, while the check endpoint gives it as
        // a boolean.
        assertEquals(1, reply[0].getJSONObject("data").getInt("registered"));

        get(AppConfiguration.BUILD_BASED_BASE_API
                + "v1/customuserprofile/checkregistration/session_key/api-client-test/nick/epaperhub");
        assertTrue(reply[0].getJSONObject("data").getBoolean("registered"));
    }

    @Test
    public void formWithoutAValueIsStillSent() throws Exception {
        AppConfiguration.getInstance(context);
        Map<String, Object> form = new HashMap<>();
        form.put("session_key", "api-client-test");
        form.put("nick", "epaperhub-no-email");
        form.put("name", "Asha");
        // A null form value must not stop the post: the assertions below expect no error and a
        // registration.
        form.put("email", null);
        ApiClient.getInstance(context).postForm(AppConfiguration.API_BASE_POSTREQ + "v1/customuserprofile/register", form,
                new ApiClient.ResultCallback2() {
                    @Override
                    public void onSuccess(JSONObject obj) {
                        reply[0] = obj;
                    }

                    @Override
                    public void onError(VolleyError e) {
                        error[0] = e;
                    }
                });
        Wait.until("the registration reply", () -> reply[0] != null || error[0] != null);
        assertNull(error[0]);
        assertEquals(1, reply[0].getJSONObject("data").getInt("registered"));
    }

    @Test
    public void errorReplyReachesTheErrorListener() throws Exception {
        AppConfiguration.getInstance(context);
        get(AppConfiguration.API_BASE_STAGING + "v1/digicase/detail/digicase_id/404404");

        assertNull(reply[0]);
        // A 404 reaches the error listener with its networkResponse. The body, decoded as UTF-8,
        // is still JSON with status false.
        assertEquals(404, error[0].networkResponse.statusCode);
        assertFalse(new JSONObject(new String(error[0].networkResponse.data, "UTF-8")).getBoolean("status"));
    }
}
