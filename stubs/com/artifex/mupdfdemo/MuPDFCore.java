/*
 * Stand-in for the MuPDF renderer's Java core (the native libmupdf_java.so is not rebuilt and cannot be had here).
 * It opens a PDF file, counts its pages and reads each page's MediaBox, and "renders" a page as a plain white
 * bitmap of the requested size with the page's label drawn on it: the text shown by the page's uncompressed
 * content stream when it has any, else "Page <n>". Only the members the reader calls are here.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![s\\w])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Pattern TEXT = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)\\s*Tj");

    private final List<PointF> pageSizes = new ArrayList<>();
    private final String text;

    public MuPDFCore(Context context, String filename) throws Exception {
        String pdf = new String(Files.readAllBytes(new File(filename).toPath()), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF")) throw new Exception("Cannot open document: " + filename);
        Matcher page = PAGE.matcher(pdf);
        while (page.find()) {
            int start = Math.max(0, pdf.lastIndexOf(" obj", page.start())), end = pdf.indexOf("endobj", page.start());
            Matcher box = MEDIA_BOX.matcher(pdf.substring(start, end < 0 ? pdf.length() : end));
            pageSizes.add(box.find() ? new PointF(Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
                    Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))) : new PointF(595, 842));
        }
        StringBuilder shownText = new StringBuilder();
        Matcher shown = TEXT.matcher(pdf);
        while (shown.find()) shownText.append(shown.group(1).replaceAll("\\\\(.)", "$1")).append('\n');
        text = shownText.toString().trim();
    }

    public int countPages() {
        return pageSizes.size();
    }

    public PointF getPageSize(int page) {
        return pageSizes.get(page);
    }

    /** Draws the patch (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH. */
    public Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
        Bitmap bitmap = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.translate(-patchX, -patchY);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(Math.max(12, pageW / 20f));
        String label = page == 0 && !text.isEmpty() ? text : "Page " + (page + 1);
        float y = pageH / 3f;
        for (String line : label.split("\n")) {
            canvas.drawText(line, pageW / 12f, y, paint);
            y += paint.getTextSize() * 1.4f;
        }
        return bitmap;
    }

    public void onDestroy() {
        pageSizes.clear();
    }
}
