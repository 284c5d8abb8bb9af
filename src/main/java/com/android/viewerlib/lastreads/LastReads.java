package com.android.viewerlib.lastreads;

import android.content.Context;

import com.android.viewerlib.utility.Document;

import java.util.ArrayList;

/** The volumes read on this device, most recent first. */
public class LastReads {
    private final Context context;

    public LastReads(Context context) {
        this.context = context;
    }

    public ArrayList<Document> getlastreads() {
        return Document.getAllDocuments();
    }
}
