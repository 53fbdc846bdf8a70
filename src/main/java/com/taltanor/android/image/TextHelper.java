/*
 * Static helpers for marking up message text and for talking to the push client. highlightText and
 * highlightLinks scan text with the lazily compiled user, place and URL patterns plus an emotion
 * pattern. Each first strips every "//" user prefix, then lays color or click spans and emotion
 * images over the matches. login and logout build JSON and send it through dispatchRequest, which
 * also records added and removed apps in the comma-separated "app" preference list.
 * restoreAppSubscriptions reads that list back and resends each stored app.
 */
package com.taltanor.android.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taltanor.android.AppConfig;
import com.taltanor.android.TaltanorApplication;
import com.taltanor.android.TaltanorService;
import com.taltanor.android.R;
import com.taltanor.android.ui.widget.EmotionView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import push.client.PushClient;

public final class TextHelper {
    /**
     * Each pattern is null until its getter below compiles it on first use, and is reused after
     * that.
     */
    private static Pattern atPattern   = null;
    private static Pattern userPattern = null;
    private static Pattern urlPattern  = null;

    /**
     * Shows a small spinner followed by the string resource, side by side, since LinearLayout lays
     * out horizontally by default. Back or outside taps cancel it.
     */
    public static Dialog createProgressDialog(int titleId, Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        Dialog dlg = new Dialog(activity, R.style.TransparentDialog);

        TextView textView = new TextView(activity);
        textView.setText(titleId);
        textView.setGravity(Gravity.CENTER);

        textView.setTextSize(12);
        textView.setPadding(15, 0, 15, 0);
        textView.setTextColor(Color.BLACK);
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleSmallInverse);
        layout.addView(bar);
        layout.addView(textView, lp);

