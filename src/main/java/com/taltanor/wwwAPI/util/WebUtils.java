/*
 * String helpers for the web API: avatar image URLs from user IDs, thumbnail URLs and their size
 * variants, and HTML reduced to plain text.
 */
package com.taltanor.wwwAPI.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebUtils {

    /**
     * size 1 selects "big", 2 selects "middle" and anything else "small". The ID's absolute value
     * is zero-padded to nine digits and split into a 3/2/2/2 path, so ID 12345 with avatarv 3 and
     * size 2 ends in "000/01/23/45_avatar_middle.jpg?v=3". Only the first nine digits of a longer
     * ID are used.
     */
    public static String buildAvatarUrl(final long id, final int avatarv, final int size) {
        String prefix = "small";
        if (1 == size) {
            prefix = "big";
        } else if (2 == size) {
            prefix = "middle";
        }

        String fID = String.format("%09d", Math.abs(id));
        return "http://site.example/ucenter/data/avatar/" + fID.substring(0, 3) + "/" + fID.substring(3, 5) + "/" + fID.substring(5, 7) + "/" + fID.substring(7, 9) + "_avatar_" + prefix + ".jpg?v=" + avatarv;
    }

    /**
     * Absolute URLs get ".thumb.jpg" appended once, while relative paths are prefixed with the
     * site root and then suffixed. url must not be null.
     */
    public static String toThumbnailUrl(String url) {
        if (url.equals("")) {
            url = "";
        } else if (url.indexOf("http://") != -1) {
            if (url.indexOf(".thumb.jpg") == -1) {
                url += (".thumb.jpg");
            }
        } else {
            url = "http://site.example/" + url + ".thumb.jpg";
        }
        return url;
    }

    /**
     * Expects a URL ending in ".thumb.jpg". Size 2 swaps that suffix for ".mobile_320.jpg", and
     * size 3 removes it, so "a.jpg.thumb.jpg" becomes "a.jpg". Any other size returns the URL
     * unchanged.
     */
    public static String adjustThumbnailUrl(String url, int size) {//size = 1: thumb 2: small; 3: big;
        if (url.equals("") && url.indexOf("http://") == -1) {
            url = "";
        } else {
            switch (size) {
                case 1:

                    break;
                case 2:
                    url = url.replace(".thumb.jpg", ".mobile_320.jpg");
                    break;
                case 3:
                    url = url.replace(".thumb.jpg", "");
                    break;
            }
        }
        return url;
    }

    /*
     * 把img标签替换为alt包含的文字
     */
    public static String replaceImgWithAlt(String inputString) {
        String pstr = "";
        String imgStr = "";

        if ((inputString == null) || (inputString.length() == 0)) {
            return inputString;
        }

        final String imgTag = "img";
        String strImg = "<\\s*" + imgTag + "\\s+([^>]*)\\s*>";
        final String imgAlt = "alt";
        String strAlt = imgAlt + "=\"([^\"]+)\"";
        Pattern imgPattern = Pattern.compile(strImg);
        Pattern altPattern = Pattern.compile(strAlt);

        Matcher imgMatcher = imgPattern.matcher(inputString);
        StringBuffer strB = new StringBuffer();
        boolean retVal = false;

        // replace each <img> tag with its alt text in brackets
        retVal = imgMatcher.find();
        // Tags without a double-quoted alt are removed outright. quoteReplacement stops "$" or "\"
        // in alt text from being read as group references. For example, 'Hi <img alt="smile">'
        // becomes "Hi [smile]".
        while (retVal == true) {
            StringBuffer replaceBuffer = new StringBuffer();
            imgStr = imgMatcher.group(1);
            Matcher altMatcher = altPattern.matcher(imgStr);
            if (altMatcher.find()) {
                replaceBuffer.append(pstr + "[" + altMatcher.group(1) + "]");
            }
            imgMatcher.appendReplacement(strB, Matcher.quoteReplacement(replaceBuffer.toString()));
            retVal = imgMatcher.find();
        }

        // tail patch
        imgMatcher.appendTail(strB);
        inputString = strB.toString();

        return inputString;
    }

    public static String stripHtml(String orig) {
        // Paragraph and break tags become line breaks before the generic tag rule deletes all
        // remaining tags. Entities are decoded last, so a decoded "<" is not removed as a tag.
        String str = orig.replaceAll("<p .*?>", "\r\n");
        str = str.replaceAll("<br\\s*/?>", "\r\n");
        str = str.replaceAll("\\<.*?>", "");
        str = str.replaceAll("&amp;", "&");
        str = str.replaceAll("&lt;", "<");
        str = str.replaceAll("&gt;", ">");
        str = str.replaceAll("&nbsp;", " ");
        return str;
    }
}
