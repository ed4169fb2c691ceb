package com.evtanix.optimize;

/**
 * A PDF document a page opens in the PDF viewer: where it is, its title and when it was
 * published.
 */
public class PdfInfo {
    public String fileUrl;
    public String title;
    public String publishTime;
}