        dlg.setContentView(layout);
        dlg.setCancelable(true);
        return dlg;
    }

    /**
     * Colors user names, places and URLs, and turns known emotion codes into images, without
     * adding click actions.
     */
    public static SpannableStringBuilder highlightText(Context context, String text) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        Matcher userMatcher = getUserPattern().matcher(spannable);
        // Deleting the "//" shifts all later text, so the matcher is reset and rescans from the
        // start. The deleted prefix keeps the same name from matching again. Example: "hi //tom"
        // becomes "hi tom", with "tom" colored.
        while (userMatcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(0xFF305E6B), userMatcher.start() + 2, userMatcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 跳过"//"将用户名上色
            spannable.delete(userMatcher.start(), userMatcher.start() + 2);// 将用户前缀"//"去掉
            userMatcher.reset();
        }
        // Places and URLs are searched only after every user prefix is gone, so their offsets
        // refer to the final text.
        Matcher atMatcher = getAtPattern().matcher(spannable);
        while (atMatcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(0xFF74828B), atMatcher.start(), atMatcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher urlMatcher = getUrlPattern().matcher(spannable);
        while (urlMatcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(0xFF74828B), urlMatcher.start(), urlMatcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A bracketed code such as "[name]" becomes an image only when its inner text maps to a
        // positive id in EmotionView.allEmotionIds; unknown codes stay as plain text.
        Pattern emotionPatten = Pattern.compile("\\[(\\S+?)\\]");
        Matcher emotionMatcher = emotionPatten.matcher(spannable);
        while (emotionMatcher.find()) {
            Integer id = (Integer) EmotionView.allEmotionIds.get(emotionMatcher.group(1));
            if (id != null && id > 0) {
                ImageSpan span = new ImageSpan(context, id);
                spannable.setSpan(span, emotionMatcher.start(), emotionMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Runs the same scan as highlightText but attaches click spans. User names open the user
     * screen, URLs open a browser, and "@" matches open the place screen with the given placeId.
     */
    public static SpannableStringBuilder highlightLinks(Context context, String text, long placeId) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        Matcher userMatcher = getUserPattern().matcher(spannable);
        while (userMatcher.find()) {
            // The name is kept without "//"; UserLinkSpan puts the prefix back when it opens the
            // user screen.
            String userName = userMatcher.group().replace("//", "");
            spannable.setSpan(new UserLinkSpan(context, userName), userMatcher.start() + 2, userMatcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 跳过"//"将用户名上色
            spannable.delete(userMatcher.start(), userMatcher.start() + 2);// 将用户前缀"//"去掉
            userMatcher.reset();
        }
        Matcher urlMatcher = getUrlPattern().matcher(spannable);
        while (urlMatcher.find()) {
            String url = urlMatcher.group();
            spannable.setSpan(new BrowserLinkSpan(context, url), urlMatcher.start(), urlMatcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Matcher atMatcher = getAtPattern().matcher(spannable);
        while (atMatcher.find()) {
            // The place name keeps its leading "@", and every place match in the text gets the
            // same placeId.
            String placeName = atMatcher.group();
            spannable.setSpan(new PlaceLinkSpan(context, placeName, placeId), atMatcher.start(), atMatcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Pattern emotionPatten = Pattern.compile("\\[(\\S+?)\\]");
        Matcher emotionMatcher = emotionPatten.matcher(spannable);
        while (emotionMatcher.find()) {
            Integer id = (Integer) EmotionView.allEmotionIds.get(emotionMatcher.group(1));
            if (id != null && id > 0) {
                ImageSpan span = new ImageSpan(context, id);
                spannable.setSpan(span, emotionMatcher.start(), emotionMatcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * When the client is missing or not connected, this asks TaltanorService to connect and stops
     * if no network is available. Stored apps are resent only with a non-null client.
     */
    public static void restoreAppSubscriptions(PushClient client) {
        if (client != null && client.isConnected()) {
        } else {
            TaltanorService.connect();
            if (!isNetworkAvailable(TaltanorApplication.appContext))
                return;
        }

        if (client == null) {
            return;
        }

        SharedPreferences settings = TaltanorApplication.preferences;
        String appsString = settings.getString("app", "");
        // The list is stored as "a,b,"; split drops the trailing empty item. Names that have no
        // stored JSON are skipped.
        String[] apps = appsString.split(",");
        JSONObject data = null;
        for (int i = 0; i < apps.length; i++) {
            String app = apps[i];
            String content = settings.getString(app, "");
            if (content.equals("")) {
            } else {
                try {
                    data = new JSONObject(content);
                    // Each app is resent as "addapp" with the JSON saved when it was added. A
                    // parse failure is logged and the loop moves on to the next app.
                    client.send("addapp", data);
                } catch (JSONException e) {
                    logDebug("Taltanor", "错误的的app");
                }
            }
        }
    }

    /**
     * Proceeds only if the client is connected or a network is available. A null client sends and
     * stores nothing.
     */
    public static void dispatchRequest(PushClient client, String op, JSONObject data) {
        if ((client != null && client.isConnected()) || isNetworkAvailable(TaltanorApplication.appContext)) {

        } else {
            return;
        }

        if (client == null) {
            return;
        }

        try {
            // The request is sent only when the app name does not already occur in the stored
            // list, so a repeat add is not resent. Any app but "offlinepush" is then appended with
            // a trailing comma, and its JSON is saved under its own name for
            // restoreAppSubscriptions.
            if (op.equals("addapp")) {
                String app = data.getString("app"); // appname
                SharedPreferences settings = TaltanorApplication.preferences;
                String appsString = settings.getString("app", "");

                if (appsString.indexOf(app) == -1) { // 没有的
                    client.send(op, data);

                    if (!app.equals("offlinepush")) {
                        SharedPreferences.Editor edit = TaltanorApplication.preferences.edit();
                        edit.putString("app", appsString + app + ",");
                        edit.putString(app, data.toString());
                        edit.commit();
                    }
                }

            } else if (op.equals("delapp")) {
                String app = data.getString("app"); // appname
                SharedPreferences settings = TaltanorApplication.preferences;
                String appsString = settings.getString("app", "");

                // Removal is always sent. The list entry "name," is then cut out and the saved
                // JSON blanked, except for "offlinepush". Example: list "a,b," with app "a"
                // becomes "b,".
                client.send(op, data);

                if (!app.equals("offlinepush")) {
                    SharedPreferences.Editor edit = TaltanorApplication.preferences.edit();
                    edit.putString("app", appsString.replace(app + ",", ""));
                    edit.putString(app, "");
                    edit.commit();
                }
            } else if (op.equals("login")) {
                client.send(op, data);
            } else if (op.equals("logout")) {
                // Logout empties the app list but leaves each app's saved JSON in preferences.
                client.send(op, data);

                SharedPreferences.Editor edit = TaltanorApplication.preferences.edit();
                edit.putString("app", "");
                edit.commit();
            }

        } catch (JSONException e) {
            // A missing "app" field throws before anything is sent or stored; it is only logged.
            logDebug("Taltanor", "不存在的app");
        }
    }

    /**
     * The dialog is not cancelable, so only its OK or Cancel buttons close it. OK runs
     * ExitConfirmListener.
     */
    public static void showExitConfirm(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.exit_confirm).setCancelable(false).setMessage(R.string.exit_confirm_message)
            .setPositiveButton(R.string.ok, new ExitConfirmListener(activity))
            .setNegativeButton(R.string.cancel, new CancelListener());
        builder.show();
    }

    /**
     * Logs at verbose level, and only when AppConfig.isDebug() is true.
     */
    public static void logDebug(String tag, String msg) {
        if (AppConfig.isDebug()) {
            Log.v(tag, msg);
        }
    }

    public static void setOfflineMode(boolean value) {
        SharedPreferences.Editor edit = TaltanorApplication.preferences.edit();
        edit.putBoolean("offline", value);
        edit.commit();
    }

    /**
     * Uses the current user's register time as uid. Any exception while building or sending, such
     * as a null currentUser, returns false.
     */
    public static boolean logout() {
        try {
            JSONObject data = new JSONObject();
            data.putOpt("uid", TaltanorApplication.currentUser.getRegisterTime());
            data.putOpt("app", "android1.1");

            TextHelper.dispatchRequest(TaltanorService.connection, "logout", data);
        } catch (JSONException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Returns false when there is no active network or when the active one reports itself
     * unavailable.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo activeInfo = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
            .getActiveNetworkInfo();
        return activeInfo != null && activeInfo.isAvailable();
    }

    /**
     * Sends login, then subscribes the "lbc" app with a nested {"uid": ...} data object. Because
     * that goes through addapp, it is also stored for replay. Only JSONException is turned into
     * false; other exceptions propagate.
     */
    public static boolean login() {
        try {
            JSONObject loginData = new JSONObject();
            loginData.putOpt("uid", TaltanorApplication.currentUser.getRegisterTime());
            loginData.putOpt("app", "android1.1");

            dispatchRequest(TaltanorService.connection, "login", loginData);

            JSONObject subscribeData = new JSONObject();
            subscribeData.putOpt("data", new JSONObject().put("uid", TaltanorApplication.currentUser.getRegisterTime()));
            subscribeData.putOpt("app", "lbc");

            dispatchRequest(TaltanorService.connection, "addapp", subscribeData);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Reads the flag written by setOfflineMode; it is false until first set.
     */
    public static boolean isOfflineMode() {
        return TaltanorApplication.preferences.getBoolean("offline", false);
    }

    /**
     * Matches "//" followed by 1 to 20 characters that are not whitespace, "@" or the listed
     * punctuation and symbol ranges; digits are allowed. The lookbehind skips "//" just after
     * "http:" or "https:", so URLs are not read as user names. Example: "see //tom." matches
     * "//tom".
     */
    private static Pattern getUserPattern() {
        if (userPattern == null) {
            userPattern = Pattern.compile(String.format("(?<!(http:)|(https:))//[[^@\\s%s]0-9]{1,20}",
                "`~!@#\\$%\\^&*()=+\\[\\]{}\\|/\\?<>,\\.:\\u00D7\\u00B7\\u2014-\\u2026\\u3001-\\u3011\\uFE30-\\uFFE5"));
        }
        return userPattern;
    }

    private static Pattern getAtPattern() {
        if (atPattern == null) {
            atPattern = Pattern.compile(String.format("@[[^@\\s%s]0-9]{1,20}",
                "`~!@#\\$%\\^&*()=+\\[\\]{}\\|/\\?<>,\\.:\\u00D7\\u00B7\\u2014-\\u2026\\u3001-\\u3011\\uFE30-\\uFFE5"));
        }
        return atPattern;
    }

    private static Pattern getUrlPattern() {
        if (urlPattern == null) {
            urlPattern = Pattern.compile("http[s]*://[[[^/:]&&[a-zA-Z_0-9]]\\.]+(:\\d+)?(/[a-zA-Z_0-9]+)*(/[a-zA-Z_0-9]*([a-zA-Z_0-9]+\\.[a-zA-Z_0-9]+)*)?(\\?(&?[a-zA-Z_0-9]+=[%[a-zA-Z_0-9]-]*)*)*(#[[a-zA-Z_0-9]|-]+)?");
        }
        return urlPattern;
    }
}
