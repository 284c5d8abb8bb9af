/*
 * Holds one reading record per document, keyed by vid, and persists it to the last_read table
 * through the static handle ViewerClass.pdh. markRead and markepubRead upsert: checkIfExists
 * chooses between inserting a full row and updating only the page, timestamp and price. The
 * page-count setters only update rows that already exist and never insert. getAllDocuments
 * rebuilds objects from every row, most recently read first. getLastReadPage reads back the stored
 * page for this object's vid.
 */
package com.android.viewerlib.utility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Document implements Serializable {
    private static final long serialVersionUID = 1L;
    private String _VID;
    private String _name;
    private String _desc;
    private String _type;
    private String titleid;
    private String titlename;
    private String price;

    /**
     * createObject leaves this null; it is set from the stored row in getAllDocuments or through
     * setContentType.
     */
    private String content_type;


    public String get_Contenttype() {
        return content_type;
    }

    public void setContentType(String content_type) {
        this.content_type = content_type;

    }


    public String get_titleid() {
        return titleid;
    }

    public void set_titleid(String titleid) {
        this.titleid = titleid;
    }

    public String get_titlename() {
        return titlename;
    }

    public void set_titlename(String titlename) {
        this.titlename = titlename;
    }

    public String get_price() {
        return price;
    }

    public void set_price(String price) {
        this.price = price;
    }


    /**
     * createObject sets this to 1; getAllDocuments overwrites it with the stored page.
     */
    private int _pageno;
    private int _downloadPages;
    private int _totalPages;

    /**
     * Rebuilt from the modifiedDate column, which holds epoch milliseconds.
     */
    private Date _lastReadTime;

    private String _thumbURL;

    private static final String DB_TABLE_LAST_READ = "last_read";

    /**
     * The vid is quoted with DatabaseUtils.sqlEscapeString, so 12 becomes '12' and any embedded
     * quotes are doubled. A null cursor from a failed query counts as not existing, which makes
     * the mark methods insert.
     */
    private boolean checkIfExists(String document_id) {
        RWViewerLog.v("Document", "checkIfExists start");
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + DB_TABLE_LAST_READ + " WHERE vid="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(document_id));
            RWViewerLog.v("Document", " : checkIfExists ::  query " + sql);
            cursor = ViewerClass.pdh.execute(sql);


        } catch (Exception e) {
            RWViewerLog.e("Document : checkIfExists :: Exception= ", ""
                    + e.toString());
        }

        int count = 0;
        boolean flag;
        if (cursor != null) {
            count = cursor.getCount();
            if (count > 0) {
                flag = true;
            } else {
                flag = false;
            }
            cursor.close();
        } else {
            flag = false;
        }
        RWViewerLog.v("Document", "checkIfExists end with status = " + flag);

        return flag;
    }

    /**
     * Sends DELETE FROM tableName through pdh.execute; errors are logged and swallowed.
     */
    public static void deleteDataFromTable(String tableName) {
        RWViewerLog.v("Document", "delete start");

        try {
            String sql = "DELETE FROM " + tableName;
            RWViewerLog.v("Document", " : checkIfExists ::  query " + sql);
            ViewerClass.pdh.execute(sql);
        } catch (Exception e) {
            RWViewerLog.e("Document : checkIfExists :: Exception= ", ""
                    + e.toString());
        }
        RWViewerLog.v("Document", "delete end");

    }

    /**
     * Builds an in-memory object only; nothing is written until markRead or markepubRead runs. A
     * non-null type is lowercased, so "PDF" becomes "pdf". Counts, last-read time and content type
     * keep their field defaults.
     */
    public static Document createObject(String vid, String name,
                                        String desc, String thumbURL,
                                        String type,
                                        String titleid, String titlename, String price) {
        Document document = new Document();
        document._VID = vid;
        document._name = name;
        document._desc = desc;
        // pageno = 1 means default or 1st page
        document._pageno = 1;
        document._thumbURL = thumbURL;
        if (type != null) {
            document._type = type.toLowerCase();
        }
        document.titleid = titleid;
        document.titlename = titlename;
        document.price = price;

        return document;
    }

    public static void createTable(SQLiteDatabase db) {
        // These columns must match the ones getAllDocuments reads back. content_type defaults to
        // pdf, and downloadPages and totalPages default to 0.
        String CREATE_LAST_READ_TABLE = "CREATE TABLE "
                + DB_TABLE_LAST_READ
                + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + // id
                "vid String, "
                + // vid
                "name varchar(255), " + // name
                "desc varchar(1000), " + // desc
                "type varchar(100), " + // type
                "pageno int(4), " + // pageno or page id
                "thumbURL varchar(255), " + // thumbURL
                "modifiedDate int(20) DEFAULT NULL, " + // modifiedDate
                "content_type" + " varchar(100)" + " DEFAULT " + "pdf" + ", " +
                "titleid String, "
                + "titlename varchar(1000),"
                + "price varchar(250) DEFAULT NULL, "
                + "downloadPages int(11) DEFAULT 0, "
                + "totalPages int(11) DEFAULT 0"
                + ")";

        RWViewerLog.v("Document", "createTable " + CREATE_LAST_READ_TABLE);
        // Errors, such as the table already existing, are logged and not thrown, so onCreate goes
        // on to the next table.
        try {
            db.execSQL(CREATE_LAST_READ_TABLE);
        } catch (Exception e) {
            RWViewerLog.e("Document : createTable :: Exception>>> ", ""
                    + e.toString());
        }
        RWViewerLog.v("Document", "createTable end");
    }

    /**
     * Writes a full row with modifiedDate set to the current time in milliseconds. content_type is
     * left to its column default, and downloadPages and totalPages start at 0. Returns the id
     * given back by pdh.insert.
     */
    private long insertRecord(int pageno) {
        RWViewerLog.v("Document", "insertRecord start");
        long id = 0;
        ContentValues cv = new ContentValues();
        cv.put("vid", get_VID());
        cv.put("name", get_name());
        cv.put("desc", get_desc());
        cv.put("type", get_type());
        cv.put("titleid", get_titleid());
        cv.put("titlename", get_titlename());
        cv.put("pageno", pageno);
        cv.put("thumbURL", get_thumbURL());
        cv.put("modifiedDate", new Date().getTime());
        cv.put("price", get_price());

        id = ViewerClass.pdh.insert(DB_TABLE_LAST_READ, null, cv);
        RWViewerLog.v("Document", "insertRecord end with id = " + id);
        return id;
    }

    /**
     * Same as insertRecord except that content_type is written as epub and price is not written.
     */
    private long insertepubRecord(int pageno) {
        RWViewerLog.v("Document", "insertRecord start");
        long id = 0;
        ContentValues cv = new ContentValues();
        cv.put("vid", get_VID());
        cv.put("name", get_name());
        cv.put("desc", get_desc());
        cv.put("type", get_type());
        cv.put("titleid", get_titleid());
        cv.put("titlename", get_titlename());
        cv.put("pageno", pageno);
        cv.put("thumbURL", get_thumbURL());
        cv.put("modifiedDate", new Date().getTime());
        cv.put("content_type", "epub");

        id = ViewerClass.pdh.insert(DB_TABLE_LAST_READ, null, cv);
        RWViewerLog.v("Document", "insertRecord end with id = " + id);
        return id;
    }

    /**
     * Matches rows on the vid argument, not this object's vid, so one instance can update any row.
     * Returns the count of changed rows, or 0 when the update throws.
     */
    private int updateDownloadPagesCount(String vid, int pageno) {

        RWViewerLog.v("Document", "updateDownloadPagesCount start" + pageno);
        int rows = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("downloadPages", pageno);
            String wClause = "vid=?";
            RWViewerLog.v("Document", "updateDownloadPagesCount  condition " + wClause);
            rows = ViewerClass.pdh.update(DB_TABLE_LAST_READ, cv, wClause, new String[]{String.valueOf(vid)});
            RWViewerLog.v("Document", "updateDownloadPagesCount rowsAffected = " + rows);

        } catch (Exception e) {
            RWViewerLog.e("Document : updateDownloadPagesCount :: Exception ", " = "
                    + e.toString());
        }
        RWViewerLog.v("Document", "updateDownloadPagesCount end");
        return rows;
    }

    /**
     * Changes only the page, timestamp and price on every row with this vid. Name, description and
     * the other columns keep the values from the first insert.
     */
    private int updateRecord(int pageno) {
        RWViewerLog.v("Document", "updateRecord start");
        int rows = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("pageno", pageno);
            cv.put("modifiedDate", new Date().getTime());
            cv.put("price", get_price());

            String wClause = "vid=?";
            RWViewerLog.v("Document", "updateRecord  condition " + wClause);
            rows = ViewerClass.pdh.update(DB_TABLE_LAST_READ, cv, wClause, new String[]{String.valueOf(get_VID())});
            RWViewerLog.v("Document", "updateRecord rowsAffected = " + rows);

        } catch (Exception e) {
            RWViewerLog.e("Document : updateRecord :: Exception ", " = "
                    + e.toString());
        }
        RWViewerLog.v("Document", "updateRecord end");
        return rows;
    }

    /**
     * Stores the total page count on this object's row; the argument is a count, not a page
     * number.
     */
    private int updateTotalPagesCount(int pageno) {
        RWViewerLog.v("Document", "updateTotalPagesCount start  " + pageno);
        int rows = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("totalPages", pageno);
            String wClause = "vid=?";
            RWViewerLog.v("Document", "updateTotalPagesCount  condition " + wClause);
            rows = ViewerClass.pdh.update(DB_TABLE_LAST_READ, cv, wClause, new String[]{String.valueOf(get_VID())});
            RWViewerLog.v("Document", "updateTotalPagesCount rowsAffected = " + rows);

        } catch (Exception e) {
            RWViewerLog.e("Document : updateTotalPagesCount :: Exception ", " = "
                    + e.toString());
        }
        RWViewerLog.v("Document", "updateTotalPagesCount end");
        return rows;
    }

    /**
     * Deletes by this object's vid; the deleted-row count is only logged.
     */
    public void delete() {
        RWViewerLog.v("Document", "delete start");
        String wClause = "vid=?";
        int rows = ViewerClass.pdh.delete(DB_TABLE_LAST_READ, wClause, new String[]{String.valueOf(get_VID())});
        RWViewerLog.v("Document", "delete condition = " + wClause);
        RWViewerLog.v("Document", "delete rows = " + rows);
        RWViewerLog.v("Document", "delete end");
    }

    public static void delete(String vid) {
        String wClause = "vid=?";
        ViewerClass.pdh.delete(DB_TABLE_LAST_READ, wClause, new String[]{String.valueOf(vid)});

    }

    /**
     * Rows come newest first by modifiedDate. Each row goes through createObject, which sets page
     * 1. The stored page, content type, counts and last-read time then overwrite those defaults. A
     * null cursor yields an empty list.
     */
    public static ArrayList<Document> getAllDocuments() {
        RWViewerLog.v("Document", "getAllDocuments start");
        ArrayList<Document> documents = new ArrayList<Document>();

        Cursor cursor = null;

        try {
            String sql = "SELECT * FROM " + DB_TABLE_LAST_READ + " ORDER BY modifiedDate DESC";
            RWViewerLog.v("Document", " : getAllDocuments ::  query " + sql);
            cursor = ViewerClass.pdh.execute(sql);
        } catch (Exception e) {
            RWViewerLog.e("Document : getAllDocuments :: Exception ", " = "
                    + e.toString());
        }

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Document document = createObject(cursor.getString(cursor.getColumnIndex("vid")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("desc")),
                            cursor.getString(cursor.getColumnIndex("thumbURL")),
                            cursor.getString(cursor.getColumnIndex("type")),
                            cursor.getString(cursor.getColumnIndex("titleid")),
                            cursor.getString(cursor.getColumnIndex("titlename")),
                            cursor.getString(cursor.getColumnIndex("price")));

                    long modifiedDate = cursor.getLong(cursor.getColumnIndex("modifiedDate"));
                    document.set_lastReadTime(new Date(modifiedDate));
                    document.set_pageno(cursor.getInt(cursor.getColumnIndex("pageno")));
                    document.setContentType(cursor.getString(cursor.getColumnIndex("content_type")));
                    document.set_downloadPages(cursor.getInt(cursor.getColumnIndex("downloadPages")));
                    document.set_totalPages(cursor.getInt(cursor.getColumnIndex("totalPages")));
                    documents.add(document);
                    RWViewerLog.d("Document", "getAllDocuments name  = "
                            + document.get_name());
                    RWViewerLog.d("Document", "getAllDocuments lastread time = "
                            + document.get_lastReadTime());
                    RWViewerLog.d("Document", "getAllDocuments downloadPages>>>>> " + document.get_downloadPages());
                    RWViewerLog.d("Document", "getAllDocuments totalPages>>>>> " + document.get_totalPages());

                } while (cursor.moveToNext());

            }
            cursor.close();

        }
        RWViewerLog.v("Document", "getAllDocuments end");
        return documents;
    }

    public String get_VID() {
        return _VID;
    }

    public String get_name() {
        return _name;
    }

    public String get_desc() {
        return _desc;
    }

    public String get_type() {
        return _type;
    }

    public int get_pageno() {
        return _pageno;
    }

    public int get_downloadPages() {
        return _downloadPages;
    }

    public int get_totalPages() {
        return _totalPages;
    }

    public String get_thumbURL() {
        return _thumbURL;
    }

    public Date get_lastReadTime() {
        return _lastReadTime;
    }

    public void set_VID(String _vid) {
        _VID = _vid;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public void set_desc(String _desc) {
        this._desc = _desc;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public void set_pageno(int _pageno) {
        this._pageno = _pageno;
    }

    public void set_downloadPages(int _downloadPages) {
        this._downloadPages = _downloadPages;
    }

    public void set_totalPages(int _totalPages) {
        this._totalPages = _totalPages;
    }

    public void set_thumbURL(String _coverURL) {
        this._thumbURL = _coverURL;
    }

    public void set_lastReadTime(Date _lastReadTime) {
        this._lastReadTime = _lastReadTime;
    }

    /**
     * With no matching row, moveToFirst fails and getInt throws. The catch logs this, finally
     * closes the cursor, and 0 is returned. When several rows share one vid, the first row's page
     * is used.
     */
    public int getLastReadPage() {
        Cursor cursor = null;
        int pageno = 0;

        try {
            String sql = "SELECT pageno FROM " + DB_TABLE_LAST_READ + " WHERE vid="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(_VID));
            cursor = ViewerClass.pdh.execute(sql);

            if (cursor != null) {
                cursor.moveToFirst();
                pageno = cursor.getInt(cursor.getColumnIndex("pageno"));
                cursor.close();
            }

            RWViewerLog.d("Document : getLastReadPage :: pageno= ", ""
                    + pageno);

        } catch (Exception e) {
            RWViewerLog.e("Document : getLastReadPage :: Exception= ", ""
                    + e.toString());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return pageno;

    }

    /**
     * Upsert by _VID. A first call for vid 7 with page 3 inserts a row; a later call with page 9
     * updates that row to page 9 and refreshes its timestamp.
     */
    public void markRead(int pageno) {
        if (!checkIfExists(_VID)) {
            insertRecord(pageno);
        } else {
            updateRecord(pageno);
        }
    }

    /**
     * Same upsert, but a new row is tagged epub; an existing row keeps its content type.
     */
    public void markepubRead(int pageno) {
        if (!checkIfExists(_VID)) {
            insertepubRecord(pageno);
        } else {
            updateRecord(pageno);
        }
    }

    /**
     * Only updates an existing row; for a vid with no row, nothing is created or stored.
     */
    public void setDownloadPagesCount(String vid, int pageno) {
        if (checkIfExists(vid)) {
            updateDownloadPagesCount(vid, pageno);
        }
    }

    /**
     * Like setDownloadPagesCount, but keyed by this object's vid.
     */
    public void setTotalPagesCount(int pageno) {
        if (checkIfExists(_VID)) {
            updateTotalPagesCount(pageno);
        }
    }

}
