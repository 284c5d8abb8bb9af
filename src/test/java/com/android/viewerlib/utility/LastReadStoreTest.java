/*
 * Checks the last-read store: marking a document read saves it with its page, the list comes back
 * with the latest read first, and deleting a volume removes it and resets its page to 0. The short
 * sleeps between marks keep read times apart so that the order is decided.
 */
package com.android.viewerlib.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.android.viewerlib.Viewerlib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LastReadStoreTest {

    @Test
    public void readsAreSavedListedNewestFirstAndDeleted() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Viewerlib.init(context);
        // The type goes in as "PDF" and is expected back as "pdf" below.
        Document first = Document.createObject("9201", "12 May", "news", "cover.jpg", "PDF", "101", "Ledger", "0.00");
        first.markRead(3);
        Thread.sleep(5);
        Document.createObject("9202", "13 May", "news", "cover.jpg", "pdf", "101", "Ledger", "0.00").markRead(1);
        Thread.sleep(5);
        // Marking the first document again at page 4 moves it ahead of 9202 and replaces its page
        // 3.
        first.markRead(4);

        ArrayList<Document> reads = Document.getAllDocuments();
        assertEquals("9201", reads.get(0).get_VID());
        assertEquals(4, reads.get(0).get_pageno());
        assertEquals("pdf", reads.get(0).get_type());
        assertEquals(4, first.getLastReadPage());

        Document.delete("9201");
        for (Document document : Document.getAllDocuments()) assertFalse("9201".equals(document.get_VID()));
        assertEquals(0, first.getLastReadPage());
        // Removes the second record too, so no row is left for other tests.
        Document.delete("9202");
    }
}
