/*
 * A Robolectric shadow that makes PdfDocument usable in tests. startPage builds a real
 * PdfDocument.Page around a canvas on a new bitmap. finishPage records that page's info, and
 * getPages and writeTo report only finished pages, in finish order. The package-visible bitmaps
 * list keeps each started page's pixels in start order, even for pages never finished, so tests in
 * this package can check what was drawn.
 */
package ru.raltenex.crca_v_2.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's native PDF writer, which Robolectric does not have: each page is a
 * canvas over a bitmap of the page's size, and writeTo writes one line per finished page.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<PdfDocument.PageInfo> pages = new ArrayList<>();
    final List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Left empty so that no native document is created; close and finalize are empty because there
     * is nothing native to free.
     */
    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        try {
            // Page's constructor is not public, so it is reached by reflection; any reflective
            // failure is rethrown as IllegalStateException.
            Constructor<PdfDocument.Page> page =
                    PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
            page.setAccessible(true);
            Bitmap bitmap = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            bitmaps.add(bitmap);
            return page.newInstance(new Canvas(bitmap), info);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pages.add(page.getInfo());
    }

    @Implementation
    protected List<PdfDocument.PageInfo> getPages() {
        return pages;
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        for (PdfDocument.PageInfo page : pages) {
            // For example, a finished page numbered 1 at 595x842 writes the ASCII line "page 1
            // 595x842".
            out.write(("page " + page.getPageNumber() + " " + page.getPageWidth() + "x" + page.getPageHeight() + "\n")
                    .getBytes(StandardCharsets.US_ASCII));
        }
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected void finalize() {
    }
}
