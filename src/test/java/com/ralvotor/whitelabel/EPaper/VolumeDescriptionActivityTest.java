package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.quarifen.epaper.StubServerListener;
import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.android.viewerlib.Viewerlib;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.EPaper.coreClasses.VolumeListParser;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;


/**
 * A volume's detail against the stub server: with read-after-login on and nobody signed in, Read asks for the
 * login; once the login screen reports a skip, the reader opens the paid volume as a preview, and once it reports
 * a sign-in, the registration of the reader who signed in is checked. A signed-in reader
 * who has not registered gets the registration form, and the volume opens once it is submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeDescriptionActivityTest {

    /** The detail of the title's paid volume, as the title's issues open it. */
    private static VolumeDescriptionActivity openPaidVolume(Context context) throws Exception {
        // A fresh process: the reader library is not started until the app's screen starts it.
        for (String name : new String[]{"mContext", "sharePrefManager"}) {
            Field field = Viewerlib.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        String json = StubServerListener.get(AppConfiguration.getInstance(context).ALL_ISSUE_URL + "101");
        VolumeListParser parser = new VolumeListParser();
        parser.parse(new JSONObject(json));
        Volume paid = parser.getVolumes().get(1);
        Intent intent = new Intent(context, VolumeDescriptionActivity.class).putExtra("productObj", paid)
                .putExtra("category", paid.getcategory()).putExtra("language", paid.getlanguage())
                .putExtra("title", paid.getTitleName()).putExtra("title_id", paid.getTitleID());
        return Robolectric.buildActivity(VolumeDescriptionActivity.class, intent).setup().get();
    }

    @Test
    public void readAfterSkippedLoginOpensThePreview() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VolumeDescriptionActivity detail = openPaidVolume(context);
        TextView read = detail.findViewById(R.id.iv_read);
        assertEquals("Preview", read.getText().toString());

        read.performClick();
        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("com.ralvotor.whitelabel.ssologin.SsoLoginActivity", login.getComponent().getClassName());

        // what the login screen records when the reader skips it
        Helper.saveBoolean(context, "skip_login_pref", "skip_login", true);
        Helper.saveLong(context, "skip_login_pref", "skip_time", System.currentTimeMillis() / 1000);
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("from", "skip"));
        Wait.until("the reader", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals("5002", reader.getStringExtra("volume_id"));
        assertEquals("preview", reader.getStringExtra("readingmode"));
    }

    @Test
    public void aSignInChecksTheRegistrationOfTheReaderWhoSignedIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        VolumeDescriptionActivity detail = openPaidVolume(context);
        detail.findViewById(R.id.iv_read).performClick();
        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
        StubServerListener.get("https://any/_stub/exchanges"); // the requests so far, seen

        // what the login screen records when the reader signs in
        new UserSessionPreferences(context).setSessionKey("unregistered-session");
        shadowOf(detail).receiveResult(login, Activity.RESULT_OK, new Intent());
        Wait.until("the registration form", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        assertEquals(CustomFormActivity.class.getName(),
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertTrue(StubServerListener.get("https://any/_stub/exchanges").contains("/checkregistration/session_key/unregistered-session/"));
    }

    @Test
    public void readByAnUnregisteredReaderOpensTheVolumeOnceTheFormIsSubmitted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new UserSessionPreferences(context).setSessionKey("unregistered-session"); // a reader who has signed in
        VolumeDescriptionActivity detail = openPaidVolume(context);
        detail.findViewById(R.id.iv_read).performClick();
        Wait.until("the registration form", () -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult form = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CustomFormActivity.class.getName(), form.intent.getComponent().getClassName());
        shadowOf(detail).getNextStartedActivity(); // the form's start, seen

        // what the form gives back once submitted
        shadowOf(detail).receiveResult(form.intent, Activity.RESULT_OK, new Intent().putExtra("status", true));
        Wait.until("the reader", () -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("5002", shadowOf(detail).getNextStartedActivity().getStringExtra("volume_id"));
    }
}
