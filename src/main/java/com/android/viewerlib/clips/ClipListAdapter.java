/*
 * Builds one grid row per clip: it sizes the thumbnail from the clip's crop coordinates and the
 * screen-derived column width, loads the image with Picasso, opens RWClipGalleryActivity on tap
 * and, when enabled, offers deletion. A delete runs from the row's delete icon to a confirmation
 * dialog, which stores the row index in clipToDeleteIndex, then to a POST sent through MyVolley
 * with this adapter as the mediator. VResponse removes the stored index from _clipsList on success
 * and refreshes the grid. The constructor measures the screen through an Activity cast, so the
 * context must be an Activity. Only one pending deletion index is held at a time.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.viewerlib.R;
import com.android.viewerlib.grid.StaggeredGridView;
import com.android.viewerlib.helper.APIURLHelper;
import com.android.viewerlib.helper.Helper;
import com.android.viewerlib.volley.MyVolley;
import com.android.viewerlib.volley.iMyVolleyMediator;
import com.android.volley.VolleyError;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter class for Clips
 *
 */
public class ClipListAdapter extends BaseAdapter implements iMyVolleyMediator {

    /**
     * Tag handed to MyVolley with every delete request; the callbacks below do not branch on it.
     */
    private static final String DELETE_CLIP_VOLLEY_TAG = "delete.clip.volley.tag";
    private Context _context;
    /**
     * The list being shown. getView passes this same object to the gallery intent, and VResponse
     * removes an entry from it after a successful delete.
     */
    public ArrayList<Clips> _clipsList;
    /**
     * Pixel width of one column, computed once in the constructor; every row uses it as its width
     * and as the scale for its height.
     */
    public int _columnWidth;
    private ProgressDialog progressDialog;
    /**
     * Row index of the clip awaiting a delete reply; showItemDeleteAlert sets it and VResponse
     * reads it.
     */
    private int clipToDeleteIndex;
    private StaggeredGridView _lvClipList;
    /**
     * When true, getView makes each row's delete icon visible; when false the icon keeps the
     * visibility set in the layout.
     */
    private Boolean showDelete = false;

    /**
     * The column width is computed here, so _context must already be set before getColumnWidth
     * casts it to Activity.
     */
    public ClipListAdapter(final Context context, ArrayList<Clips> clipsList, Boolean _showDelete) {
        _context = context;
        _clipsList = clipsList;
        _columnWidth = getColumnWidth();
        showDelete = _showDelete;
    }


