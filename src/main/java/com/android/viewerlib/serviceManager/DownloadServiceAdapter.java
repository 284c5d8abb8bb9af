/*
 * Binds each row of the download table to a grid card that shows the title, thumbnail, size on
 * disk and download percentage. Taps on the card and on its delete button go back to the owning
 * DownloadServiceActivity. The card's tag holds the volume id and the delete button's tag the row
 * _id, and the listeners read these back to identify the row.
 */
package com.android.viewerlib.serviceManager;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.cursoradapter.widget.CursorAdapter;

import com.android.viewerlib.R;
import com.android.viewerlib.downloadmanager.PathHelper;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.views.MyTextView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class DownloadServiceAdapter extends CursorAdapter {

    private static final String TAG = "com.example.app.core.NotificationAdapter";

    private DownloadServiceActivity _instance;
    private Context mContext;
    private Cursor cursor;


    /**
     * The context must be a DownloadServiceActivity, or the cast throws ClassCastException. The
     * flags argument is ignored and 0 is passed to super.
     */
    public DownloadServiceAdapter(Context context, Cursor c, int flags) {
        super(context, c, 0);
        mContext = context;
        _instance = (DownloadServiceActivity) context;
        cursor = c;
    }

    //we dont need this method so just implement empty
    public void update(Cursor cursorToAdd) {

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing false for attachToRoot leaves attaching the view to the GridView.
        return LayoutInflater.from(context).inflate(R.layout.download_service_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, final Cursor cursor) {
        RelativeLayout rlContainer = (RelativeLayout) view.findViewById(R.id.rlContainer);
        FrameLayout cv = (CardView) view.findViewById(R.id.cv);
        ImageView iv_item_image = (ImageView) view.findViewById(R.id.iv_item_image);
        TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
        TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        ProgressBar progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
        ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
        MyTextView iv_clear = (MyTextView) view.findViewById(R.id.iv_clear);


        cv.setTag(cursor.getString(cursor.getColumnIndex("vid")));
        iv_delete.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
        iv_clear.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
        final String volume_id;
        final String title;
        String image_link;
        int is_processed;
        int downloadpages;
        int totalpages;
        int percent;

        volume_id = cursor.getString(cursor.getColumnIndex("vid"));
        title = cursor.getString(cursor.getColumnIndex("name"));
        image_link = cursor.getString(cursor.getColumnIndex("thumbURL"));
        is_processed = cursor.getInt(cursor.getColumnIndex("is_processed"));
        downloadpages = cursor.getInt(cursor.getColumnIndex("downloadPages"));
        totalpages = cursor.getInt(cursor.getColumnIndex("totalPages"));

        // Integer percentage of pages downloaded. For example, 37 of 120 pages gives 3700 / 120 =
        // 30. A total of 0 gives 0 and avoids dividing by zero.
        if (totalpages > 0) {
            percent = downloadpages * 100 / totalpages;
        } else {
            percent = 0;
        }

        tv_item_name.setText(title);
        String path = PathHelper.getVolumeDirFullPath(context, volume_id);
        long filesize = Helper.getFileSize(new File(path));
        // Whole megabytes, rounded down: 1.5 MB shows as "1 MB", and anything under 1 MB hides the
        // label.
        long size_mb = filesize / (1024 * 1024);
        if (size_mb > 0) {
            iv_clear.setVisibility(View.VISIBLE);
            iv_clear.setText(size_mb + " MB");
        } else {
            iv_clear.setVisibility(View.GONE);
        }
        // When there is no image link, any pending load is cancelled and the image is cleared, so
        // a recycled view does not show the previous row's thumbnail.
        if (image_link != null) {
            String finalImageUrl = Helper.getChunkFinalUrlV2(image_link);
            Picasso.with(mContext).load(finalImageUrl).into(iv_item_image);
        } else {
            Picasso.with(mContext).cancelRequest(iv_item_image);
            iv_item_image.setImageDrawable(null);
        }

        // Finished rows show 100%. Otherwise the percentage is capped at 100, for example when
        // downloadPages exceeds totalPages.
        if (is_processed == 1 && totalpages == downloadpages) {
            progressbar.setIndeterminate(false);
            progressbar.setProgress(100);
            tv_progress.setText("100%");
        } else {
            if (percent > 100) {
                progressbar.setIndeterminate(false);
                progressbar.setProgress(100);
                tv_progress.setText("100%");
            } else {
                progressbar.setIndeterminate(false);
                progressbar.setProgress(percent);
                tv_progress.setText(percent + "%");
            }
        }


        // The card's tag is the volume id, which is passed to ItemClick1 to open the viewer.
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int intValue = Integer.parseInt(v.getTag().toString());
                String ItemVolumeId = v.getTag().toString();
                _instance.ItemClick1(ItemVolumeId);
            }
        });

        // Reads the row _id from the tag and passes it to deleteItem, which asks for confirmation
        // before deleting.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helper.AnalyticsEvent(mContext, "Download Delete : ", "" + volume_id, "My Downloads", 0);
                int id = Integer.parseInt(v.getTag().toString());
                _instance.deleteItem(id);
            }
        });



    }

}
