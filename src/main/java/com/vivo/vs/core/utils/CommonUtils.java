package com.vivo.vs.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.vivo.vs.core.R;
import com.vivo.vs.core.base.BaseApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common util class
 */
public class CommonUtils {
    /**
     * Indexed by month minus one: the first day of the sign that begins in that month. Earlier
     * days belong to the sign before it.
     */
    private static final int[] constellationStartDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};// 12 constellation start date /
    /**
     * getConstellation reads indices 0 to 12, so this resource array needs 13 entries. It is
     * loaded when the class initializes, so resources must be available by first use.
     */
    private static final String[] constellationNames = UIUtils.getResources().getStringArray(R.array.vs_Horoscop);// Constellation array

    /**
     * Return a string of date format
     *
     * @param date
     * @return Time Formatting
     */
    public static String getTime(Date date) {
        // A new formatter per call, since SimpleDateFormat keeps mutable state and is not
        // thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * Converting inputted date to age and Constellation
     *
     * @param birthDate
     * @return Age and Constellation
     */
    public static String birthDateConvertAge(String birthDate) {
        // Result is the age, the year unit, then the sign. An unparseable input gives "18" plus
        // the unknown-sign string.
        return getAge(birthDate).replaceAll("-", "") + UIUtils.getString(R.string.vs_year) + getConstellation(birthDate);
    }

    /**
     * Focusing On EditText and moves the cursor to the end.
     *
     * @param view
     */
    public static void setEditTextInput(EditText view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setSelection(view.getText().length());
    }

    /**
     * Focusing On EditText and makes the soft input always visible.
     *
     * @param activity focused activity
     * @param v        focused view
     */
    public static void showSoftInputFromWindow(Activity activity, EditText v) {
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Calculate user's age according to his/her birthday
     *
     * @param strDate
     * @return user age
     */
    public static String getAge(String strDate) {
        // parse returns null for text not in yyyy-MM-dd form.
        Date birthday = parse(strDate);
        Calendar birCanlendar = Calendar.getInstance();
        birCanlendar.setTime(getCurrentDate());
        if (birCanlendar.before(birthday)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = birCanlendar.get(Calendar.YEAR);
        int monthNow = birCanlendar.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = birCanlendar.get(Calendar.DAY_OF_MONTH);
        try {
            // With a null birthday, setTime throws and the age falls back to "18".
            birCanlendar.setTime(birthday);
        } catch (Exception e) {
            return "18";
        }
        int yearBirth = birCanlendar.get(Calendar.YEAR);
        int monthBirth = birCanlendar.get(Calendar.MONTH) + 1;
        int dayOfMonthBirth = birCanlendar.get(Calendar.DAY_OF_MONTH);
        // Subtracts one year until the birthday is reached this year. Born in month 5, now in
        // month 3, 30 years apart: age is 29. In the same month, day 15 born and day 10 now also
        // gives 29.
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                // monthNow<monthBirth
                age--;
            }
        }
        // A negative age is reported as 0.
        return (age < 0 ? 0 : age) + "";
    }

    /**
     * Get current date
     *
     * @return current date
     */
    public static Date getCurrentDate() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * Convert date string into a Date
     *
     * @param strDate
     * @return Date
     */
    public static Date parse(String strDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return sdf.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get Constellation of User's birthday
     *
     * @param strDate
     * @return Constellation of User
     */
    public static String getConstellation(String strDate) {
        Date date = parse(strDate);
        if (date == null) {
            return UIUtils.getString(R.string.vs_unknown_constellation);
        }
        // Date.getMonth is zero-based, hence the +1. Both fields use the default time zone.
        int month = date.getMonth() + 1;
        int day = date.getDate();
        // Example: March 20 is before start day 21, giving index 2. March 21 gives index 3.
        if (day < constellationStartDays[month - 1]) {
            return constellationNames[month - 1];
        }
        return constellationNames[month];
    }

    /**
     * Get Constellation of User's birthday
     *
     * @param date
     * @return Constellation of User
     */
    public static String getConstellation(Date date) {
        // Unlike the String overload, a null date is not handled here.
        int month = date.getMonth() + 1;
        int day = date.getDate();
        if (day < constellationStartDays[month - 1]) {
            return constellationNames[month - 1];
        }
        return constellationNames[month];
    }

    /**
     * show SoftInput
     *
     * @param context: The immediately preceding context.
     * @param editText: The target of the soft input show
     */
    public static void showSoftInput(Context context, EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT is a request the input method may decline.
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * hide SoftInput
     *
     * @param context : The immediately preceding context.
     * @param editText: The target of the soft input hide
     */
    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, which is null while the view is detached.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Get app's version.
     */
    public static String getVersion() {
        // Stays empty if the package lookup fails.
        String version = "";
        try {
            PackageManager manager = BaseApplication.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(BaseApplication.getInstance().getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Get file name
     */
    public static String getFileName(String path) {
        // Order matters: "jpeg" precedes "jpg" and "docx" precedes "doc". Otherwise "a.docx" would
        // match only "a.doc".
        String endRegex = "cpk|zip|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|docx|doc|avi";
        String regex = "[\\w]+[\\.](" + endRegex + ")";
        Pattern pattern = Pattern.compile(regex);
        String fileName = null;
        Matcher matcher = pattern.matcher(path);
        // The last match wins, e.g. "/x/song.mp3" gives "song.mp3". \w excludes '-' and spaces, so
        // "my-song.mp3" gives "song.mp3". No match returns null.
        while (matcher.find()) {
            fileName = matcher.group();
        }
        return fileName;
    }

    /**
     * Up to 500, the limit is weighted: one-byte chars count 1, others 2. Above it, plain char
     * count applies and s must be non-null.
     */
    public static void handleInputRestrict(EditText edit, CharSequence s, int maxTextLength) {
        if (maxTextLength <= 500) {
            // Up to 500, multi-byte characters count as two

            boolean tips = false;
            int eraseIndex = 0;
            if (null != s) {
                int alreadySize = 0;// Calculate how many characters are contained

                for (int i = 0, length = s.length(); i < length; i++) {
                    // Byte length in the platform default charset decides the weight of each char.
                    int len = String.valueOf(s.charAt(i)).getBytes().length;

                    if (len == 1) {
                        alreadySize = alreadySize + 1;
                    } else {
                        alreadySize = alreadySize + 2;
                    }

                    if (alreadySize > maxTextLength) {
                        tips = true;
                        // The char that overflowed is dropped. With limit 10, 4 ASCII then CJK
                        // chars overflow at index 7 (weight 12), keeping 7 chars of weight 10.
                        eraseIndex = i;
                        break;
                    }
                }
            }
            if (tips) {
                ToastUtil.showToast(R.string.vs_content_input_enough);
                try {
                    // The truncated text is within the limit, so running the check on it again
                    // changes nothing.
                    edit.setText(s.subSequence(0, eraseIndex));
                    // Mobile to the end.
                    edit.setSelection(eraseIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (s.length() > maxTextLength) {
                ToastUtil.showToast(R.string.vs_content_input_enough);
                try {
                    // avoid expression is split by substring
                    if (s.toString().endsWith("]")) {
                        // Walk to the previous of the recent '['
                        int latelyIndex = s.toString().lastIndexOf("[");
                        // Drops the whole trailing bracketed expression. With no '[' the index is
                        // -1; subSequence throws and the text stays as it was.
                        edit.setText(s.subSequence(0, latelyIndex));
                        // Mobile to the end.
                        edit.setSelection(latelyIndex);
                    } else {
                        edit.setText(s.subSequence(0, maxTextLength));
                        // Mobile to the end.
                        edit.setSelection(maxTextLength);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Check if Activity should handle non-normal state UI.
     *
     * @param activity The activity to be checked.
     * @return true - should handle; false - not.
     */
    public static boolean shouldHandleNonNormalUI(Activity activity) {
        if (activity == null) {
            return false;
        }

        // Both mode queries exist only from API 24. The version check short-circuits before
        // calling them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                (activity.isInMultiWindowMode() || activity.isInPictureInPictureMode())) {
            return true;
        }

        return false;
    }
}
