/*
 * Binds a banner-style Category to a CardView and ImageView. bindView stores both views and
 * installs a click handler that dispatches on the category's designType string. For E-paper,
 * custom-category and live-TV banners, it also sizes the card from the banner's image ratio and
 * margins and then loads the banner image with Picasso. Every branch shares the context and
 * category given to the constructor. The live-TV and horoscope branches cast the context to
 * Activity, so they need an Activity context.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.FeedActivities.NotificationHubActivity;
import com.ralvotor.whitelabel.FeedActivities.PopularNewsActivity;
import com.ralvotor.whitelabel.Horoscope.HoroscopeDetailsActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.CustomCategoryBanner;
import com.ralvotor.whitelabel.entity.designConfigs.E_PaperCategory;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvCategory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.quarifen.epaper.R;
import com.squareup.picasso.Picasso;

public class BannerCardPresenter {
    private Context context;
    private Category category;
    private CardView cardView;
    private ImageView imageView;

    public BannerCardPresenter(Context context, Category category) {
        this.context = context;
        this.category = category;
    }

    private void openEPaper() {
        Helper.openEPaperScreen(this.context);
    }

    public void bindView(CardView cardView, ImageView imageView) {
        this.cardView = cardView;
        this.imageView = imageView;
        Category category = this.category;
        // Only the three banner subclasses give a non-null bannerCategory. Any other Category
        // skips sizing and image loading, and its web_link_banner branch does nothing.
        BannerCategory bannerCategory = ((category instanceof E_PaperCategory) || (category instanceof CustomCategoryBanner) || (category instanceof LiveTvCategory))
                ? (BannerCategory) this.category : null;
        // Matching ignores case and runs top to bottom; a designType that matches no branch makes
        // the click do nothing.
        cardView.setOnClickListener(view -> {
            if (((Category) this.category).designType.equalsIgnoreCase("epaper")) {
                openEPaper();
            } else if (((Category) this.category).designType.equalsIgnoreCase("livetv")) {
                Helper.openLiveTv((Activity) context);
            } else if (((Category) this.category).designType.equalsIgnoreCase("notification_hub")) {
                context.startActivity(new Intent(context, NotificationHubActivity.class));
            }else if (((Category) this.category).designType.equalsIgnoreCase("horoscope_banner")) {
                ((Activity) context).startActivityForResult(new Intent(context, HoroscopeDetailsActivity.class), 103);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.bottom_up);
            }else if (((Category) this.category).designType.equalsIgnoreCase("popularPost")) {
                context.startActivity(new Intent(context, PopularNewsActivity.class));
            } else if (((Category) this.category).designType.equalsIgnoreCase("web_link_banner")) {
                if (bannerCategory != null) {
                    // External URLs go to the system VIEW intent; anything else opens in
                    // WebViewActivity with the URL in the "url" extra.
                    if (Helper.isExternalUrl(bannerCategory.tvUrl)) {
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(bannerCategory.tvUrl)));
                    } else {
                        context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", bannerCategory.tvUrl));
                    }
                }
            } else if (((Category) this.category).designType.equalsIgnoreCase("custom_cat")) {
                CustomCategoryBanner customCategoryBanner2;
                Category category4 = this.category;
                // Only a real CustomCategoryBanner is handled; any other type whose designType is
                // custom_cat is ignored without feedback.
                if (category4 instanceof CustomCategoryBanner) {
                    customCategoryBanner2 = (CustomCategoryBanner) category4;
                } else {
                    customCategoryBanner2 = null;
                }
                if (customCategoryBanner2 != null) {
                    Category customCatObj = customCategoryBanner2.customCatObj;
                    // The nested category goes to CustomCategoryActivity as the
                    // "custom_cat_object" extra; when it is null, a short error toast is shown
                    // instead.
                    if (customCatObj != null) {
                        context.startActivity(new Intent(context, CustomCategoryActivity.class).putExtra("custom_cat_object", customCatObj));
                    } else
                        try {
                            Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                }
            }
        });
        if (bannerCategory != null) {
            int screenWidth = Helper.getDisplayMetrics(this.context).widthPixels;
            // Ratio text is "width,height"; "16,9" applies unless imageRatio passes
            // Helper.isValidString.
            String ratio = "16,9";
            if (Helper.isValidString(bannerCategory.imageRatio)) {
                ratio = bannerCategory.imageRatio;
            }
            String[] ratioParts = ratio.split(",");
            // Both parts go through the same dp-to-pixel conversion, so their quotient equals the
            // raw ratio; for "16,9" it is 0.5625.
            double ratioHeight = Helper.convertDpToPixel(this.context, Float.parseFloat(ratioParts[1]));
            double ratioWidth = Helper.convertDpToPixel(this.context, Float.parseFloat(ratioParts[0]));
            float[] margin = bannerCategory.margin;
            // margin holds left, top, right and bottom in that order, matching setMargins below,
            // so it needs at least four entries. Example: a 1080 px width with margins of 16 and
            // 16 leaves 1048, and 0.5625 × 1048 = 589.5, which is stored as 589.
            double availableWidth = screenWidth - (margin[0] + margin[2]);

            // Card height follows the banner's image ratio over the available width
            double height = ((ratioHeight / ratioWidth) * availableWidth);

            // The cast requires the card's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            layoutParams.setMargins((int) margin[0], (int) margin[1], (int) margin[2], (int) margin[3]);

            int minimumHeight = cardView.getMinimumHeight();
            // The card never drops below its minimum height, even when the ratio gives less.
            if (height > minimumHeight) {
                layoutParams.height = (int) height;
            } else {
                layoutParams.height = minimumHeight;
            }

            String bannerUrl = bannerCategory.banner;
            // A null or empty banner URL leaves the ImageView unchanged.
            if (bannerUrl != null && !TextUtils.isEmpty(bannerUrl)) {
                Picasso.with(this.context).load(bannerCategory.banner).into(imageView);
            }
        }
    }
}
