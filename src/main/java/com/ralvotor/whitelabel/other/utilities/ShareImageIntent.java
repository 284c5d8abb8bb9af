/*
 * Builds an off-screen share card for a news story, captures it as a bitmap and hands it, with
 * share text, to a share chooser. The constructor inflates the card into the given container and
 * starts a Picasso load of the story image. ShareImageTarget and then GrayscaleImageTarget fill
 * the card and call captureAndShare, which snapshots the layout after a short delay. The snapshot
 * goes straight to shareContent, or first through a Firebase dynamic link when the feature config
 * enables linking. shareContent builds the intent, opens the system chooser or CustomShareDialog,
 * and empties the container.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.ralvotor.whitelabel.CustomShare.CustomShareDialog;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;

import app.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShareImageIntent {

    /**
     * Holds the inflated card; it is made invisible while the card is built, and emptied and
     * hidden once sharing is launched.
     */
    private LinearLayout container;
    private NewsStory story;
    /**
     * Cast from the constructor's Context, so callers must pass an Activity; both image targets
     * read it for Picasso and display metrics.
     */
    Activity activity;
    /**
     * Full image URL, or the thumbnail URL when that is empty; set in populateShareCard and read
     * by both targets for logging and for the background load.
     */
    String imageUrl;
    /**
     * Picks one target app, compared case-insensitively: "fbShare", "gmailShare", "twitterShare",
     * "whatsappShare" or "instagramShare"; any other value leaves the intent open to every app.
     */
    private String shareType;
    /**
     * Null when the platform config has none; nativeShare then stays false and dynamic links are
     * not used.
     */
    private FeaturesConfig featuresConfig;
    /**
     * True opens the system chooser; false opens CustomShareDialog.
     */
    private boolean nativeShare = false;

    public ShareImageIntent(Context activity, NewsStory story, LinearLayout container, String shareType) {
        this.activity = (Activity) activity;
        this.story = story;
        this.container = container;
        this.shareType = shareType;
        if (AppConfiguration.getInstance().platFormConfig.featuresConfig != null) {
            featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
            nativeShare = featuresConfig.isNativeShare;
        }
        // Inflation and image loading start here, so the share flow begins as soon as the object
        // is built.
        populateShareCard();
    }

    /**
     * Wraps sharingLink in a dynamic link, then shares bitmap with either a short link fetched
     * asynchronously or a long link built locally. Requires featuresConfig and its dynamic linking
     * config to be non-null, which captureAndShare checks before calling.
     */
    private void buildDynamicLink(final Bitmap bitmap, String sharingLink) {
        LogUtil.debugTagged("LOG_TAG", "buildDynamicLink ");
        DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink();
        builder.setLink(Uri.parse(sharingLink));
        builder.setAndroidParameters(new DynamicLink.AndroidParameters.Builder("com.example.epaper")
                .setMinimumVersion(0)
                .build());

        if (Helper.isNotEmpty(featuresConfig.getDynamicLinkingConfig().getDomainPreFix())) {
            builder.setDomainUriPrefix(featuresConfig.getDynamicLinkingConfig().getDomainPreFix());
        } else {
            builder.setDomainUriPrefix("https://" + activity.getString(R.string.deep_link_host));
        }

        // iOS parameters are added only when a bundle id is configured.
        if (Helper.isNotEmpty(featuresConfig.getDynamicLinkingConfig().getIosBundle())) {
            builder.setIosParameters(new DynamicLink.IosParameters.Builder(featuresConfig.getDynamicLinkingConfig().getIosBundle()).build());
        }
        if (featuresConfig.getDynamicLinkingConfig().isShortLink()) {
            builder.buildShortDynamicLink()
                    .addOnCompleteListener(activity, (@NonNull Task<ShortDynamicLink> task) -> {
                        if (task.isSuccessful()) {
                            // A successful task with a result only logs here; the success listener
                            // below does the sharing.
                            if (task.getResult() != null) {
                                Uri shortLink = task.getResult().getShortLink();
                                Uri flowchartLink = task.getResult().getPreviewLink();
                                LogUtil.debugTagged("LOG_TAG", "shortLink: " + shortLink);
                                LogUtil.debugTagged("LOG_TAG", "flowchartLink: " + flowchartLink);
                            } else {
                                LogUtil.debugTagged("LOG_TAG", "error");
                                // Without a usable short link, this falls back to the long link
                                // built from the same builder.
                                shareDynamicLink(bitmap, builder);
                            }

                        } else {
                            LogUtil.debugTagged("LOG_TAG", "error");
                            shareDynamicLink(bitmap, builder);
                        }
                    })
                    .addOnFailureListener(activity, exception -> LogUtil.debugTagged("LOG_TAG", exception.getLocalizedMessage()))
                    .addOnSuccessListener(activity, shortDynamic ->
                    {
                        LogUtil.debugTagged("LOG_TAG", "shortDynamic Link: " + shortDynamic.getShortLink());
                        shareContent(bitmap, shortDynamic.getShortLink().toString());
                    });
        } else {
            // With short links off, the long link is built locally and no network call is made.
            shareDynamicLink(bitmap, builder);
        }


    }

    /**
     * Builds an ACTION_SEND intent with the story text and, when bitmap is non-null, the bitmap as
     * a cached JPEG stream. The text is the title (unless hidden), share URL, footer and app URL,
     * one per line; e.g. title "Rain", URL "u", footer "f" and app URL "a" give "Rain\nu\nf\na".
     */
    @NonNull
    private Intent createShareIntent(Bitmap bitmap) {
        String subject = story.title;
        // featuresConfig may be null here, so the title is kept unless the config exists and sets
        // the hide flag.
        String shareTitle = (featuresConfig == null || !featuresConfig.hideStoryTitleFromShareText ? story.title + "\n" : "") + story.shareUrl + "\n" + Helper.getShareFooterText(activity) +
                "\n" + AppConfiguration.getInstance(activity).appUrl;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (bitmap != null) {
            shareIntent.setType("image/*");
            Uri uri = saveBitmapToCache(bitmap, activity);
            shareIntent.putExtra(Intent.EXTRA_STREAM, saveBitmapToCache(bitmap, activity));
            // The read grant lets the receiving app open the FileProvider content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When the cache write failed, uri is null and the intent carries no data URI, only
            // the image type and the text.
            if (uri != null)
                shareIntent.setDataAndType(uri, activity.getContentResolver().getType(uri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            shareIntent.setType("text/plain");
        }
        String packageName = "";
        // Narrows the intent to one installed app matching shareType; when findPackageName returns
        // null, the intent stays open to any app.
        if (Helper.isNotEmpty(shareType)) {
            if (shareType.equalsIgnoreCase("fbShare")) {
                packageName = findPackageName(shareIntent, "com.facebook.katana");
                if (packageName != null) {
                    shareIntent.setPackage(packageName);
                }
            } else if (shareType.equalsIgnoreCase("gmailShare")) {
                packageName = findPackageName(shareIntent, "com.google.android.gm");
                if (packageName != null) {
                    shareIntent.setPackage(packageName);
                }
            } else if (shareType.equalsIgnoreCase("twitterShare")) {
                packageName = findPackageName(shareIntent, "com.twitter.android");
                if (packageName != null) {
                    shareIntent.setPackage(packageName);
                }
            } else if (shareType.equalsIgnoreCase("whatsappShare")) {
                packageName = findPackageName(shareIntent, "com.whatsapp");
                if (packageName != null) {
                    shareIntent.setPackage(packageName);
                }
            } else if (shareType.equalsIgnoreCase("instagramShare")) {
                packageName = findPackageName(shareIntent, "com.instagram.android");
                if (packageName != null) {
                    shareIntent.setPackage(packageName);
                }
            }

        }
        return shareIntent;
    }

    /**
     * Same as createShareIntent, but the text is only the optional title and sharingLink.
     * featuresConfig must be non-null: only the dynamic-link path passes a non-empty link, and
     * captureAndShare reaches that path only after checking the config.
     */
    @NonNull
    private Intent createShareIntentWithLink(Bitmap bitmap, String sharingLink) {
        String subject = story.title;
        String shareTitle = (!featuresConfig.hideStoryTitleFromShareText ? story.title + "\n" : "") + sharingLink;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if (bitmap != null) {
            shareIntent.setType("image/*");
            Uri uri = saveBitmapToCache(bitmap, activity);
            shareIntent.putExtra(Intent.EXTRA_STREAM, saveBitmapToCache(bitmap, activity));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (uri != null)
                shareIntent.setDataAndType(uri, activity.getContentResolver().getType(uri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            shareIntent.setType("text/plain");
        }
        String packageName = "";
        if (Helper.isNotEmpty(shareType)) {
            if (shareType.equalsIgnoreCase("fbShare")) {
                packageName = findPackageName(shareIntent, "com.facebook.katana");
                if (packageName != null) {
                    shareIntent.setPackage(packageName);
                }
            } else if (shareType.equalsIgnoreCase("gmailShare")) {
                packageName = findPackageName(shareIntent, "com.google.android.gm");
                if (packageName != null) {
                    shareIntent.setPackage(packageName);
                }
            } else if (shareType.equalsIgnoreCase("twitterShare")) {
                packageName = findPackageName(shareIntent, "com.twitter.android");
                if (packageName != null) {
                    shareIntent.setPackage(packageName);
                }
            } else if (shareType.equalsIgnoreCase("whatsappShare")) {
                packageName = findPackageName(shareIntent, "com.whatsapp");
                if (packageName != null) {
                    shareIntent.setPackage(packageName);
                }
            } else if (shareType.equalsIgnoreCase("instagramShare")) {
                packageName = findPackageName(shareIntent, "com.instagram.android");
                if (packageName != null) {
                    shareIntent.setPackage(packageName);
                }
            }

        }
        return shareIntent;
    }

    /**
     * Writes bitmap as a quality-90 JPEG to images/image.jpeg in the app cache, replacing the file
     * on every call. Returns a content URI from FileProvider with authority
     * "<package>.fileprovider", which must match a provider declared for the app, or null on
     * IOException.
     */
    private Uri saveBitmapToCache(Bitmap bitmap, Context context) {
        try {
            File cachePath = new File(context.getCacheDir(), "images");
            // Creates the images folder on first use.
            if (!cachePath.isDirectory()) {
                cachePath.mkdirs();
            }
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.jpeg");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
            File sdCard = context.getCacheDir();
            File dir = new File(sdCard, "images");
            File file = new File(dir, "image.jpeg");
            Uri bmpUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            return bmpUri;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the view's drawing cache into a new bitmap so the result outlives disabling the
     * cache; returns null if any step throws.
     */
    private Bitmap captureViewBitmap(View view) {
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Text-only intent, used as the alternate intent in CustomShareDialog.
     */
    private Intent createDefaultShareIntent() {
        return createShareIntent(null);
    }

    /**
     * Returns the package of the first activity resolving shareIntent whose lower-cased package
     * name contains packageName. Returns null when none match or the query throws.
     */
    private String findPackageName(Intent shareIntent, String packageName) {
        try {
            List<ResolveInfo> resInfos = activity.getPackageManager()
                    .queryIntentActivities(shareIntent, 0);
            if (!resInfos.isEmpty()) {
                for (ResolveInfo resInfo : resInfos) {
                    ActivityInfo mActivityInfo = resInfo.activityInfo;
                    if (mActivityInfo.packageName.toLowerCase().contains(packageName)) {
                        return mActivityInfo.packageName;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts a capture of layout 100 ms later on the calling thread's looper, giving the views just
     * filled time for a layout pass. With deferShare true the card is only captured. With false it
     * is shared, through a dynamic link when the config enables it, or else with an empty link so
     * shareContent uses the story's own share URL.
     */
    final void captureAndShare(final LinearLayout layout, final boolean deferShare) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout.getHeight();
                layout.getWidth();
                layout.getMeasuredHeight();
                layout.getMeasuredWidth();
                Bitmap bitmap = captureViewBitmap(layout);
                if (!deferShare) {
                    // All three checks must pass; a null featuresConfig or linking config falls
                    // back to a plain share.
                    if (featuresConfig != null && featuresConfig.getDynamicLinkingConfig() != null && featuresConfig.getDynamicLinkingConfig().isStatus())
                        buildDynamicLink(bitmap, story.shareUrl);
                    else
                        shareContent(bitmap, "");
                }
            }
        }, 100);

    }

    /**
     * Logs the share, picks the intent by whether a link is present, shows the chooser and clears
     * the card. A null or empty link selects createShareIntent, whose text carries story.shareUrl
     * instead.
     */
    private void shareContent(Bitmap bitmap, String sharingLink) {
        if (story != null) {
            AnalyticsTracker
                    .getInstance(activity)
                    .logPostShare(story);
        }
        Intent shareIntent;
        if (Helper.isNotEmpty(sharingLink)) {
            shareIntent = createShareIntentWithLink(bitmap, sharingLink);
        } else {
            shareIntent = createShareIntent(bitmap);
        }
        if (nativeShare) {
            activity.startActivity(Intent.createChooser(shareIntent, "Share image via..."));

        } else {
            CustomShareDialog chooserDialog = new CustomShareDialog(activity);
            chooserDialog.setShareIntent(shareIntent);
            // The dialog also gets a text-only intent, tied to the package named here.
            chooserDialog.setAlternateIntent(createDefaultShareIntent(), "com.twitter.android");
            chooserDialog.show();

        }
        // Runs right after the chooser or dialog is shown; the bitmap was captured earlier, so
        // removing the card does not change what is shared.
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }


    /**
     * Inflates the share card into the container and fills in the title, excerpt, logos and
     * images. It then starts the image load whose callbacks trigger the share or, with no image,
     * shares straight away.
     */
    private void populateShareCard() {
        container.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.share_story_layout, null, true);
        container.addView(view);

        // INVISIBLE keeps the card in layout, so it is measured and can be drawn to a bitmap
        // without being shown; GONE would leave it with no size.
        container.setVisibility(View.INVISIBLE);
        TextView featuredCellTitle = (TextView) view.findViewById(R.id.featuredCellTitle);
        TextView description = (TextView) view.findViewById(R.id.description);
        CardView cardHolder = (CardView) view.findViewById(R.id.cardLayout);
        ImageView featuredCellImageView = (ImageView) view.findViewById(R.id.featuredCellImageView);//background

        ImageView featuredCellCentreImageView = (ImageView) view.findViewById(R.id.featuredCellCentreImageView);
        ImageView bottombannerIV = (ImageView) view.findViewById(R.id.bottomLogoIV);
        ImageView topbannerIV = (ImageView) view.findViewById(R.id.logoIV);
        ImageView appleBannerIV = (ImageView) view.findViewById(R.id.appleIV);
        FrameLayout imageFrameLayout = (FrameLayout) view.findViewById(R.id.imageFL);

        // Both logo views load the same image; share_card_logo below decides which one shows.
        String appWideLogo = AppConfiguration.getInstance(activity).appWideLogo;
        if (appWideLogo != null && !TextUtils.isEmpty(appWideLogo)) {
            Picasso.with(activity).load(appWideLogo)
                    .placeholder(R.drawable.splash_text)
                    .into(topbannerIV);
            Picasso.with(activity).load(appWideLogo)
                    .placeholder(R.drawable.splash_text)
                    .into(bottombannerIV);
        }
        RelativeLayout topBannerLayout = (RelativeLayout) view.findViewById(R.id.topBannerRL);
        LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parentLL);
        // The string "1", in any case, shows the top banner and hides the bottom logo; any other
        // value does the reverse.
        if (activity.getResources().getString(R.string.share_card_logo).equalsIgnoreCase("1")) {
            topBannerLayout.setVisibility(View.VISIBLE);
            bottombannerIV.setVisibility(View.GONE);
        } else {
            topBannerLayout.setVisibility(View.GONE);
            bottombannerIV.setVisibility(View.VISIBLE);
        }
        if (activity.getResources().getString(R.string.apple_card_logo).equalsIgnoreCase("1")) {
            appleBannerIV.setVisibility(View.VISIBLE);
        } else {
            appleBannerIV.setVisibility(View.GONE);
        }
        if (story.excerpt != null && !story.excerpt.isEmpty()) {
            description.setVisibility(View.VISIBLE);
            description.setText(story.excerpt);
        } else {
            description.setVisibility(View.GONE);
        }

        featuredCellTitle.setText(story.title);
        String nImage = story.fullImage;
        // Falls back to the thumbnail when the full image URL is empty.
        if (!Helper.isNotEmpty(nImage)) {
            nImage = story.thumbImage;
        }
        imageUrl = nImage;
        if (Helper.isNotEmpty(imageUrl)) {
            try {
                ShareImageTarget target = new ShareImageTarget(this, featuredCellCentreImageView, imageFrameLayout, parentLayout, featuredCellImageView);
                // Picasso holds a Target only weakly, so the tag keeps this one reachable until a
                // callback clears it.
                featuredCellCentreImageView.setTag(target);
                Picasso.with(activity)
                        .load(imageUrl)
                        .placeholder(R.drawable.placeholder_default_image)
                        .into(target);
            } catch (Exception e) {
                e.printStackTrace();
                featuredCellCentreImageView.setImageResource(R.drawable.placeholder_default_image);
                captureAndShare(parentLayout, false);

            }
        } else {
            // With no image URL, both image views are hidden and a text-only card is shared.
            featuredCellCentreImageView.setVisibility(View.GONE);
            featuredCellImageView.setVisibility(View.GONE);
            captureAndShare(parentLayout, false);

        }


    }

    /**
     * Shares bitmap with the long dynamic link built locally from builder, without a network call.
     */
    private void shareDynamicLink(Bitmap bitmap, DynamicLink.Builder builder) {
        shareContent(bitmap, builder.buildDynamicLink().getUri().
                toString());
    }
}
