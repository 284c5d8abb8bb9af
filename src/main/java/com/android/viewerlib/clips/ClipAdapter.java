/*
 * Supplies full-screen clip pages to a ViewPager from a list of Clips. For each position,
 * instantiateItem inflates a page and fills in the title, volume, time-ago date and optional
 * caption. It then loads the image with Picasso, wires the click handlers, adds the page to the
 * container and returns the page view itself, which isViewFromObject matches by identity and
 * destroyItem removes. The view fields are shared by all pages and are overwritten on every
 * instantiateItem call, so they point at the most recently built page. Clicks open the clip image
 * screen, broadcast CALL_PUBLICATION, or start the add-to-clipbook flow.
 */
package com.android.viewerlib.clips;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.viewerlib.R;
import com.android.viewerlib.Viewerlib;
import com.android.viewerlib.constant.VIEWERBroadcastConstant;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.utility.RWViewerLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClipAdapter extends PagerAdapter {

    private static String TAG = "com.ralvotor.app.v3.adapter.ClipAdapter";

    /**
     * Used for starting activities and toasts; the constructor stores the same object in _context.
     */
    private RWClipGalleryActivity _activity;
    private ArrayList<Clips> _clipsList = new ArrayList<>();
    private LayoutInflater inflater;
    private String _usertoken;
    private RelativeLayout rlClipMeta, rlClipImage;
    private LinearLayout ll_clip_meta;
    private TextView tvTitle, tvDate, tvVolume, tvClipCat, tvClipDesc;
    private Button btn_addtoclipbook;

    private Context _context;

    /**
     * Keeps the caller's list reference rather than a copy. getCount reads its size on each call,
     * so the list must be non-null and later changes by the caller are seen here.
     */
    public ClipAdapter(final RWClipGalleryActivity activity , ArrayList<Clips> clipsList, String usertoken) {
        _activity = activity;
        _context = activity;
        _clipsList = clipsList;
        _usertoken = usertoken;



    }

    @Override
    public int getCount() {
        return _clipsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // position must lie within the list; get throws for an out-of-range index.
        final Clips clip = _clipsList.get(position);
        RWViewerLog.d(TAG, " instantiateItem position = " + position);

        final String clipUrl = _clipsList.get(position).getOriginalUrl();
        RWViewerLog.d(TAG, "clip url>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + clipUrl);

        inflater = (LayoutInflater) _activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate a layout resource to view
        final View viewLayout = inflater.inflate(R.layout.clip_fullscreen, container, false);

        // Get a reference to the ImageView
        ImageView imageView = (ImageView) viewLayout.findViewById(R.id.imgWebDisplay);

        rlClipImage = (RelativeLayout) viewLayout.findViewById(R.id.rl_clipimage);
        ll_clip_meta = (LinearLayout) viewLayout.findViewById(R.id.ll_clip_meta);

        tvClipDesc = (TextView) viewLayout.findViewById(R.id.tvClipDesc);
        btn_addtoclipbook = (Button) viewLayout.findViewById(R.id.btn_addtoclipbook);

        //added For clipbook
        if (Viewerlib.getInstance().isEnabledClipbook()) {
            btn_addtoclipbook.setVisibility(View.VISIBLE);
        } else {
            btn_addtoclipbook.setVisibility(View.GONE);

        }

        tvTitle = (TextView) viewLayout.findViewById(R.id.tvTitle);
        tvVolume = (TextView) viewLayout.findViewById(R.id.tvVolume);
        tvDate = (TextView) viewLayout.findViewById(R.id.tvDate);

        // The progress view is hidden only after a successful load; on error it stays visible,
        // since onError does nothing.
        Picasso.with(_context)
                .load(clipUrl)
                .into(imageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        viewLayout.findViewById(R.id.pbProgressFull).setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        // clip caption
        RWViewerLog.d(TAG, " clip caption >>>>" + clip.getCaption() + "    " + clip.getTitleName());
        // The caption is shown only when it is non-null, non-empty and not the literal text null
        // in any letter case; otherwise tvClipDesc keeps the visibility set in the layout.
        if (clip.getCaption() != null && !clip.getCaption().isEmpty() && !clip.getCaption().equalsIgnoreCase("null")) {
            tvClipDesc.setVisibility(View.VISIBLE);
            tvClipDesc.setText(clip.getCaption());
        }

        //title
        tvTitle.setText(clip.getTitleName());

        //volume
        tvVolume.setText(clip.getVolumeName());

        //datetime
        CharSequence _time = Helper.getTimeAgoString(clip.getCreated());
        tvDate.setText(_time);

        // opening titlescreen
        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RWViewerLog.d(TAG, "opening title screen>>");

                Intent _intentTitleSelected = new Intent(VIEWERBroadcastConstant.CALL_PUBLICATION);
                _intentTitleSelected.putExtra("publication_id", clip.getTitleId());
                _context.sendBroadcast(_intentTitleSelected);

            }
        });

        btn_addtoclipbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order: network first, then a stored token. With no token the
                // user is told to log in, and if the library has a login class configured, that
                // activity is started.
                if (!Helper.isNetworkAvailable(_context)) {
                    Helper.ShowToast(_activity, "Sorry, no internet connectivity.");
                } else {
                    if (Helper.getRWToken(_context) == null) {

                        Helper.ShowToast(_activity, "Please login to add clip to clipbook.");

                        if (Viewerlib.getInstance().getLoginClass() != null) {
                            Intent i = new Intent(_activity, Viewerlib.getInstance().getLoginClass());
                            _activity.startActivity(i);
                        }

                    } else {

                        RWViewerLog.d(TAG, "opening clipbook list pop up>>");

                        // Only a user with a stored token reaches here; the popup receives the id
                        // of the clip to add.
                        Intent intent = new Intent(_context, RWClipbookListPopupActivity.class);
                        intent.putExtra("clip_id", clip.getId());
                        _context.startActivity(intent);

                    }
                }


            }
        });


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RWViewerLog.d(TAG, "opening clip webview>>");

                // Tapping the image opens the image screen with the same original URL that the
                // pager image was loaded from.
                Intent intent = new Intent(_context, RWClipImageActivity.class);
                intent.putExtra("clip_image_url", clipUrl);
                _context.startActivity(intent);

            }
        });


        // Add the view to the ViewPager
        container.addView(viewLayout);
        // Called after the page is added, so the global layout listener is registered on
        // ll_clip_meta while that field points at this page.
        setClipMetaPadding();

        return  viewLayout;


    }

    /**
     * @param container The containing View from which the page will be removed.
     * @param position  The page position to be removed.
     * @param object    The same object that was returned by
     *                  {@link #instantiateItem(ViewGroup, int)}.
     */
    @Override
    public void destroyItem(ViewGroup container, int position,  Object object) {
        // Removes the page view that instantiateItem returned; the cast requires the root of
        // clip_fullscreen to be a RelativeLayout.
        container.removeView((RelativeLayout) object);
    }


    private void setClipMetaPadding(){
        ll_clip_meta.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Ensure you call it only once :
                ll_clip_meta.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Here you can get the size :)
                int ll_meta_height = ll_clip_meta.getMeasuredHeight();
                float _density = _context.getResources().getDisplayMetrics().density;

                // The measured height in pixels is multiplied by the screen density. For example,
                // a block 100 px tall on a density 2.0 screen gives 200, which is only logged.
                int paddingpixel = (int)(ll_meta_height * _density);

                RWViewerLog.d(TAG,"clip meta height >>" +paddingpixel);

            }
        });


    }

}
