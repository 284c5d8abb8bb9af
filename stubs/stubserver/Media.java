/*
 * Part of the stub server (see StubServer): makes the files it serves. Pages as one-page PDF files (a minimal
 * PDF writer), page images, thumbs, covers and clips as PNG or JPEG (javax.imageio), and zip files.
 */
package stubserver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Media {

    private Media() {
    }

    /** A picture: a band in the given colour with the first line in it, the other lines below, then grey text bars. */
    static BufferedImage picture(int width, int height, String color, String... lines) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.decode(color));
        int band = height / 6;
        g.fillRect(0, 0, width, band);
        g.setColor(new Color(0xDDDDDD));
        int unit = Math.max(4, height / 60);
        for (int y = band + unit * 2 * (lines.length + 1); y < height - unit * 2; y += unit * 2) {
            g.fillRect(width / 12, y, width * 10 / 12 - (y / unit / 2 % 3) * width / 10, unit);
        }
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            for (int i = 0; i < lines.length; i++) {
                int size = i == 0 ? band / 3 : unit * 3 / 2;
                g.setFont(new Font(Font.SANS_SERIF, i == 0 ? Font.BOLD : Font.PLAIN, Math.max(8, size)));
                g.setColor(i == 0 ? Color.WHITE : Color.BLACK);
                g.drawString(lines[i], width / 12, i == 0 ? band * 3 / 5 : band + unit * 2 * (i + 1));
            }
        } catch (Throwable noFonts) {
            // A machine without fonts still gets the picture, without its words.
        }
        g.dispose();
        return image;
    }

    static BufferedImage crop(BufferedImage image, double x0, double y0, double x1, double y1) {
        int left = clamp(Math.min(x0, x1), image.getWidth());
        int top = clamp(Math.min(y0, y1), image.getHeight());
        int right = Math.max(left + 1, clamp(Math.max(x0, x1), image.getWidth()));
        int bottom = Math.max(top + 1, clamp(Math.max(y0, y1), image.getHeight()));
        return image.getSubimage(left, top, Math.min(right, image.getWidth()) - left, Math.min(bottom, image.getHeight()) - top);
    }

    private static int clamp(double fraction, int size) {
        return (int) Math.round(Math.max(0, Math.min(1, fraction)) * (size - 1));
    }

    static byte[] encode(BufferedImage image, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format.equals("png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    /** A one-page A4 PDF with a coloured band holding the first line, the other lines below it and grey text bars. */
    static byte[] pdf(String color, String... lines) {
        Color c = Color.decode(color);
        StringBuilder page = new StringBuilder();
        page.append(String.format(Locale.ROOT, "%.3f %.3f %.3f rg 0 722 595 120 re f\n", c.getRed() / 255f, c.getGreen() / 255f, c.getBlue() / 255f));
        page.append("0.87 g\n");
        for (int y = 640 - lines.length * 22; y > 60; y -= 18) {
            page.append("50 ").append(y).append(' ').append(495 - (y / 18 % 3) * 60).append(" 8 re f\n");
        }
        page.append("BT /F1 26 Tf 1 g 50 770 Td (").append(pdfText(lines[0])).append(") Tj ET\n");
        page.append("BT /F1 14 Tf 0 g 50 690 Td 22 TL");
        for (int i = 1; i < lines.length; i++) {
            page.append(" (").append(pdfText(lines[i])).append(") '");
        }
        page.append(" ET\n");
        String stream = page.toString();
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String pdfText(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
