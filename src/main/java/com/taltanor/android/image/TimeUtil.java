/*
 * Turns times given in epoch seconds into display strings, and adds a few string checks.
 * formatRelativeTime uses string resources for times earlier today, or for late yesterday within
 * 24 clock hours; other times get a month-day or a full-year stamp. formatDateTime and
 * formatFullDateTime give only the stamp. Each method builds its own SimpleDateFormat per call,
 * using the default locale and time zone.
 */
package com.taltanor.android.image;

import android.content.res.Resources;
import android.text.TextUtils;

import com.taltanor.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TimeUtil {
    private static SimpleDateFormat itemModifyTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
    private static SimpleDateFormat timeFormat           = new SimpleDateFormat("h:mm a");
    private static SimpleDateFormat weekTimeFormat       = new SimpleDateFormat("E h:mm a");
    private static SimpleDateFormat dayFormat            = new SimpleDateFormat("E MMM d");

    TimeUtil() {
    }

    /**
     * Splits a count of seconds into days, hours, minutes and seconds and joins the nonzero parts
     * with Chinese unit words. The seconds part always appears, as "0" when zero and without a
     * unit. Example: 3725 gives "1 小时 2 分钟 5".
     */
    public static String formatDuration(long duration) {
        Calendar c = GregorianCalendar.getInstance();
        long l = duration * 1000;
        long days = l / (24 * 60 * 60 * 1000);
        int hours = (int) (l % (24 * 60 * 60 * 1000) / (3600 * 1000));
        int minutes = (int) (l % (3600 * 1000) / (60 * 1000));
        int seconds = (int) (l % (60 * 1000) / 1000);
        c.set(0, 0, 0, hours, minutes, seconds + 1);
        String strDays = days > 0 ? days + " 天 " : "";
        String strHours = hours > 0 ? hours + " 小时 " : "";
        String strMinutes = minutes > 0 ? minutes + " 分钟 " : "";
        String strSecond = seconds > 0 ? String.valueOf(seconds) : "0";
        return strDays + strHours + strMinutes + strSecond;
    }

    /**
     * Returns "" for 0. On the same day it gives the difference in clock hours when positive, else
     * in minutes, else the "now" string. Clock fields are compared, so a time at 10:59 read at
     * 11:01 shows as 1 hour.
     */
    public static String formatRelativeTime(Resources r, long seconds) {
        String dateStr = "";
        if (seconds == 0)
            return dateStr;
        Calendar currentDate = Calendar.getInstance();

        Date commentDate = new Date(seconds * 1000);
        currentDate.setTime(commentDate);

        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));

        if (today.get(Calendar.YEAR) == currentDate.get(Calendar.YEAR)) {
            if (today.get(Calendar.MONTH) == currentDate.get(Calendar.MONTH)) {
                if (today.get(Calendar.DATE) == currentDate.get(Calendar.DATE)) {
                    int todayHours = today.get(Calendar.HOUR_OF_DAY);
                    int currentHours = currentDate.get(Calendar.HOUR_OF_DAY);
                    int hours = todayHours - currentHours;

                    if (hours > 0) {
                        dateStr = r.getString(R.string.bc_age_hours, "" + hours);
                    } else {
                        int todayMinutes = today.get(Calendar.MINUTE);
                        int currentMinutes = currentDate.get(Calendar.MINUTE);
                        if (todayMinutes - currentMinutes > 0) {
                            dateStr = r.getString(R.string.bc_age_minutes, "" + (todayMinutes - currentMinutes));
                        } else {
                            dateStr = r.getString(R.string.bc_age_now);
                        }
                    }
                } else {
                    // Applies when the days differ by less than 2 and the current hour is earlier
                    // than the hour of the given time. Hours are then counted across midnight: for
                    // a time at 22:00 read at 03:00 the next day, 3 + 24 - 22 gives 5 hours.
                    if ((today.get(Calendar.DATE) - currentDate.get(Calendar.DATE) < 2)
                        && today.get(Calendar.HOUR_OF_DAY) + 24 - currentDate.get(Calendar.HOUR_OF_DAY) < 24) {
                        int todayHours = today.get(Calendar.HOUR_OF_DAY) + 24;
                        int currentHours = currentDate.get(Calendar.HOUR_OF_DAY);
                        int hours = todayHours - currentHours;
                        dateStr = r.getString(R.string.bc_age_hours, "" + hours);
                    } else {
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                        dateStr = format.format(commentDate);
                    }
                }
            } else {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
                dateStr = format.format(commentDate);
            }
        } else {
            // A different calendar year always gets the stamp with the year.
            SimpleDateFormat format = new SimpleDateFormat("yyyy MM-dd HH:mm");
            dateStr = format.format(commentDate);
        }

        return dateStr;
    }

    /**
     * Drops each character inside the CJK range given in the pattern, checking one UTF-16 unit at
     * a time. Example: "ab中c" gives "abc".
     */
    public static String removeChineseChars(String str) {
        String str1 = "";
        for (int i = 0; i < str.length(); i++) {
            String s = str.substring(i, i + 1);
            if (!s.matches("[\u4e00-\u9fa5]+")) {
                str1 += s;
            }
        }
        return str1;
    }

    /**
     * The stamp is "MM-dd HH:mm" when the time is in the current calendar year, else "yyyy MM-dd
     * HH:mm".
     */
    public static String formatDateTime(long seconds) {
        Calendar date = Calendar.getInstance();
        date.setTime(new Date(seconds * 1000l));
        Date now = new Date(System.currentTimeMillis());
        Calendar today = Calendar.getInstance();
        today.setTime(now);

        Date itemModifyTime = new Date(seconds * 1000l);
        String result = "";
        if (today.get(Calendar.YEAR) == date.get(Calendar.YEAR))
            result = new SimpleDateFormat("MM-dd HH:mm").format(itemModifyTime);
        else
            result = new SimpleDateFormat("yyyy MM-dd HH:mm").format(itemModifyTime);
        return result;
    }

    /**
     * The local part is alphanumeric runs joined by a single "-", "|" or ".", and must end
     * alphanumeric. After "@" come dot-terminated labels, each with at most one inner hyphen, then
     * two or more letters. Example: "a.b@x-y.com" passes and "a@b" fails.
     */
    public static boolean isValidEmail(String email) {
        if (email == null)
            return false;
        Pattern p = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Always formats with the year, as "yyyy MM-dd HH:mm".
     */
    public static String formatFullDateTime(long seconds) {
        Calendar date = Calendar.getInstance();
        date.setTime(new Date(seconds * 1000l));
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));

        Date itemModifyTime = new Date(seconds * 1000l);
        SimpleDateFormat format = new SimpleDateFormat("yyyy MM-dd HH:mm");
        return format.format(itemModifyTime);
    }

    /**
     * Subtracts the number before the first "年" from the current year, so a year 30 before now
     * gives "30". An empty input, a missing "年" or a non-numeric prefix all return "".
     */
    public static String getAgeFromBirthYear(String birthdate) {
        if (TextUtils.isEmpty(birthdate))
            return "";
        String age = "";
        try {
            String birthYear = birthdate.substring(0, birthdate.indexOf("年", 0));
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTime(new Date(System.currentTimeMillis()));
            age = String.valueOf(currentTime.get(Calendar.YEAR) - Integer.parseInt(birthYear));
        } catch (Exception e) {
        }
        return age;
    }
}
