/*
 * Builds the app's alert dialogs and opens external links. The create methods configure an
 * AlertDialog.Builder and return the dialog unshown; showLinkDialog, and the error path of
 * openExternalLink, show their dialog at once. Button, cancel and dismiss events reach a
 * CompletionCallback, mostly with null arguments, and confirm dialogs pass a Boolean.
 * createFolderDialog wraps a FolderView and saves the parent folder of the picked item under
 * "last_browsing_path", which it reads again to choose the next starting folder.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

import com.brilanex.app_sdk.data.SettingsHelper;
import com.brilanex.app_sdk.loggers.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.marker.ad.CompletionCallback;
import app.res.R;
import app.scanner.BaseActivity;

public class DialogFactory {
    /**
     * Created lazily by getInstance.
     */
    public static DialogFactory instance;

    public void showLinkDialog(final BaseActivity context, String linkText, final CompletionCallback callback) {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context);
        dlgAlert.setTitle(context.getString(R.string.attention));

        LinkTextView tv = new LinkTextView(context);
        tv.setPadding(50, 50, 50, 50);
        tv.setTextColor(Color.BLACK);
        dlgAlert.setView(tv);

        String playstoreLink = context.getString(R.string.play_store_link_url);
        // The store link is appended after one space, so with a 6-character linkText the appended
        // link starts at index 7 and ends at 7 plus the link's length.
        String text = linkText +" " +playstoreLink;
        // The \b boundaries keep the match from starting or ending inside a longer word.
        Pattern pattern = Pattern.compile("(\\b"+playstoreLink+"\\b)");
        tv.patterns.remove(pattern);
        tv.patterns.add(pattern);

        tv.setLinkTextColor(context.getResources()
                .getColor(R.color.blue_brilanex_link));
        tv.setOnTextLinkClickListener(new LinkTextView.LinkClickListener() {
        });

        // set text.
        {
            // Links the text the same way for each pattern in tv.patterns: every match becomes a
            // LinkSpan recorded in tv.spans, and each recorded span's clickable is then attached
            // to the Spannable.
            Spannable span = new SpannableString(text);
            tv.text = span;
            for (Pattern aPattern : tv.patterns) {
                ArrayList<LinkTextView.LinkSpan> list = tv.spans;
                Spannable input;
                input = tv.text;

                Matcher matcher = aPattern.matcher(input);

                // Add links to the list
                while (matcher.find()) {
                    // start is inclusive and end exclusive, which is the range setSpan expects
                    // below.
                    int start = matcher.start();
                    int end = matcher.end();

                    LinkTextView.LinkSpan link = tv.new LinkSpan();
                    link.text = input.subSequence(start, end);
                    link.clickable = tv.new LinkClickSpan(link.text.toString());
                    link.start = start;
                    link.end = end;
                    list.add(link);
                }
            }

            // Places the links in the string
            for (int i = 0; i < tv.spans.size(); i++) {
                LinkTextView.LinkSpan link = tv.spans.get(i);

                // EXCLUSIVE_EXCLUSIVE means text inserted at either edge of a link is not added to
                // it.
                tv.text.setSpan(link.clickable, link.start, link.end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // The spans are set before this call so the view shows the linked text.
            tv.setText(tv.text);

            // Set movement method for clicks
            MovementMethod movement = tv.getMovementMethod();

            // Links only respond to taps under a LinkMovementMethod; it is installed only if the
            // view lacks one and links are clickable.
            if ((movement == null || !(movement instanceof LinkMovementMethod))
                    && tv.getLinksClickable()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        // Not cancelable, so the back key can't close it; OK is the only way out, and it dismisses
        // the dialog and then notifies the callback.
        dlgAlert.setCancelable(false);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {

                    callback.onComplete(null, null);
                }
            }
        };
        dlgAlert.setPositiveButton(R.string.ok, listener);
        dlgAlert.create().show();

    }
    /**
     * Returns the dialog unshown; the OK button notifies the callback, which may be null, and the
     * dismiss or cancel listener below passes the callback on as well.
     */
    public AlertDialog createAlertDialog(Context context, CharSequence message,
        final CompletionCallback<Void> callback) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(context.getString(R.string.attention))
                .setCancelable(false)
                .setNeutralButton(R.string.ok,
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface,
                                    int i) {
                                if (callback != null) {
                                    callback.onComplete(null, null);
                                }
                            }
                        })
                .setMessage(message);

        // The builder's setOnDismissListener exists only from API 17 (JELLY_BEAN_MR1), so older
        // versions use a cancel listener instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            dialogBuilder.setOnDismissListener(new DismissCompleteListener(this, callback));
        } else {
            dialogBuilder.setOnCancelListener(new CancelCompleteListener(this, callback));
        }

        return dialogBuilder.create();
    }

    /**
     * Yes and No share one ConfirmClickListener, which maps positive to TRUE and any other button
     * to FALSE; the dialog is not cancelable, so one of the two must be pressed.
     */
    public Dialog createConfirmDialog(Context context, String message,
        CompletionCallback<Boolean> callback) {
        Dialog dialog = null;
        String title = context.getString(R.string.attention);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        ConfirmClickListener listener = new ConfirmClickListener(this, callback);
        builder.setPositiveButton(R.string.yes, listener);
        builder.setNegativeButton(R.string.no, listener);

        dialog = builder.create();
        return dialog;
    }

    public Dialog createFolderDialog(Context context, String filesSuffix,
        final FolderView.FolderListener folderListener) {
        // Starts in the last saved folder, falling back to the external storage root when none is
        // saved or the saved folder no longer exists.
        String lastPath = SettingsHelper.getInstance().getPersistentPreferences()
                .getString("last_browsing_path", Environment.getExternalStorageDirectory().getAbsolutePath());
        String startPath = !new File(lastPath).exists()
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : lastPath;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        FolderView folderView = new FolderView(context, null);
        folderView.fileSuffix = filesSuffix;
        // The FolderView constructor has already listed the root; this replaces that listing with
        // the starting folder.
        folderView.loadDirectory(startPath);
        builder.setView(folderView);
        final Dialog dialog = builder.create();
        // Saves the picked item's parent folder before forwarding the event; picking a file closes
        // the dialog, while a directory event, which FolderView sends for unreadable folders,
        // leaves it open.
        folderView.setIFolderItemListener(new FolderView.FolderListener() {
            @Override
            public void onFileSelected(File file) {
                dialog.dismiss();
                SettingsHelper settings = SettingsHelper.getInstance();
                // For example, picking /sdcard/Download/a.pdf stores /sdcard/Download.
                String parentPath = file.getParentFile().getAbsolutePath();
                settings.getPersistentPreferences().edit().putString("last_browsing_path", parentPath).apply();
                folderListener.onFileSelected(file);
            }

            @Override
            public void onDirectorySelected(File file) {
                SettingsHelper settings = SettingsHelper.getInstance();
                String parentPath = file.getParentFile().getAbsolutePath();
                settings.getPersistentPreferences().edit().putString("last_browsing_path", parentPath).apply();
                folderListener.onDirectorySelected(file);
            }
        });
        return dialog;
    }

    public Dialog createMessageDialog(Context context, String title,
        String message, CompletionCallback<Void> callback) {
        Dialog dialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // A null message leaves the message area out and only the title is shown.
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setCancelable(false);
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {

                    callback.onComplete(null, null);
                }
            }
        };
        builder.setPositiveButton(R.string.ok, listener);
        dialog = builder.create();
        return dialog;
    }

    /**
     * Lazily creates the shared instance on first use.
     */
    public static DialogFactory getInstance() {
        if (instance == null) {
            instance = new DialogFactory();
        }

        return instance;
    }

    public boolean openExternalLink(  final Activity activity, String item) {
        boolean success = false;
        if (item == null || item.length() == 0) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item));
            // The flag only adds filter details to each result; only the number of results is used
            // here.
            int flags = PackageManager.GET_RESOLVED_FILTER;
            PackageManager pm = activity
                    .getPackageManager();

            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,
                    flags);
            if (resolveInfos.size() > 0) {
                activity.startActivity(intent);
                success = true;
            } else {
                if (item.startsWith("fb://")) {
                    item = item.replace("fb://",
                            "http://www.facebook.com/");
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(item));
                    activity.startActivity(intent);
                    success = true;
                } else if (item.startsWith("whatsapp://")) {
                    item = "https://play.google.com/store/apps/details?id=com.whatsapp";
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(item));
                    activity.startActivity(intent);
                    success = true;
                } else if (item.startsWith("airmedia://")) {
                    // AirMedia is opened through the installed package's launch intent rather than
                    // the URI; if no launch intent is found, its store page is opened.
                    String apckageName = "com.crestron.airmedia";

                    intent = activity.getPackageManager()
                            .getLaunchIntentForPackage(apckageName);
                    if (intent != null) {
                        activity.startActivity(intent);
                        success = true;
                    } else {
                        item = "https://play.google.com/store/apps/details?id=com.crestron.airmedia";
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(item));
                        activity.startActivity(intent);
                        success = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.errorWithThrowable("DialogFactory", "Error openExternalLink", e);
            // The error text is followed directly by the item, which may already have been
            // rewritten to a fallback address.
            CharSequence toast = activity.getString(
                R.string.error_opening_external_link) + item;
            createAlertDialog(activity, toast, null).show();
        }
        return success;
    }
}
