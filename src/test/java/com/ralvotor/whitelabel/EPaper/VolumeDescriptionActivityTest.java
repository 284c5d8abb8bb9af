package com.ralvotor.whitelabel.EPaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.viewerlib.Viewerlib;
import com.quarifen.epaper.StubServerListener;
import com.quarifen.epaper.R;
import com.quarifen.epaper.Wait;
import com.ralvotor.whitelabel.EPaper.coreClasses.Volume;
import com.ralvotor.whitelabel.EPaper.coreClasses.VolumeListParser;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * A volume's detail against the stub server: with read-after-login on and nobody signed in, Read asks for the
 * login; once the login screen reports a skip, the reader opens the paid volume as a preview.
 */
@RunWith(RobolectricTestRunner.class)
public class VolumeDescriptionActivityTest {

    @Test
    public void readAfterSkippedLoginOpensThePreview() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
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
        VolumeDescriptionActivity detail = Robolectric.buildActivity(VolumeDescriptionActivity.class, intent).setup().get();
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
        assertEquals(paid.getVolId(), reader.getStringExtra("volume_id"));
        assertEquals("preview", reader.getStringExtra("readingmode"));
    }
}
