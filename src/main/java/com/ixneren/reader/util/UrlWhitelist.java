/*
 * Decides whether an H5 link falls outside a fixed whitelist. A URL passes if its host ends with
 * an allowed domain suffix, or if its host and path match the integral shop URL from UrlManager.
 */
package com.ixneren.reader.util;

import android.net.Uri;
import android.text.TextUtils;

import com.ixneren.readerapi.network.UrlManager;

import java.util.ArrayList;
import java.util.List;

public class UrlWhitelist {
    private static List<String> hostWhitelist = new ArrayList<>();
    private static List<String> pathWhitelist = new ArrayList<>();

    static {
        // Suffixes include the leading dot, so pay.qq.com matches .qq.com but the bare qq.com does
        // not, and the comparison is case-sensitive.
        hostWhitelist.add(".qq.com");
        hostWhitelist.add(".duiba.com.cn");
        // Read once when the class loads, so a later change to UrlManager's shop URL is not seen
        // here.
        pathWhitelist.add(UrlManager.getIntegralShopUrl());
    }

    private UrlWhitelist() {
    }

    /**
     * h5链接白名单过滤，不在白名单内或解析失败时返回 true
     */
    public static boolean isUntrustedUrl(String url) {
        // Empty input and any parse exception fall through to return true, so only a positive
        // match yields false.
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                boolean match = false;
                if (!TextUtils.isEmpty(host)) {
                    for (String host_ : hostWhitelist) {
                        if (host.endsWith(host_)) {
                            match = true;
                            break;
                        }
                    }
                }
                if (!match) {
                    String path = uri.getPath();
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(host)) {
                        for (String path_ : pathWhitelist) {
                            if (matchesEntry(host, path, path_)) {
                                match = true;
                                break;
                            }
                        }
                    }
                }
                return !match;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private static boolean matchesEntry(String host, String path, String entry) {
        if (TextUtils.isEmpty(entry)) {
            return false;
        }
        Uri entryUri = Uri.parse(entry);
        String entryHost = entryUri.getHost();
        String entryPath = entryUri.getPath();
        if (TextUtils.isEmpty(entryHost) || TextUtils.isEmpty(entryPath)) {
            return false;
        }
        // The host compare ignores case, and endsWith lets a longer path that ends in the entry's
        // path still match. An entry without a host or a path never matches.
        return host.equalsIgnoreCase(entryHost) && path.endsWith(entryPath);
    }
}
