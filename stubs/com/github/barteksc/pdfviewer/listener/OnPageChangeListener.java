/* Stand-in for the PDF viewer's OnPageChangeListener (see ../PDFView): page is zero-based. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
  void onPageChanged(int page, int pageCount);
}
