package com.ixneren.reader.ui.view;

/**
 * The web page that H5 links open when the link asks for ads to show (showAd != 0); it shows the
 * page with the same title bar and JS bridge as StartNewWebActivity.
 */
public class DetailWebViewActivity extends StartNewWebActivity {
}
