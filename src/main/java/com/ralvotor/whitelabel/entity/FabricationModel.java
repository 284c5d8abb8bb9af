package com.ralvotor.whitelabel.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;

/**
 * A video of a playlist: its URL, post, cover image, title and upload time (epoch seconds as text), whether it
 * plays now, and the banner shown in its place in a list. Stored embedded in a playlist row.
 */
public class FabricationModel implements Parcelable {
    @ColumnInfo(name = "video_id")
    public String videoUrl;
    public String postId;
    public String coverImage;
    public String title;
    public String createdOn;
    public boolean isPlaying;
    @Ignore
    private transient View adView;

    public FabricationModel() {
    }

    protected FabricationModel(Parcel in) {
        videoUrl = in.readString();
        postId = in.readString();
        coverImage = in.readString();
        title = in.readString();
        createdOn = in.readString();
        isPlaying = in.readByte() != 0;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoUrl);
        dest.writeString(postId);
        dest.writeString(coverImage);
        dest.writeString(title);
        dest.writeString(createdOn);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FabricationModel> CREATOR = new Creator<FabricationModel>() {
        @Override
        public FabricationModel createFromParcel(Parcel in) {
            return new FabricationModel(in);
        }

        @Override
        public FabricationModel[] newArray(int size) {
            return new FabricationModel[size];
        }
    };
}
