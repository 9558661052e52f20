/*
 * Derives payment and player values from SDK objects. A currency label is picked by keyword match
 * on the item name and the description. Integers are pulled from free-text level and server
 * fields, falling back to 1 when no number can be read.
 */
package com.veltevio.sdk.util;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParamsUtils {

    private static final String DEFAULT_CURRENCY = "游戏币";

    private static final String[] CURRENCY_ARRAY = {"元宝", "金币", "钻石", "道具", "黄金", "月卡", "宝石", "钻"};

    public static String getPayParamPayCurrency(GPSDKGamePayment payParam) {
        String currency = DEFAULT_CURRENCY;
        // Array order decides ties: the first keyword found in either field wins, so text
        // containing two keywords gets the earlier one in the array. With no match,
        // DEFAULT_CURRENCY is returned.
        for (String currency_temp : CURRENCY_ARRAY) {
            if (payParam.mItemName.contains(currency_temp) || payParam.mPaymentDes.contains(currency_temp)) {
                currency = currency_temp;
                break;
            }
        }
        return currency;
    }

    private static int parseStringToInt(String s) {
        // Skips leading non-digits and captures the first digit run, so "S12x" gives 12. This
        // pattern matches any input, even an empty one, so find() is always true.
        String regex = "[^0-9]*(\\d*).*";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(s);
        int result = 1;
        if (matcher.find()) {
            // With no digits the capture is empty and Long.valueOf throws, leaving result at 1. A
            // run too long for a long also throws and gives 1.
            try {
                long resultLong = Long.valueOf(matcher.group(1));
                if (resultLong > Integer.MAX_VALUE) {
                    // Values above Integer.MAX_VALUE are reduced modulo it; e.g. 2147483650
                    // becomes 3.
                    result = (int) (resultLong % Integer.MAX_VALUE);
                } else {
                    result = (int) resultLong;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static int getPlayerInfoGameLevel(GPSDKPlayerInfo playerInfo) {
        return parseStringToInt(playerInfo.mGameLevel);
    }

    public static int getServerId(String s) {
        return parseStringToInt(s);
    }
}
