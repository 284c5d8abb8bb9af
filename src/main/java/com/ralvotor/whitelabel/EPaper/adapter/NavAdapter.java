/*
 * Feeds a RecyclerView navigation list from HomeActivity.NavItem entries, where each item's type
 * picks both the layout and how it is bound: type 2 is the sign-in row with avatar, name and
 * login/logout button, and every other type is a title-and-icon row, with type 1 styled as a
 * header. getItemViewType reads the item type, onCreateViewHolder inflates the matching layout,
 * NavHolder looks up only that layout's views, and onBindViewHolder fills them from the item and
 * from UserSessionPreferences. Row taps go to the ItemClickListener and the sign-in button goes to
 * the LoginLogoutListener. Both listeners must be set through their setters before the user can
 * tap, because the adapter calls them directly.
 */
package com.ralvotor.whitelabel.EPaper.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AvatarView;
import com.ralvotor.whitelabel.other.utilities.UserSessionPreferences;
import com.quarifen.epaper.R;

import java.util.ArrayList;

public class NavAdapter extends RecyclerView.Adapter<NavAdapter.NavHolder>{

    /**
     * Receives taps on any row, sign-in row included, through NavHolder.onClick.
     */
    private ItemClickListener itemListener;
    private ArrayList<HomeActivity.NavItem> navItems;
    private Activity activity;
    private final UserSessionPreferences session;
    /**
     * Receives the sign-in row's button presses, split into login and logout by the button label.
     */
    private LoginLogoutListener loginListener;

    /**
     * Keeps the caller's list reference, so later edits to that list show up after a notify call;
     * session preferences are opened once here and read again on every bind of the sign-in row.
     */
    public NavAdapter(HomeActivity activity, ArrayList<HomeActivity.NavItem> navItems2) {
        this.navItems = navItems2;
        this.activity = activity;
        session = new UserSessionPreferences(activity);
    }

