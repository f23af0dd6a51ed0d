/*
 * Stand-in for the PDF viewer's PDFView (pdfium, native code). It renders no page: it takes the
 * document's bytes, counts its pages (the "/Type /Page" objects) and shows "Page N of M". load()
 * reports the first page to the listeners; a vertical swipe moves to the next or the previous page
 * and reports it, as scrolling through the pages does in the real view.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
  private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int pageCount;
  private int currentPage;
  private float downY;
  private OnPageChangeListener onPageChangeListener;
  private OnPageScrollListener onPageScrollListener;

  public PDFView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setWillNotDraw(false);
    paint.setColor(Color.DKGRAY);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(18 * getResources().getDisplayMetrics().density);
  }

  public Configurator fromBytes(byte[] bytes) {
    return new Configurator(bytes);
  }

  public int getPageCount() {
    return pageCount;
  }

  private void showPage(int page) {
    currentPage = page;
    if (onPageChangeListener != null) {
      onPageChangeListener.onPageChanged(page, pageCount);
    }
    if (onPageScrollListener != null) {
      onPageScrollListener.onPageScrolled(page, pageCount > 1 ? (float) page / (pageCount - 1) : 0f);
    }
    invalidate();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      downY = event.getY();
    } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
      float moved = event.getY() - downY;
      int slop = getHeight() / 10;
      if (moved < -slop && currentPage < pageCount - 1) {
        showPage(currentPage + 1);
      } else if (moved > slop && currentPage > 0) {
        showPage(currentPage - 1);
      }
    }
    return pageCount > 0;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (pageCount > 0) {
      canvas.drawText(String.format(Locale.US, "Page %d of %d", currentPage + 1, pageCount),
          getWidth() / 2f, getHeight() / 2f, paint);
    }
  }

  public class Configurator {
    private final byte[] bytes;
    private OnPageChangeListener pageChange;
    private OnPageScrollListener pageScroll;

    private Configurator(byte[] bytes) {
      this.bytes = bytes;
    }

    /** Space between pages; with one page shown at a time there is none to draw. */
    public Configurator spacing(int spacing) {
      return this;
    }

    public Configurator onPageChange(OnPageChangeListener listener) {
      this.pageChange = listener;
      return this;
    }

    public Configurator onPageScroll(OnPageScrollListener listener) {
      this.pageScroll = listener;
      return this;
    }

    public void load() {
      Matcher matcher = PAGE.matcher(new String(bytes == null ? new byte[0] : bytes, StandardCharsets.ISO_8859_1));
      int count = 0;
      while (matcher.find()) {
        count++;
      }
      pageCount = count;
      onPageChangeListener = pageChange;
      onPageScrollListener = pageScroll;
      if (count > 0) {
        showPage(0);
      } else {
        currentPage = 0;
        invalidate();
      }
    }
  }
}
