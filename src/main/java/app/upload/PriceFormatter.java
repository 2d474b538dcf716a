/*
 * Turns an integer price in hundredths into display text through string resources, dividing by 100
 * and formatting with #.##.
 */
package app.upload;

import app.common.util.ResourceUtils;

import com.youzan.mobile.youzanke.R;

import java.text.DecimalFormat;

/**
 * To format the price representation.
 */
public class PriceFormatter {
    
    public static String formatPrice(long price) {
        try {
            // #.## drops trailing zeros, so 1250 gives 12.5, 1999 gives 19.99 and 100 gives 1; any
            // exception gives an empty string.
            return ResourceUtils.getFormattedString(
                    R.string.price_format, 
                    new DecimalFormat("#.##").format(Double.valueOf(price).doubleValue() / 100D));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    
    public static String formatYuanPrice(long price) {
        
        // A zero or negative price skips the division and formats 0, and so does any exception.
        if (price > 0) {
            try {
                return ResourceUtils.getFormattedString(
                        R.string.yuan_price_format, 
                        new DecimalFormat("#.##").format(Double.valueOf(price).doubleValue() / 100D));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ResourceUtils.getFormattedString(R.string.yuan_price_format, 0);
    }
}
