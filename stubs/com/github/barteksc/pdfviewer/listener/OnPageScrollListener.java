/* Stand-in for the PDF viewer's OnPageScrollListener (see ../PDFView): page is zero-based. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
  void onPageScrolled(int page, float positionOffset);
}
