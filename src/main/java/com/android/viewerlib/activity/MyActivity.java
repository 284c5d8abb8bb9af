/*
 * Builds one share chooser with mail as its main target and every other app that takes ACTION_SEND
 * as extra entries, each given text chosen by its package name. An image file that exists is
 * shared through a FileProvider URI; failing that, a bitmap is inserted into the media store and
 * its URI is shared; with neither, plain text is sent. showShortToast keeps one toast and cancels
 * the previous one, so rapid calls do not queue.
 */
package com.android.viewerlib.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the library's screens with an action bar: its title, a short toast, and a share chooser built from the
 * SHARE_* texts a screen fills before calling share(), with the image file or bitmap attached when one is set.
 */
public class MyActivity extends AppCompatActivity {
    protected String SHARE_CAPTION_TEXT = "", SHARE_SMS_TEXT = "", SHARE_MAIL_TEXT = "", SHARE_MAIL_SUBJECT = "",
            SHARE_TWITTER_TEXT = "", SHARE_FACEBOOK_TEXT = "";
    protected File SHARE_IMAGE_FILE;
    protected Bitmap SHARE_IMAGE_BITMAP;
    private Toast toast;

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(title);
    }

    public void showShortToast(String text) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void share() {
        Uri image = null;
        // The authority must match a FileProvider declared under the package name plus
        // ".fileprovider", or getUriForFile throws.
        if (SHARE_IMAGE_FILE != null && SHARE_IMAGE_FILE.exists())
            image = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", SHARE_IMAGE_FILE);
        else if (SHARE_IMAGE_BITMAP != null) {
            // Writes the bitmap into the shared image library, titled with the mail subject; a
            // null path leaves the share as text only.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), SHARE_IMAGE_BITMAP, SHARE_MAIL_SUBJECT, SHARE_CAPTION_TEXT);
            image = path == null ? null : Uri.parse(path);
        }
        Intent mail = shareIntent(SHARE_MAIL_TEXT, image);
        mail.putExtra(Intent.EXTRA_SUBJECT, SHARE_MAIL_SUBJECT);
        // The mailto selector limits the query below to mail apps, while the chooser still gets
        // the SEND intent with its attachment.
        mail.setSelector(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        PackageManager pm = getPackageManager();
        Set<String> mailPackages = new HashSet<>();
        for (ResolveInfo ri : pm.queryIntentActivities(mail, 0))
            mailPackages.add(ri.activityInfo.packageName);
        List<LabeledIntent> apps = new ArrayList<>();
        for (ResolveInfo ri : pm.queryIntentActivities(shareIntent("", image), 0)) {
            String packageName = ri.activityInfo.packageName;
            // Mail apps already appear through the chooser's main intent, so they are skipped to
            // avoid listing them twice.
            if (mailPackages.contains(packageName))
                continue;
            // Matched on package-name substrings and checked in order, so a name containing both
            // "twitter" and "facebook" gets the Twitter text.
            String text = packageName.contains("twitter") ? SHARE_TWITTER_TEXT : packageName.contains("facebook") ? SHARE_FACEBOOK_TEXT
                    : packageName.contains("mms") || packageName.contains("whatsapp") ? SHARE_SMS_TEXT : SHARE_CAPTION_TEXT;
            Intent intent = shareIntent(text, image);
            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            apps.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
        }
        Intent chooser = Intent.createChooser(mail, "Share Via");
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, apps.toArray(new LabeledIntent[0]));
        startActivity(chooser);
    }

    private static Intent shareIntent(String text, Uri image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(image == null ? "text/plain" : "image/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (image != null) {
            intent.putExtra(Intent.EXTRA_STREAM, image);
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }
}
