/*
 * Static helpers that spell a non-negative int in uppercase Chinese numerals, shorten counts to
 * units of ten thousand, highlight keyword matches, escape regex metacharacters and compare dotted
 * version strings. toChinese splits its input into four-digit groups spelled by convertFourDigits.
 * highlightMatches depends on escapeRegex so that the keyword matches literally.
 */
package com.ixneren.reader.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * tool methods
 */
public class ChineseNumberUtil {

    /**
     * Financial numerals for zero to nine. units holds zero, ten, hundred, thousand, ten thousand
     * and hundred million, indexed by place.
     */
    private final static String[] digits = new String[] {"零", "壹", "贰", "叁",
            "肆", "伍", "陆", "柒", "捌", "玖" };
    private final static String[] units = new String[] {"零", "拾", "佰", "仟",
            "万", "亿" };

    /**
     * Returns "" outside 0..9999, and also for 0. Interior zeros collapse into one zero and
     * trailing zeros add nothing: 1005 gives one-thousand, zero, five, and 1050 gives
     * one-thousand, zero, five-ten.
     */
    private static String convertFourDigits(int m) {

        if (m > 9999 || m < 0) {
            return "";
        }
        int one = m / 1000;
        int two = (m / 100) % 10;
        int three = (m / 10) % 10;
        int four = m % 10;

        StringBuffer sb = new StringBuffer();
        if (one > 0) {
            sb.append(digits[one]);
            sb.append(units[3]);
        }

        if (two > 0) {
            sb.append(digits[two]);
            sb.append(units[2]);
        } else {
            if (one != 0 && (three != 0 || four != 0))
                sb.append(units[0]);
        }
        if (three > 0) {
            sb.append(digits[three]);
            sb.append(units[1]);
        } else {
            if (two != 0 && four != 0)
                sb.append(units[0]);
        }
        if (four > 0) {
            sb.append(digits[four]);
        }

        return sb.toString();
    }

    /**
     * Splits n into hundred-millions, ten-thousands and the remainder, inserting a zero where a
     * group is skipped or has leading zeros below a nonzero higher group. Example: 10203 gives
     * groups 0, 1 and 203, spelled one ten-thousand, zero, two-hundred, zero, three. Negative
     * input returns "".
     */
    public static String toChinese(int n) {
        if (n < 0) {
            return "";
        }
        if (n == 0) {
            return digits[0];
        }

        int k1 = (n / 100000000);
        int k2 = (n / 10000) % 10000;
        int k3 = n % 10000;

        StringBuffer sb = new StringBuffer();
        if (k1 > 0) {
            sb.append(convertFourDigits(k1));
            sb.append(units[5]);
        }

        if (k2 > 999) {
            sb.append(convertFourDigits(k2));
            sb.append(units[4]);
        } else if (k2 > 0) {
            if (k1 != 0) {
                sb.append(units[0]);
            }
            sb.append(convertFourDigits(k2));
            sb.append(units[4]);
        }

        if (k3 > 0) {
            if (k2 != 0) {
                if (k3 > 999) {
                    sb.append(convertFourDigits(k3));
                } else {
                    sb.append(units[0]);
                    sb.append(convertFourDigits(k3));
                }
            } else {
                if (k1 != 0) {
                    sb.append(units[0]);
                }
                sb.append(convertFourDigits(k3));
            }
        }

        return sb.toString();
    }

    /**
     * Strings of five or more characters are parsed, divided by 10000 and rounded half-up to one
     * decimal: "123456" gives "12.3", "10000" gives "1.0", and unparseable text gives "0.0".
     * Shorter strings are returned unchanged without parsing.
     */
    public static String formatWan(String wan) {
        if(wan.length() > 4) {
            float tem = 0;
            try {
                tem = Float.valueOf(wan);
            } catch (Exception e) {
                tem = 0;
            }
            BigDecimal b = new BigDecimal(tem /10000);
            return b.setScale(1, RoundingMode.HALF_UP).floatValue() + "";
        } else {
            return wan;
        }
    }

    /**
     * 关键字高亮显示
     */
    public static SpannableString highlightMatches(int color, String source, String keyWord) {
        // Both the keyword and the source are escaped before the contains check, so the two sides
        // share one escaping. An empty keyword adds no spans. Each match gets its own span; for
        // example, "a.b" in "a.b xa.b" colours offsets 0-3 and 5-8.
        SpannableString ss = new SpannableString(source);
        keyWord = escapeRegex(keyWord);
        if ((escapeRegex(source)).contains(keyWord) && !TextUtils.isEmpty(keyWord)) {
            try {
                Pattern p = Pattern.compile(keyWord);
                Matcher m = p.matcher(ss);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    ss.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ss;
    }

    public static String escapeRegex(String regex) {
        if (!TextUtils.isEmpty(regex)) {
            // Backslash comes first so the backslashes added for later characters are not escaped
            // again; "a+b" becomes "a\+b". Null or empty input is returned as is.
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (regex.contains(key)) {
                    regex = regex.replace(key, "\\" + key);
                }
            }
        }
        return regex;
    }

    /**
     * 比较两个App版本号大小
     *
     * @return 1：第一个大 0：相同 -1：第一个小
     */
    public static int compareVersions(String version1, String version2) {
        if (TextUtils.isEmpty(version1) || TextUtils.isEmpty(version2)) {
            return -1;
        }

        if (version1.equals(version2)) {
            return 0;
        }

        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;

        while (idx < minLength
                && (diff = Integer.parseInt(versionArr1[idx]) - Integer.parseInt(versionArr2[idx])) == 0) {
            idx++;
        }

        if (diff != 0) {
            return diff > 0 ? 1 : -1;
        } else {
            while (idx < versionArr1.length) {
                if (Integer.parseInt(versionArr1[idx]) > 0) {
                    return 1;
                } else {
                    idx++;
                }
            }
            while (idx < versionArr2.length) {
                if (Integer.parseInt(versionArr2[idx]) > 0) {
                    return -1;
                } else {
                    idx++;
                }
            }
            return 0;
        }
    }
}
