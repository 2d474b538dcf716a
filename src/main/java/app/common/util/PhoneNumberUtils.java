package app.common.util;

/**
 * phone number related utils
 *
 */
public class PhoneNumberUtils {

    /**
     * Remove spaces in the phone number
     * @param phoneNumber the phone number
     * @return phone number without spaces
     */
    public static String removeSpaces(String phoneNumber) {
        // Null or empty input yields "", never null. Only the space character is removed; tabs and
        // other whitespace stay.
        String number = "";
        if(StringUtils2.isAllEmpty(phoneNumber)) {
            number = phoneNumber.replace(" ", "");
        }
        return number;
    }

    /**
     * A valid phone number is a 11 digit number with the first digit as 1
     * @param phoneNumber The phone number, can be empty
     * @return True if the phone number is a valid phone number, otherwise returns false
     */
    public static boolean isValidPhoneNumber(CharSequence phoneNumber) {
        if (phoneNumber == null) {
            return false;
        }

        boolean result = false;
        try {
            String phoneStr = removeSpaces(phoneNumber.toString());
            // Only the length and the leading '1' are checked, after spaces are removed: "138 0013
            // 8000" passes.
            if (phoneStr.length() == 11 && phoneStr.startsWith("1")) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Checks that the phone number has 11 characters once spaces are removed
     * @param phoneNumber The phone number, can be empty
     * @return True if the phone number has 11 characters, otherwise returns false
     */
    public static boolean hasPhoneLength(CharSequence phoneNumber) {
        if (phoneNumber == null) {
            return false;
        }

        boolean result = false;
        try {
            String phoneStr = removeSpaces(phoneNumber.toString());
            // Example: "123 4567 8901" has 11 characters and passes; the characters need not be
            // digits.
            if (phoneStr.length() == 11) {
                result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }
}
