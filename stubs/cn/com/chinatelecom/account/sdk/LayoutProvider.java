/* Stand-in for the China Telecom account SDK (not served by any registry): the host app's layouts and view ids for the auth screen and the privacy dialog. */
package cn.com.chinatelecom.account.sdk;

public class LayoutProvider {
    private final int authLayoutId;
    private final int privacyDialogLayoutId;
    private final int privacyTextViewId;
    private final int cancelButtonId;
    private final int confirmButtonId;

    public LayoutProvider(int authLayoutId, int privacyDialogLayoutId, int privacyTextViewId, int cancelButtonId, int confirmButtonId) {
        this.authLayoutId = authLayoutId;
        this.privacyDialogLayoutId = privacyDialogLayoutId;
        this.privacyTextViewId = privacyTextViewId;
        this.cancelButtonId = cancelButtonId;
        this.confirmButtonId = confirmButtonId;
    }

    public int getAuthLayoutId() {
        return authLayoutId;
    }

    public int getPrivacyDialogLayoutId() {
        return privacyDialogLayoutId;
    }

    public int getPrivacyTextViewId() {
        return privacyTextViewId;
    }

    public int getCancelButtonId() {
        return cancelButtonId;
    }

    public int getConfirmButtonId() {
        return confirmButtonId;
    }
}
