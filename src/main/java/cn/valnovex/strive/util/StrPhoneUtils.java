/*
 * Normalizes a list of phone number strings. Each entry has its spaces removed, and if it starts
 * with "+" it is cut to begin at its first "1". The result is a new list of the same size and
 * order.
 */
package cn.valnovex.strive.util;

import java.util.ArrayList;
import java.util.List;

public class StrPhoneUtils {

    public static final List<String> getPhoneNum(List<String> strPhones){

        List<String> newPhone = new ArrayList<>();
        for (int i = 0; i < strPhones.size() ; i++) {
            String old = strPhones.get(i);
            // Spaces are removed first, so subPlus finds indices on the compacted string.
            String subSpace = StrPhoneUtils.subSpace(old);
            subSpace = StrPhoneUtils.subPlus(subSpace);
            newPhone.add(subSpace);
        }
        return newPhone;
    }

    private static String subPlus(String strPhone) {
        // Example: "+86 138…" becomes "+86138…", where the first '1' is at index 3, giving "138…".
        // With "+1 415…" the first '1' is at index 1, so the result is "1415…".
        int indexPlus = strPhone.indexOf("1");
        // "+86 138..." keeps the number from its leading 1; numbers without a plus stay as they are.
        if (strPhone.startsWith("+") && indexPlus > 0){
            strPhone = strPhone.substring(indexPlus, strPhone.length());
        }
        return strPhone;
    }

    /**
     * 去掉空格
     */
    private static String subSpace(String strPhone) {
        // Only the plain space character is removed. Tabs and other whitespace stay.
        strPhone = strPhone.replaceAll(" ", "");
        return strPhone;
    }
}