    /**
     * The reply arrives later in VResponse or VError, because this adapter is passed as the
     * MyVolley mediator. If reading the token throws, the trace is printed and the POST is still
     * sent, possibly without session_key and clip_id.
     */
    private void deleteClip(String clipId) {
        MyVolley myVolley = new MyVolley(_context, this);
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("session_key", Helper.getRWToken(_context));
            params.put("clip_id", clipId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        myVolley.getPOSTJsonObject(APIURLHelper.getAPIBaseURLForPostReq() + "v1/clip/delete", DELETE_CLIP_VOLLEY_TAG, params);
    }

    /**
     * Scales the crop to the column: height = (y1 - y0) * 470 * columnWidth / (300 * (x1 - x0)).
     * For a 300 px column and a crop with x0=0, x1=0.5, y0=0, y1=0.25, width_percentage is 300/150
     * = 2 and the height is 0.25*470*2 = 235. Each coordinate must parse as a double, and x1 must
     * differ from x0 to avoid dividing by zero.
     */
    private int getClipHeight(Clips clip) {
        int original_height = 470;

        double x1 = Double.parseDouble(clip.getx1());
        double x0 = Double.parseDouble(clip.getx0());
        double y1 = Double.parseDouble(clip.gety1());
        double y0 = Double.parseDouble(clip.getyo());
        double width_percentage = (_columnWidth) / (300 * (x1 - x0));
        return (int) ((y1 - y0) * original_height * width_percentage);
    }

    /**
     * Calculates column width.
     *
     * @return width of one grid column in pixels
     */
    private int getColumnWidth() {
        int column_number;
        DisplayMetrics metrics = new DisplayMetrics();
        // Throws ClassCastException if the adapter was built with a non-Activity context.
        Activity activity = (Activity) _context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screen_width = metrics.widthPixels * 1;

        // The isTablet resource chooses three columns on tablets and two otherwise.
        if (_context.getResources().getBoolean(R.bool.isTablet))
            column_number = 3;
        else
            column_number = 2;
        // Subtracts (columns*5 + 30) for each of columns+1 gaps, then divides by the column count.
        // On a 1080 px phone: (1080 - 40*3)/2 = 480. On a 1536 px tablet: (1536 - 45*4)/3 = 452.
        int value = (screen_width - ((column_number * 5)
                + 30) * (column_number + 1))
                / column_number;
        return value;
    }
    /**
     * The index is stored before the dialog appears. A cancelled dialog leaves it set, which is
     * harmless because only a delete reply reads it.
     */
    private void showItemDeleteAlert(final String clip_id, int index) {
        clipToDeleteIndex = index;
        AlertDialog.Builder builder = new AlertDialog.Builder(
                _context);
        builder.setTitle("Delete Clip");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("Are you sure you want to delete clip ");
        // An empty listener is enough, since the dialog dismisses itself on any button.
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int s) {
                    }
                });
        // OK logs an analytics event and sends the request; the list is changed only after the
        // server replies.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int s) {
                Helper.AnalyticsEvent(_context, "clip-delete:", "clicked",
                        "MyClipsActivity", 0);
                deleteClip(clip_id);
            }
        });
        builder.show();
    }

    /**
     * References to one row's views, filled in getView; position records which list entry the row
     * shows.
     */
    public static class Holder {

        private TextView tvTitle;
        private TextView tvVolume;
        private ImageView ivClipThumb;
        private ImageView ivDelete;
        private TextView tvTitleType;
        private TextView tvClipTime;
        private int position;
    }

    @Override
    public int getCount() {
        return _clipsList.size();
    }

    /**
     * Always returns null, so callers must read clips from _clipsList by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * The item id is the position, so ids shift when a clip is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps the backing list without calling notifyDataSetChanged; the caller must trigger the
     * refresh.
     */
    public void setList(ArrayList<Clips> clipslist) {
        _clipsList = clipslist;
    }

    /**
     * Inflates a new layout on every call and never reuses convertView, so each row is built from
     * scratch and the Holder is never cached.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Clips clip = _clipsList.get(position);
        LayoutInflater mInflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = mInflater.inflate(R.layout.clip_list_item, null);

        final View fconvertView = convertView;
        String url = clip.getThumbUrl();
        Holder holder = new Holder();
        holder.position = position;
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
        holder.tvVolume = (TextView) convertView.findViewById(R.id.tvVolume);
        holder.ivClipThumb = (ImageView) convertView.findViewById(R.id.ivClipThumb);
        holder.tvTitleType = (TextView) convertView.findViewById(R.id.tvTitleType);
        holder.tvClipTime = (TextView) convertView.findViewById(R.id.tvClipDate);
        holder.tvTitle.setText(clip.getTitleName());
        holder.tvVolume.setText(clip.getVolumeName());
        holder.tvTitleType.setText(clip.getTitleType());
        holder.tvClipTime.setText(Helper.getTimeAgoString(clip.getCreated()));
        holder.ivClipThumb = (ImageView) convertView.findViewById(R.id.ivClipThumb);
        holder.ivClipThumb.requestLayout();
        // This only ever shows the icon; it never hides it.
        if (showDelete)
            holder.ivDelete.setVisibility(View.VISIBLE);

        // The container and the image both get columnWidth by the computed height, so every
        // thumbnail keeps its crop's aspect within the column.
        int height = getClipHeight(clip);
        LinearLayout.LayoutParams fparams = new LinearLayout.LayoutParams(
                _columnWidth, height);
        fparams.gravity = Gravity.CENTER;
        RelativeLayout rlClipThumb = (RelativeLayout) convertView.findViewById(R.id.rlClipThumb);
        rlClipThumb.setLayoutParams(fparams);
        rlClipThumb.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params = holder.ivClipThumb.getLayoutParams();
        params.height = height;
        params.width = _columnWidth;

        holder.ivClipThumb.setLayoutParams(params);
        // Small clips are loaded from the original image instead of the thumbnail
        boolean downloadHighRes,landscape;
        double y1 = Double.parseDouble(clip.gety1().toString());
        double y0 = Double.parseDouble(clip.getyo().toString());
        double x1 = Double.parseDouble(clip.getx1().toString());
        double x0 = Double.parseDouble(clip.getx0().toString());
        // A crop wider than it is tall counts as landscape; a square crop does not.
        landscape = (x1-x0)>(y1-y0)? true:false;
        // Compares crop area times 100 with a threshold of 5 for landscape and 10 otherwise. A 0.3
        // by 0.1 crop scores 3, under 5, so it loads the original. A 0.2 by 0.2 crop scores 4,
        // under 10, so it also loads the original. A 0.5 by 0.5 crop scores 25 and uses the
        // thumbnail.
        downloadHighRes = (((x1-x0)*(y1-y0)*100) < (landscape?5:10)?true:false);
        // The progress bar is hidden only on success; after an error it stays visible.
        Picasso.with(_context).load((!downloadHighRes ?url:clip.getOriginalUrl())).into(holder.ivClipThumb, new Callback() {
            @Override
            public void onSuccess() {
                fconvertView.findViewById(R.id.pbProgress).setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        });

        // Opens the gallery with the whole list and the tapped position so it can start on that
        // clip.
        holder.ivClipThumb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent clipGalleryRWIntent = new Intent(_context, RWClipGalleryActivity.class);
                clipGalleryRWIntent.putParcelableArrayListExtra("cliplist", _clipsList);
                clipGalleryRWIntent.putExtra("position", position);
                _context.startActivity(clipGalleryRWIntent);

            }
        });
        // The row's position is passed along and later used as the index to remove.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showItemDeleteAlert(clip.getId(), position);
            }
        });
        return convertView;
    }

    @Override
    public void VError(VolleyError error, String TAG) {
        Toast.makeText(_context, "Error in deleting clip.Please try later.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void VResponse(JSONObject response, String TAG) {
        if (response != null)
            try {
                if (response.has("status") && response.getBoolean("status")) {
                    Toast.makeText(_context, "Clip deleted", Toast.LENGTH_SHORT).show();
                    // Removes by the index saved at confirmation time, then refreshes the grid.
                    _clipsList.remove(clipToDeleteIndex);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(_context, "Error in deleting clip.Please try later.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        else {
            Toast.makeText(_context, "Error in deleting clip.Please try later.", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void VPreExecute() {

    }

}
