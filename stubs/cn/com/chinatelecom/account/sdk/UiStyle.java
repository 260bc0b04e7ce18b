/* Stand-in for the China Telecom account SDK (not served by any registry): the host app's styling of the privacy dialog; 0 or empty means unset. */
package cn.com.chinatelecom.account.sdk;

public class UiStyle {
    public int dialogRootViewId;
    public int dialogBackgroundResId;
    public int dialogButtonTextColor;
    public int dialogButtonTextSize;
    public int privacyTextViewId;
    public String privacyText;
    public int privacyTextColor;
    public int privacyTextSize;
    public int privacyLinkStart;
    public int privacyLinkEnd;
    public int privacyLinkColor;
    public int customLinkStart;
    public int customLinkEnd;
    public int customLinkColor;
    public String customLinkUrl;
    public String customLinkTitle;
}