    @Override
    public void onBindViewHolder(final NavHolder holder, final int position) {
        // The view type is the item's own getType value, so the same number picks the layout in
        // onCreateViewHolder and the branch here.
        int viewType = getItemViewType(position);
        // view type 2 is the sign-in row
        if(viewType == 2)
        {
            // A non-null, non-empty session key is what counts as signed in below; an empty key is
            // treated the same as null.
            String sessionKey = session.getSessionKey();

            // Guest avatar icon, built on every bind but only applied in the guest branch.
            IconDrawable iconBuilder=new IconDrawable(activity, Iconify.IconValue.fa_user);
            iconBuilder.color(activity.getResources().getColor(R.color.colorOnSurface));
            iconBuilder.sizeDp(75);

            holder.nameTV.setVisibility(View.VISIBLE);
            if(sessionKey != null && !sessionKey.equalsIgnoreCase(""))//signIn
            {
                // Shows the email when Helper.isValidString accepts it, otherwise the mobile
                // number.
                String name = Helper.isValidString(session.getCurrentUserEmail()) ? session.getCurrentUserEmail() : session.getMobile();
                String strAvatarUrl = session.getProfileImage();
                holder.nameTV.setText(name);
                holder.nameTV.setTextSize(17);
                // The avatar name and image are set only when isLoggedInMode is true, even though
                // a session key exists.
                if(session.isLoggedInMode())
                {
                    holder.profileAvatar.setUserFullName(session.getFirstName()+" "+session.getLastName());
                    holder.profileAvatar.setUserAvatarUrl(session.getProfileImage());
                }
                holder.loginButton.setText("Logout");
            }
            else
            {
                holder.nameTV.setText("Welcome Guest, login to sync your shelf across devices.");
                holder.nameTV.setTextSize(15);
                holder.loginButton.setText("Login");
                holder.profileAvatar.setImageDrawable(iconBuilder);
            }
            // Routing depends on the button's current text, set just above: the "Login" label
            // calls onLogin and "Logout" calls onLogout, so changing either label changes which
            // callback runs.
            holder.loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(holder.loginButton.getText().toString().equalsIgnoreCase("login"))
                        loginListener.onLogin(view, position, navItems);
                    else
                        loginListener.onLogout(view, position, navItems);
                }
            });
        }
        else
        {
            // Non-sign-in rows: title and optional icon come straight from the item at this
            // position.
            holder.titleTV.setText(navItems.get(position).getTitle());

            Iconify.IconValue iv= navItems.get(position).getIcon();
            // A null icon hides the ImageView with GONE, so it takes no space in the row.
            if(iv!=null) {
                holder.iconIV.setVisibility(View.VISIBLE);
                IconDrawable icon=new IconDrawable(activity,iv);
                icon.color(activity.getResources().getColor(R.color.colorOnSurface));
                icon.actionBarSize();
                holder.iconIV.setImageDrawable(icon);
            }
            else {
                holder.iconIV.setVisibility(View.GONE);
            }
            // view type 1 is a header row
            if(viewType == 1)
            {
                // Header rows are bold black on a fixed grey-toned background; both branches set
                // the size and background so that a recycled holder of the same type never keeps
                // stale styling.
                holder.titleTV.setTypeface(null, Typeface.BOLD);
                holder.titleTV.setTextColor(Color.BLACK);
                holder.titleTV.setTextSize(17);

                //apply_lighter_self_effect
                holder.parentLL.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }
            else {
                holder.titleTV.setTextSize(17);
                holder.parentLL.setBackgroundColor(activity.getResources().getColor(R.color.colorBackground));
            }

        }

    }

    @Override
    public NavHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // Type 2 gets the sign-in layout; every other type, 0 and 1 included, shares the slider
        // row layout.
        if(viewType == 2) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_sigin_layout_epaper, parent, false);
        }
        else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_epaper_slider, parent, false);
        }
        return (new NavHolder(itemView, activity, viewType));
    }

    @Override
    public int getItemCount() {
        // Reads the live list, so the count changes as soon as the shared list does.
        return navItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list gives type 0; with an empty list nothing is bound anyway.
        if (navItems != null && navItems.size() > 0) {
            return (navItems.get(position).getType());
        } else {
            return (0);
        }
    }

    /**
     * Holds fields for both layouts, but only the set that matches the viewType passed in is
     * looked up; the other set stays null.
     */
    public class NavHolder extends RecyclerView.ViewHolder  implements  View.OnClickListener{
        public TextView titleTV;
        private ImageView iconIV;
        private LinearLayout parentLL;
        private Activity activity;

        private TextView nameTV;
        private AvatarView profileAvatar;
        private TextView websiteTV;
        private Button loginButton;


        public NavHolder(View itemView, Activity a, int viewType) {
            super(itemView);
            // Makes the whole row clickable, so a tap anywhere on it reaches onClick below.
            itemView.setOnClickListener(this);

            activity=a;

            if(viewType == 2){
                nameTV=(TextView)itemView.findViewById(R.id.name);
                websiteTV=(TextView)itemView.findViewById(R.id.website);
                loginButton = (Button)itemView.findViewById(R.id.login_logoutBT);
                profileAvatar=(AvatarView) itemView.findViewById(R.id.img_profile);

            }else {
                titleTV = (TextView) itemView.findViewById(R.id.titleTV);
                iconIV = (ImageView) itemView.findViewById(R.id.item_iconIV);
                parentLL = (LinearLayout) itemView.findViewById(R.id.parentLL);
            }

        }

        @Override
        public void onClick(View v) {
            // Uses the holder's current adapter position rather than the one it was bound with, so
            // the listener indexes into navItems with the up-to-date position.
            itemListener.onItemClick(v,getAdapterPosition(), navItems);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position, ArrayList<HomeActivity.NavItem> navItems);
      }

    public void setItemClickListener(ItemClickListener itemClickListener)
    {
        this.itemListener=itemClickListener;
     }

    public interface LoginLogoutListener
    {
        void onLogin(View view, int position, ArrayList<HomeActivity.NavItem> navItems);
        void onLogout(View view, int position, ArrayList<HomeActivity.NavItem> navItems);
    }

    public void setLoginLogoutListener(LoginLogoutListener loginLogoutListener)
    {
        this.loginListener = loginLogoutListener;
    }
}
