package com.brilanex.analyzer;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native BrilanexAnalyzer library (libBrilanexAnalyzer.so cannot be had): a Robolectric shadow
 * of JniConnector (registered in robolectric.properties) that implements its native methods (Robolectric, which
 * instruments JniConnector for it, makes its System.loadLibrary call a no-op). It looks for a
 * 3x3 colour marker in the RGBA frame it is given: the bounding box of the saturated pixels, split into 3x3
 * cells, each cell read as one of the six marker colours (red, green, yellow, blue, magenta, cyan = 1..6) from
 * a Prob_Size square at its centre. A pixel has a colour when its darkest channel is at most three quarters of
 * its brightest; a channel is lit when it is nearer the brightest than the darkest and above the dark threshold
 * (a fraction of full scale when at most 1, else a level of 0..255). The result is the
 * engine's int[33]: four 2x2 corner groups of 8 values (the first 4 used, colour index * 32) and [32] == 4 when
 * all nine cells hold a colour; the core log holds a line "ID-c0,...,c8,0" per detected marker.
 */
@Implements(JniConnector.class)
public class ShadowJniConnector
{
    public static final int LOG_LINE = 64;
    public static final int DETECTED = 4;
    public static final int[] CORNER_CELLS = {3, 6, 4, 7, 4, 7, 5, 8, 0, 3, 1, 4, 1, 4, 2, 5};

    /**
     * Byte offset of red in a pixel, as the platform's bitmaps lay pixels out in memory (RGBA on devices, BGRA on
     * some hosts), so frames read back from a bitmap and from the renderer agree.
     */
    public final int redOffset = redOffset();
    public float[] params = {0.05f, 1.4f, 0, 1, 0.05f, 1.4f, 0, 1, 0.05f, 1.4f, 0, 1};
    public int probSize = 4;
    public final byte[] coreLog = new byte[LOG_LINE * LOG_LINE];

    @Implementation
    public boolean isAvailable()
    {
        return true;
    }

    @Implementation
    public String getCompilationType()
    {
        return "Java stand-in";
    }

    @Implementation
    public void analyzeBuffer(ByteBuffer image, ByteBuffer preview, int[] results, int frameWidth, int frameHeight, boolean isForFile)
    {
        analyzeProcessedBuffer(image, preview, results, frameWidth, frameHeight);
    }

    @Implementation
    public synchronized void analyzeProcessedBuffer(ByteBuffer image, ByteBuffer preview, int[] results, int frameWidth, int frameHeight)
    {
        java.util.Arrays.fill(results, 0);
        java.util.Arrays.fill(coreLog, (byte) 0);
        int[] cells = findMarker(image, frameWidth, frameHeight);
        if (cells == null)
        {
            return;
        }
        for (int i = 0; i < 16; i++)
        {
            results[(i / 4) * 8 + i % 4] = cells[CORNER_CELLS[i]] * 32;
        }
        results[32] = DETECTED;
        StringBuilder line = new StringBuilder("ID-");
        for (int cell : cells)
        {
            line.append(cell).append(',');
        }
        byte[] bytes = line.append('0').toString().getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, coreLog, 0, Math.min(bytes.length, LOG_LINE));
    }

    /**
     * The nine colour indices, row by row, or null when the frame holds no complete marker.
     */
    public int[] findMarker(ByteBuffer image, int width, int height)
    {
        if (image == null || image.capacity() < width * height * 4)
        {
            return null;
        }
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                if (colourAt(image, (y * width + x) * 4) > 0)
                {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        int boxWidth = right - left + 1, boxHeight = bottom - top + 1;
        if (right < 0 || boxWidth < 9 || boxHeight < 9 || boxWidth > 2 * boxHeight || boxHeight > 2 * boxWidth)
        {
            return null;
        }
        int[] cells = new int[9];
        for (int cell = 0; cell < 9; cell++)
        {
            int centreX = left + (2 * (cell % 3) + 1) * boxWidth / 6;
            int centreY = top + (2 * (cell / 3) + 1) * boxHeight / 6;
            int[] votes = new int[7];
            int half = Math.max(0, Math.min(probSize, Math.min(boxWidth, boxHeight) / 6) / 2);
            for (int y = centreY - half; y <= centreY + half; y++)
            {
                for (int x = centreX - half; x <= centreX + half; x++)
                {
                    votes[colourAt(image, (y * width + x) * 4)]++;
                }
            }
            for (int colour = 1; colour < 7; colour++)
            {
                if (votes[colour] > votes[cells[cell]])
                {
                    cells[cell] = colour;
                }
            }
            if (cells[cell] == 0)
            {
                return null;
            }
        }
        return cells;
    }

    /**
     * Colour index (1..6) of the RGBA pixel at offset, 0 when it is dark, white or grey.
     */
    public int colourAt(ByteBuffer image, int offset)
    {
        int[] rgb = {image.get(offset + redOffset) & 0xff, image.get(offset + 1) & 0xff, image.get(offset + 2 - redOffset) & 0xff};
        int max = Math.max(rgb[0], Math.max(rgb[1], rgb[2]));
        int min = Math.min(rgb[0], Math.min(rgb[1], rgb[2]));
        int colour = 0;
        for (int channel = 0; channel < 3 && (max - min) * 4 >= max; channel++)
        {
            float dark = params[channel * 4] <= 1 ? params[channel * 4] * 255 : params[channel * 4];
            if (rgb[channel] * 2 > max + min && rgb[channel] > dark)
            {
                colour |= 1 << channel;
            }
        }
        // channel bits red 1, green 2, blue 4 give the marker's colour order; all three is white
        return colour == 7 ? 0 : colour;
    }

    public static int redOffset()
    {
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.eraseColor(Color.RED);
        ByteBuffer bytes = ByteBuffer.allocate(4);
        pixel.copyPixelsToBuffer(bytes);
        return bytes.get(0) == (byte) 0xff ? 0 : 2;
    }

    @Implementation
    public synchronized void setDetectParams(float[] params, int probSize)
    {
        this.params = params.clone();
        this.probSize = probSize;
    }

    @Implementation
    public synchronized void destroy()
    {
        java.util.Arrays.fill(coreLog, (byte) 0);
    }

    @Implementation
    public synchronized byte[] getCoreLogBuffer()
    {
        return coreLog.clone();
    }

    @Implementation
    public int getCoreLogBufferSize(ByteBuffer data)
    {
        return coreLog.length;
    }
}
