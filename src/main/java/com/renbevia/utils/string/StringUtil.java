/*
 * Formats numbers as display strings with English or US separators and rounding, joins string
 * collections with commas, and downloads an image to return it as base64 JPEG text. Each method is
 * static and stands alone, with no fields, so the methods share no state and need no call order.
 */
package com.renbevia.utils.string;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public final class StringUtil {




    /**
     * With the English locale, thousands are grouped with commas and the decimal mark is a period,
     * so 1234567.891 becomes "1,234,567.891".
     */
    public static String numberWithDots(double number) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
        return numberFormat.format(number);
    }



    public static String concatStringSetListWithComma(Collection<String> setOfStrings) {
        StringBuilder concatString = new StringBuilder();

        Iterator<String> iterator = setOfStrings.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            // A counter is compared with the size to find the last element, so no trailing comma
            // is added: ["a","b"] gives "a,b", and an empty collection gives "".
            if (i == setOfStrings.size() - 1) {
                concatString.append(iterator.next().toString());
            } else {
                concatString.append(iterator.next().toString());
                concatString.append(",");
            }
            i++;
        }

        return concatString.toString();
    }



    public static String createTousandSeparator(double amount, int decimal) {

        // Returns null for unsupported decimal counts
        String formattedAmount = null;
        // DecimalFormat rounds half-even by default, so with no fraction digits 1234.5 becomes
        // "1,234".
        if (decimal==0){
            DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
            formatter.setMaximumFractionDigits(0);
            DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
            formattedAmount = formatter.format(amount).replace(symbols.getGroupingSeparator(), ',');
        }else if (decimal==1){
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
            // The pattern always keeps one fraction digit and a leading zero, so 0.25 becomes
            // "0.2" and 7 becomes "7.0".
            formattedAmount = new DecimalFormat("#,##0.0", symbols).format(amount);
        }else if (decimal== 2){
            DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.US);
            formattedAmount = new DecimalFormat("#,##0.00", symbols).format(amount);
        }


        return formattedAmount;
    }



    public static String getBase64String(String url) throws IOException{


        URL imageUrl = new URL(url);
        Bitmap bitmap;
        // The stream is closed before compressing because the decoded bitmap is already held in
        // memory.
        try (InputStream inputStream = imageUrl.openConnection().getInputStream()) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        }

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

    }

    public static double roundNumber(double value) {

        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        DecimalFormat rounding = new DecimalFormat("#.#", symbols);


        // The optional "#" digits round to at most one decimal and drop a trailing zero, so 2.46
        // becomes 2.5 and 3.0 becomes 3.
        return Double.parseDouble(rounding.format(value).replace(",","."));

    }
    public static String roundingNumber(int digits,Double value) {

        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        DecimalFormat rounding;

        switch (digits){
            case 0 :

                // intValue truncates toward zero rather than rounding, so 2.9 gives "2".
                return String.valueOf(value.intValue());

            case 1 :
                rounding = new DecimalFormat("#.#", symbols);
                break;
            case 2 :
                rounding = new DecimalFormat("#.##", symbols);
                break;

            default :
                // Any other digit count returns the Double's own text without rounding.
                return value.toString();

        }



        // Optional digits drop trailing zeros, so with two digits 2.50 gives "2.5".
        return rounding.format(value);
    }




}
