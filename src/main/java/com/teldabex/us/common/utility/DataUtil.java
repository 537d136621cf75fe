/*
 * Collects stateless static helpers used across the app. They build image URLs, join brand and
 * address text, convert screen units, format dates in GMT, look up and register images through
 * MediaStore, do dollar arithmetic on "$D.CC" strings, pick the selected card or address, price
 * cart items with zip-based tax, read YouTube links and add flag emoji. The only field is a
 * constant log tag, so the methods can be called in any order. Some build on others:
 * changeFormatFromString and refactorDateString go through getDate, getTax through
 * getTaxRateFromZipCode, and getSumOfCartList through getPriceForPurchase. Money comes in two
 * shapes: integer amounts on products, and "$D.CC" strings that the string helpers split on the
 * decimal point.
 */
package com.teldabex.us.common.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Display;
import android.widget.Toast;

import com.teldabex.us.R;
import com.teldabex.us.cart.CartItem;
import com.teldabex.us.common.BoxLog;
import com.teldabex.us.mypage.Address;
import com.teldabex.us.mypage.Card;
import com.teldabex.us.product.Brand;
import com.teldabex.us.product.Product;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataUtil {
    /**
     * Log tag for the bundle dump in logBundleData.
     */
    private final static String TAG = DataUtil.class.getSimpleName();

    /**
     * The path is appended straight after the host, so a path starting with "/" gives a
     * well-formed URL.
     */
    public static String getBannerImageUrl(String url) {
        return "https://img.shop.example" + url;
    }

    public static String getProductImageUrl(String image_url) {
        return getProductImageUrl(image_url, null, null);
    }

    public static String getProductImageUrl(String image_url, String size) {
        return getProductImageUrl(image_url, size, null);
    }

    /**
     * Only an empty format, or one starting with "Teldabex US", turns image_url into a full URL;
     * any other format returns image_url unchanged. With size null and image_url "abc" the result
     * is the host plus "/images/products/sml/abc.jpeg". A given size is appended as is, with no
     * separator added, so it needs its own trailing slash the way the default "sml/" has one.
     */
    public static String getProductImageUrl(String image_url, String size, String format) {
        String url = image_url;

        if (TextUtils.isEmpty(format) || format.startsWith("Teldabex US")) {
            StringBuilder sb = new StringBuilder();
            sb.append("https://img.shop.example");
            sb.append("/images/products/");
            if (TextUtils.isEmpty(size)) {
                sb.append("sml/");
            } else {
                sb.append(size);
            }
            sb.append(url).append(".");
            sb.append("jpeg");
            url = sb.toString();
        }
        return url;
    }

    /**
     * The ", " separator depends only on the index, not on whether a name was added, so brands
     * named "A", "" and "B" give "A, , B". An empty list gives "".
     */
    public static String getFullBrandName(List<Brand> brands) {
        StringBuilder brandSb = new StringBuilder();
        for (int i = 0; i < brands.size(); i++) {
            if (!TextUtils.isEmpty(brands.get(i).getName())) {
                brandSb.append(brands.get(i).getName());
            }
            if (i != brands.size() - 1) {
                brandSb.append(", ");
            }
        }
        return brandSb.toString();
    }


    /**
     * Any exception from the getters is swallowed, and whatever text was built before it is
     * returned. The business name and address2 appear only when non-empty. City is followed by a
     * comma and a line break, so the state and zip5 land on a second line, e.g. "1 Main St,
     * Springfield,\nIL 62701".
     */
    public static CharSequence getFullAddress(Address address) {
        SpannableStringBuilder fullAddress = new SpannableStringBuilder();
        try {
            if (!TextUtils.isEmpty(address.getBusinessName())) {
                fullAddress.append(address.getBusinessName()).append(", ");
            }
            fullAddress.append(address.getAddress1()).append(", ");
            if (!TextUtils.isEmpty(address.getAddress2())) {
                fullAddress.append(address.getAddress2()).append(", ");
            }
            fullAddress.append(address.getCity()).append(",").append("\n")
                    .append(address.getState()).append(" ").append(address.getZip5());
        } catch (Exception e) {
        }
        return fullAddress;
    }

    /**
     * Unlike the Address overload, this one keeps everything on one line, with ", " between city
     * and state, and it has no business name.
     */
    public static CharSequence getFullAddress(CharSequence address1, CharSequence address2,
            CharSequence city, CharSequence state, CharSequence zip5) {
        SpannableStringBuilder fullAddress = new SpannableStringBuilder();
        try {
            fullAddress.append(address1).append(", ");
            if (!TextUtils.isEmpty(address2)) {
                fullAddress.append(address2).append(", ");
            }
            fullAddress.append(city).append(", ")
                    .append(state).append(" ").append(zip5);
        } catch (Exception e) {
        }
        return fullAddress;
    }

    /**
     * From API 13 onward the size comes from Display.getSize; older devices use the deprecated
     * getHeight. The value is in pixels and reflects the current orientation.
     */
    @SuppressLint("NewApi")
    public static int getScreenHeight(Activity context) {
        int height = 0;
        Display display = context.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight();
        }
        return height;
    }

    /**
     * Mirrors getScreenHeight, taking the x dimension instead.
     */
    @SuppressLint("NewApi")
    public static int getScreenWidth(Activity context) {
        int width = 0;
        Display display = context.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
        return width;
    }

    /**
     * @param context
     * @param px
     * @return dp
     */
    public static int pxToDp(Context context, int px) {
        // Divides by the display density and truncates toward zero, so 300 px at density 2.0 gives
        // 150, and 3 px at density 2.0 gives 1.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px * (1 / scale));
    }

    /**
     * @param strURL Image URL
     * @return Bitmap BitmapImage
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        // The download and decode run on the calling thread. Android raises
        // NetworkOnMainThreadException for network I/O on the main thread, and that exception is
        // not an IOException, so it is not caught here.
        Bitmap bitmap = null;
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, so the caller gets null
                // both for bad image bytes and for an IOException.
                bitmap = BitmapFactory.decodeStream(input);
            } finally {
                // The stream is closed and the connection released even when decoding throws.
                input.close();
                connection.disconnect();
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param context
     * @param dpValue
     * @return pixel
     */
    public static int dpToPx(Context context, float dpValue) {
        // The cast truncates, so 1.5 dp at density 2.625 (3.9375 px) becomes 3 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static String numberFormat(int number) {
        // Uses the default locale, so grouping varies by device; in a US locale 1234567 becomes
        // "1,234,567".
        NumberFormat formatter = NumberFormat.getInstance();
        return formatter.format(number);
    }

    public static String numberFormat(long number) {
        NumberFormat formatter = NumberFormat.getInstance();
        return formatter.format(number);
    }

    public static boolean isTelephonyEnabled(Context context) {
        boolean isSimEnabled = false;
        try {
            // Returns true only when the SIM state is READY; a missing service, any other state or
            // an exception all give false.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                isSimEnabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSimEnabled;
    }

    /**
     * @param context
     * @param pVariableName
     * @return return drawable
     */
    public static int getDrawableResourceId(Context context, String pVariableName) {
        int drawable = -1;
        try {
            // getIdentifier returns 0 when no drawable has that name; -1 comes back only when the
            // lookup throws.
            drawable = context.getResources().getIdentifier(pVariableName, "drawable", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static void copyString(Context context, String label, boolean toast) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The string parameter named label is the text placed on the clipboard, and the clip's own
        // label is the literal "label".
        android.content.ClipData clip = ClipData.newPlainText("label", label);
        clipboard.setPrimaryClip(clip);
        if (toast) {
            // The toast text comes from the app's copy_text string resource.
            Toast.makeText(context, context.getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prints every key and value of the bundle at error level between start and end markers; a
     * null bundle logs nothing.
     */
    public static void logBundleData(Bundle bundle) {
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();

            BoxLog.e(TAG, "Dumping Intent start");

            while (it.hasNext()) {
                String key = it.next();
                // Values are printed through string concatenation, so arrays and other objects
                // show their toString form.
                BoxLog.e(TAG, "[" + key + "=" + bundle.get(key) + "]");
            }

            BoxLog.e(TAG, "Dumping Intent end");
        }
    }

    public static String dateToString(Date date) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. GMT is used so a date parsed by getDate prints as the same calendar day.
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date).toString();
    }

    public static String dateToString(Date date, String pattern) {
        // Same as the overload above, with the pattern supplied by the caller.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(date).toString();
    }

    public static Date getDate(String date) {
        Date dateToTimeZone = null;
        // The string is parsed as midnight GMT on the given "yyyy-MM-dd" day.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            dateToTimeZone = df.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that cannot be parsed falls back to the current time, so callers get a Date
            // instead of null and cannot tell the failure apart from a real date.
            dateToTimeZone = new Date();
        }
        return dateToTimeZone;
    }

    public static String changeFormatFromString(String date) {
        // Converts "yyyy-MM-dd" into "MM.dd.yyyy". Parsing and formatting both use GMT, so the day
        // does not shift.
        return dateToString(getDate(date));
    }


    public static String refactorDateString(String dataStr, SimpleDateFormat dateFormat) {
        String dateFromString = "";

        try {
            // Clones the format so that setting GMT here leaves the caller's formatter and its
            // time zone untouched. Any exception, such as a format that is not a SimpleDateFormat
            // subclass, returns "".
            SimpleDateFormat gmtFormat = (SimpleDateFormat) dateFormat.clone();
            gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            dateFromString = gmtFormat.format(getDate(dataStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateFromString;
    }

    public static String getLatestPhotoUri(Context ctxt) {
        String uri = null;
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.MIME_TYPE
        };
        // The query sorts by DATE_TAKEN, newest first, so the first row is the most recently taken
        // image.
        Cursor cursor = ctxt.getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                        MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // this open a cursor to all the pictures

        if (cursor.moveToFirst()) {
            // Column 1 of the projection is DATA, so the result is a file path rather than a
            // content URI. It is null when the cursor has no rows.
            uri = cursor.getString(1); // this is the first image file
        }
        cursor.close();
        return uri;
    }

    public static String requestImageFilePath() {
        // Returns null when external storage is not mounted or when building the path throws.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Date mydate = new Date();
            try {
                File mediaCamera = new File(Environment.getExternalStorageDirectory() + "/Teldabex/");
                if (!mediaCamera.isDirectory()) {
                    // Only the directory is created; the image file itself is not, and the caller
                    // writes to the returned path.
                    mediaCamera.mkdirs();
                }
                // Uses the deprecated Date getters, which read the device's local time zone.
                // Fields are not zero-padded, so nine minutes past the hour shows as "9" and names
                // do not sort by time. Two calls in the same second return the same path.
                String imageFileName = ((new Integer(mydate.getYear() + 1900).toString()) + "-"
                        + (new Integer(mydate.getMonth() + 1).toString()) + "-"
                        + (new Integer(mydate.getDate()).toString()) + " "
                        + (new Integer(mydate.getHours()).toString()) + "."
                        + (new Integer(mydate.getMinutes()).toString()) + "."
                        + (new Integer(mydate.getSeconds()).toString()) + ".jpg");
                String tempCameraImageFilePath = Environment.getExternalStorageDirectory() + "/Teldabex/" + imageFileName;
                return tempCameraImageFilePath;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static Bitmap getThumbnail(ContentResolver cr, String path) throws Exception {

        // Finds the MediaStore row whose DATA column equals the given path and asks for its
        // MICRO_KIND thumbnail.
        Cursor ca = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path}, null);
        if (ca != null && ca.moveToFirst()) {
            int id = ca.getInt(ca.getColumnIndex(MediaStore.Images.Media._ID));
            ca.close();
            return MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MICRO_KIND, null);
        }

        // Reached when the query returns no rows or a null cursor.
        ca.close();
        return null;

    }

    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row, which is the file path behind the content URI.
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        // getColumnIndexOrThrow throws IllegalArgumentException when the provider has no DATA
        // column.
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(column_index);
            } else {
                return null;
            }
        } finally {
            // The cursor is closed on both the match and the no-match path.
            cursor.close();
        }
    }

    /**
     * Gives a content URI for an image file. An image already in MediaStore gets a URI built from
     * its row id. A file on disk with no MediaStore row is inserted, and the URI the insert
     * returns is passed back. A file that does not exist gives null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {

        String filePath = imageFile.getAbsolutePath();
        BoxLog.e("getImageContentUri", filePath);
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            // Appending the id to the media base gives the same form as EXTERNAL_CONTENT_URI plus
            // a row id, e.g. id 42 becomes ".../images/media/42".
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                // The new row holds only the file path; MediaStore fills in the other columns.
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    public static String getNewLineReplaced(String desString) {
        // Strips only "\n"; a "\r" from Windows-style line endings stays.
        return desString.replaceAll("\n", "");
    }

    /**
     * A single space always follows the title, even when content is empty. Both spans cover just
     * the title's characters, so content keeps the default style.
     */
    public static SpannableStringBuilder boldTitle(Context context, CharSequence title, CharSequence content) {
        SpannableStringBuilder spString = new SpannableStringBuilder();
        spString.append(title);
        spString.append(" ");
        if (!TextUtils.isEmpty(content)) {
            spString.append(content);
        }
        spString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spString;
    }

    public static String getCaculatedGrandTotal(String price, String percentage) {
        SpannableStringBuilder calculatedTotalPrice = new SpannableStringBuilder();
        // Dropping "$" and "." turns "$12.34" into "1234", so the price is read as whole cents;
        // this works only when the price has exactly two decimal digits.
        String priceStr = price.replace("$", "").replace(".", "");
        // Keeps only the integer part of the percentage, so "15.5" counts as 15.
        String percentageStr = percentage.split("\\.")[0];
        // Parsed only to reject a malformed price early
        int original = Integer.parseInt(priceStr);
        int percent = Integer.parseInt(percentageStr);

        // With "$12.34" and "15": 1234 * 15 / 100 = 185.1 cents. intValue truncates it to 185,
        // which splits into 1 dollar and 85 cents, giving "$1.85".
        Double total = (Double.parseDouble(priceStr) * percent) / 100;
        int dollor = total.intValue() / 100;
        int cent = total.intValue() % 100;

        calculatedTotalPrice.append("$");
        calculatedTotalPrice.append(String.valueOf(dollor));
        calculatedTotalPrice.append(".");
        // Pads single-digit cents, so 5 cents prints as ".05".
        if (cent < 10) {
            calculatedTotalPrice.append("0");
        }
        calculatedTotalPrice.append(String.valueOf(cent));

        return calculatedTotalPrice.toString();
    }

    public static String getStringFromMemePoint(int point, float defaultDollarPerPoint) {
        SpannableStringBuilder convertedString = new SpannableStringBuilder();
        // The product is truncated to whole dollars and the cents are always ".00", so 250 points
        // at 0.01 per point gives "$2.00".
        int calculatedDollar = (int) (point * defaultDollarPerPoint);
        convertedString.append("$");
        convertedString.append(String.valueOf(calculatedDollar));
        convertedString.append(".");
        convertedString.append("00");
        return convertedString.toString();
    }

    /**
     * Adds three "$D.CC" strings by summing dollars and cents apart and then carrying cents over
     * 99. Each non-empty input must contain a "."; without one, index 1 is out of bounds and the
     * exception leaves this method. Cents are read as an integer, so "$1.5" counts as 5 cents, not
     * 50.
     */
    public static String getGrandTotal(String subPrice, String shipPrice, String taxPrice) {
        if (TextUtils.isEmpty(subPrice)) {
            subPrice = "$0.00";
        }
        if (TextUtils.isEmpty(shipPrice)) {
            shipPrice = "$0.00";
        }
        if (TextUtils.isEmpty(taxPrice)) {
            taxPrice = "$0.00";
        }

        SpannableStringBuilder grandTotal = new SpannableStringBuilder();
        try {
            String[] subPriceArray = (subPrice.replace("$", "").split("\\."));
            String[] shipPriceArray = (shipPrice.replace("$", "").split("\\."));
            String[] taxPriceArray = (taxPrice.replace("$", "").split("\\."));

            // Every parse finishes before anything is appended, so a NumberFormatException makes
            // the method return "".
            int cent = Integer.parseInt(subPriceArray[1]) + Integer.parseInt(shipPriceArray[1]) + Integer.parseInt(taxPriceArray[1]);
            int dollar = Integer.parseInt(subPriceArray[0]) + Integer.parseInt(shipPriceArray[0]) + Integer.parseInt(taxPriceArray[0]);

            // With "$10.99", "$5.50" and "$0.87": the cents sum to 236 and the dollars to 15, and
            // the carry gives 17 dollars and 36 cents, so "$17.36".
            dollar += cent / 100;
            cent = cent % 100;

            grandTotal.append("$");
            grandTotal.append(String.valueOf(dollar));
            grandTotal.append(".");
            if (cent < 10) {
                grandTotal.append("0");
            }
            grandTotal.append(String.valueOf(cent));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return grandTotal.toString();
    }

    /**
     * Subtracts discountPrice from subPrice, both as "$D.CC". An empty discount returns subPrice
     * unchanged, and so does either value not splitting into exactly two parts. A
     * NumberFormatException returns "", since it happens before any append.
     */
    public static String subTractTwoStrings(String subPrice, String discountPrice) {
        if (!TextUtils.isEmpty(discountPrice)) {
            SpannableStringBuilder subtractedPrice = new SpannableStringBuilder();
            try {
                String[] subPriceArray = (subPrice.replace("$", "").split("\\."));
                String[] discountPriceArray = (discountPrice.replace("$", "").split("\\."));

                if (subPriceArray.length != 2 || discountPriceArray.length != 2) {
                    return subPrice;
                }

                int dollarResult = Integer.parseInt(subPriceArray[0]) - Integer.parseInt(discountPriceArray[0]);

                // Only the first two fraction digits are used, so "$1.999" counts as 99 cents; a
                // single fraction digit makes substring throw.
                int subCent = Integer.parseInt(subPriceArray[1].substring(0, 2));
                int discountCent = Integer.parseInt(discountPriceArray[1].substring(0, 2));

                int centResult = subCent - discountCent;

                // Borrow a dollar when the cents go negative
                if (centResult < 0) {
                    // "$10.25" minus "$3.50" gives 7 dollars and -25 cents, and borrowing gives
                    // "$6.75". With no dollar to borrow, "$3.25" minus "$3.50" gives "-$0.25", and
                    // "$2.25" minus "$3.50" gives "-$1.25".
                    if (dollarResult > 0) {
                        centResult = centResult + 100;
                        dollarResult = dollarResult - 1;
                    } else {
                        centResult = Math.abs(centResult);
                        dollarResult = Math.abs(dollarResult);
                        subtractedPrice.append("-");
                    }
                } else {
                    // A positive cent remainder with negative dollars means the true result lies
                    // between two whole dollars. "$2.75" minus "$5.50" gives -3 dollars and 25
                    // cents, which becomes 2 dollars and 75 cents with a minus sign, "-$2.75".
                    if (centResult > 0 && dollarResult < 0) {
                        dollarResult = Math.abs(dollarResult + 1);
                        centResult = 100 - centResult;
                        subtractedPrice.append("-");
                    }
                }

                subtractedPrice.append("$");
                subtractedPrice.append(String.valueOf(dollarResult));
                subtractedPrice.append(".");
                if (centResult < 10) {
                    subtractedPrice.append("0");
                }
                subtractedPrice.append(String.valueOf(centResult));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return subtractedPrice.toString();
        }
        return subPrice;
    }

    /**
     * Turns a "$D.CC" total into a point count at dollarPerPoint dollars per point, then snaps it
     * to a multiple of incrementPoint. incrementPoint must not be zero, since both branches divide
     * by it. The total needs a "." for index 1 to exist.
     */
    public static int getMaxMemePointFromGrandTotal(String grandTotal, int currentPoint, float dollarPerPoint, int incrementPoint) {
        String[] splittedGrandTotal = grandTotal.replace("$", "").split("\\.");
        int dollar = Integer.parseInt(splittedGrandTotal[0]);
        int cent = Integer.parseInt(splittedGrandTotal[1]);

        float calculatedFromDollar = dollar / dollarPerPoint;
        float calculatedFromCent = cent / dollarPerPoint / 100.0F;

        float pointFromGrandTotal = calculatedFromDollar + calculatedFromCent;

        BoxLog.w("memepointFromGrandTotal : " + pointFromGrandTotal);

        int memepointFromGrandTotal_int;
        // If the total is worth more points than the user holds, the held points are rounded down
        // to the increment. Otherwise the needed points are rounded up to the increment. For
        // "$12.34" at 0.01 per point that is about 1234 points: with 5000 held and an increment of
        // 100 this gives 1300, and with 1000 held it gives 1000.
        if (pointFromGrandTotal > currentPoint) {
            memepointFromGrandTotal_int = (currentPoint / incrementPoint) * incrementPoint;
        } else {
            memepointFromGrandTotal_int = ((int) pointFromGrandTotal / incrementPoint);
            // Works on the float value, so a fractional point count such as 1200.5 also rounds up
            // to the next increment.
            if (pointFromGrandTotal % incrementPoint > 0) {
                memepointFromGrandTotal_int = memepointFromGrandTotal_int + 1;
            }
            memepointFromGrandTotal_int = memepointFromGrandTotal_int * incrementPoint;
        }
        return memepointFromGrandTotal_int;
    }

    /**
     * Every token yields the same generic credit card drawable.
     */
    public static int getCardType(String tokenCardNumber) {
        return R.drawable.ic_credit_card_black_24dp;
    }

    /**
     * Every card name yields the same generic credit card drawable.
     */
    public static int getCardTypeByName(String cardName) {
        return R.drawable.ic_credit_card_black_24dp;
    }

    /**
     * Also yields the generic drawable for every name; a null name throws when isEmpty is called.
     */
    public static int getCardTypeByNameStartWith(String cardName) {
        int drawableId = R.drawable.ic_credit_card_black_24dp;
        if (cardName.isEmpty()) {

        }
        return drawableId;
    }

    /**
     * Returns the first card marked selected, or null for a null or empty list or when none is
     * marked.
     */
    public static Card getSelectedCard(List<Card> cardListFromServer) {
        Card selectedCard = null;
        if (cardListFromServer != null && cardListFromServer.size() > 0) {
            for (Card card : cardListFromServer) {
                if (card.isSelected()) {
                    selectedCard = card;
                    break;
                }
            }
        }
        return selectedCard;
    }

    /**
     * Rewrites the flag on every card: cards that isSameCard matches with selectedCard become
     * selected, and all others are cleared. More than one card can end up selected if several
     * match.
     */
    public static void setSelectedCard(List<Card> cardListFromServer, Card selectedCard) {
        if (cardListFromServer != null && cardListFromServer.size() > 0) {
            for (Card card : cardListFromServer) {
                if (DataUtil.isSameCard(card, selectedCard)) {
                    card.setSelected(true);
                } else {
                    card.setSelected(false);
                }
            }
        }
    }

    /**
     * An id of 0 is treated as absent. Two cards match when both have the same non-zero id;
     * failing that, they match when both have the same non-empty token id. Neither argument may be
     * null.
     */
    public static boolean isSameCard(Card card, Card selectedCard) {
        boolean isSameCard = false;
        if (card.getId() != 0 && selectedCard.getId() != 0 && card.getId() == selectedCard.getId()) {
            isSameCard = true;
        } else if (!TextUtils.isEmpty(card.getTokenId()) && !TextUtils.isEmpty(selectedCard.getTokenId()) && card.getTokenId().equals(selectedCard.getTokenId())) {
            isSameCard = true;
        }
        return isSameCard;
    }

    /**
     * Adds up the purchase price times the quantity for each item, in the same integer units as
     * the product prices. A null list gives 0, and a large cart can overflow int.
     */
    public static int getSumOfCartList(List<CartItem> cartItems) {
        int result = 0;
        if (cartItems != null) {
            for (CartItem cartItem : cartItems) {
                result += (DataUtil.getPriceForPurchase(cartItem.getDetails()) * cartItem.getQuantity());
            }
        }
        return result;
    }

    /**
     * The rate is in hundredths of a percent, so 850 means 8.5% and 725 means 7.25%. Zips 94101 to
     * 94189 give 850. Zips 90000 to 94100, and 94190 to 96162, give 725, since 94189 is already
     * caught by the first branch. Every other zip gives 0.
     */
    public static double getTaxRateFromZipCode(int zipCode) {
        int taxProductRatio = 0;
        if ((94101 <= zipCode && zipCode <= 94189)) {
            taxProductRatio = 850;
        } else if ((90000 <= zipCode && zipCode < 94101) || (94189 <= zipCode && zipCode < 96163)) {
            taxProductRatio = 725;
        }
        return taxProductRatio;
    }

    public static int getTax(int subTotal, int zipCode) {
        // Divides the rate by 10000 and rounds down, so a subtotal of 10000 at zip 94105 gives
        // 10000 * 0.085 = 850, and 9999 gives 849.
        return (int)Math.floor(subTotal * (DataUtil.getTaxRateFromZipCode(zipCode) / 10000.0));
    }

    /**
     * Returns the first address flagged as default shipping, or null when there is none or the
     * list is null.
     */
    public static Address getSelectedAddress(List<Address> addressListFromServer) {
        Address selectedAddress = null;
        if (addressListFromServer != null) {
            for (Address address : addressListFromServer) {
                if (address.isDefaultShipping()) {
                    selectedAddress = address;
                    break;
                }
            }
        }
        return selectedAddress;
    }

    /**
     * The special price is used only when it is positive and lower than the regular price. With a
     * price of 2000, a special of 1500 gives 1500, while a special of 0 or of 2500 gives 2000. A
     * null product gives 0.
     */
    public static int getPriceForPurchase(Product product) {
        int price = 0;
        if (product != null) {
            int specialPrice = product.getSpecialPrice();
            int originalPrice = product.getPrice();
            if (specialPrice > 0) {
                if (specialPrice < originalPrice) {
                    price = specialPrice;
                } else {
                    price = originalPrice;
                }
            } else {
                price = originalPrice;
            }
        }
        return price;
    }

    /**
     * Returns the quick-checkout cards that are not deleted.
     */
    public static List<Card> processFilteringCard(List<Card> cardListFromServer) {
        // Always returns a new list, empty for a null input; the input list is left as it is.
        List<Card> qcCardList = new ArrayList<>();
        if (cardListFromServer != null) {
            for (Card card : cardListFromServer) {
                if (card.isQuickCheckout() && TextUtils.isEmpty(card.getDeletedAt())) {
                    qcCardList.add(card);
                }
            }
        }
        return qcCardList;
    }


    public static boolean isValidYoutubeUrl(String youtubeUrl) {
        String pattern = "^(https?\\:\\/\\/)?(www\\.)?(youtube\\.com|youtu\\.?be)\\/.+$";
        Pattern compiledPattern = Pattern.compile(pattern);
        Matcher matcher = compiledPattern.matcher(youtubeUrl);
        return matcher.matches();
    }

    public static String getYoutubeId(String youTubeUrl) {
        String videoId = null;
        try {
            String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%\u200C\u200B2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(youTubeUrl);
            if (matcher.find()) {
                videoId = matcher.group();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return videoId;
    }

    /**
     * The match is case-sensitive and covers exactly four keys; any other value, null included,
     * gives null.
     */
    public static String getSkinTypeString(String _skinType) {
        String returnString = null;
        if ("combination".equals(_skinType)) {
            returnString = "Combination Skin";
        } else if ("oily".equals(_skinType)) {
            returnString = "Oily Skin";
        } else if ("normal".equals(_skinType)) {
            returnString = "Normal Skin";
        } else if ("dry".equals(_skinType)) {
            returnString = "Dry Skin";
        }
        return returnString;
    }

    /**
     * Only "acne" and "atopy" are recognised, case-sensitively; anything else gives null.
     */
    public static String getSpecificSkinConcernString(String skinConcern) {
        String returnString = null;
        if ("acne".equals(skinConcern)) {
            returnString = "Acne Prone";
        } else if ("atopy".equals(skinConcern)) {
            returnString = "Atopy";
        }
        return returnString;
    }

    public static StringBuilder getUSEmoji() {
        StringBuilder stringBuilder = new StringBuilder();
        // Two regional indicator symbols in a row are drawn as one flag by emoji fonts. Each code
        // point lies above the BMP, so toChars returns a surrogate pair.
        stringBuilder.append(Character.toChars(0x1F1FA));
        stringBuilder.append(Character.toChars(0x1F1F8));
        stringBuilder.append(" ");
        return stringBuilder;
    }

    /**
     * Built the same way as getUSEmoji, with a different pair of regional indicators and a
     * trailing space.
     */
    public static StringBuilder getKoreaEmoji() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Character.toChars(0x1F1F0));
        stringBuilder.append(Character.toChars(0x1F1F7));
        stringBuilder.append(" ");
        return stringBuilder;
    }

    /**
     * Built the same way as getUSEmoji, with a different pair of regional indicators and a
     * trailing space.
     */
    public static StringBuilder getChinaEmoji() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(Character.toChars(0x1F1E8));
        stringBuilder.append(Character.toChars(0x1F1F3));
        stringBuilder.append(" ");
        return stringBuilder;
    }

    /**
     * emojiLocation true puts the flag before the text and false puts it after, with three spaces
     * between them. Only "Korea" and "US" are recognised, ignoring case; any other or empty origin
     * returns the text alone.
     */
    public static StringBuilder getTextWithFlagEmoji(String text, String origin, boolean emojiLocation) {
        StringBuilder stringBuilder = new StringBuilder();
        if(emojiLocation) {
            if(!TextUtils.isEmpty(origin)) {
                if("Korea".equalsIgnoreCase(origin)) {
                    stringBuilder.append(Character.toChars(0x1F1F0));
                    stringBuilder.append(Character.toChars(0x1F1F7));
                    stringBuilder.append("   ");
                } else if("US".equalsIgnoreCase(origin)) {
                    stringBuilder.append(Character.toChars(0x1F1FA));
                    stringBuilder.append(Character.toChars(0x1F1F8));
                    stringBuilder.append("   ");
                }
            }
            stringBuilder.append(text);
        } else {
            stringBuilder.append(text);
            if(!TextUtils.isEmpty(origin)) {
                if("Korea".equalsIgnoreCase(origin)) {
                    stringBuilder.append("   ");
                    stringBuilder.append(Character.toChars(0x1F1F0));
                    stringBuilder.append(Character.toChars(0x1F1F7));
                } else if("US".equalsIgnoreCase(origin)) {
                    stringBuilder.append("   ");
                    stringBuilder.append(Character.toChars(0x1F1FA));
                    stringBuilder.append(Character.toChars(0x1F1F8));
                }
            }
        }
        return stringBuilder;
    }

    /**
     * Upper-cases only the first character and leaves the rest as they are; null and empty strings
     * are returned unchanged.
     */
    public static String capitalizeFistLetter(String text) {
        if(!TextUtils.isEmpty(text)) {
            if(text.length() > 1) {
                text = Character.toUpperCase(text.charAt(0)) + text.substring(1);
            } else {
                text = String.valueOf(Character.toUpperCase(text.charAt(0)));
            }
        }
        return text;
    }
}
