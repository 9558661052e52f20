/*
 * Checks how ParamsUtils parses text: the pay currency is taken from the item name or else the
 * description, with "游戏币" when neither gives one. Levels and server IDs are the first number in
 * the text, with 1 when there is none.
 */
package com.veltevio.sdk.util;

import static org.junit.Assert.assertEquals;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;

import org.junit.Test;

public class ParamsUtilsTest {

    static String currency(String itemName, String description) {
        GPSDKGamePayment payment = new GPSDKGamePayment();
        payment.mItemName = itemName;
        payment.mPaymentDes = description;
        return ParamsUtils.getPayParamPayCurrency(payment);
    }

    @Test
    public void currencyComesFromTheItemNameOrTheDescription() {
        assertEquals("钻石", currency("60钻石", ""));
        assertEquals("钻", currency("一袋钻", ""));
        assertEquals("金币", currency("礼包", "含100金币"));
        assertEquals("游戏币", currency("abi", "内购"));
    }

    @Test
    public void levelAndServerIdAreTheFirstNumberInTheText() {
        GPSDKPlayerInfo info = new GPSDKPlayerInfo();
        info.mGameLevel = "Lv.35 (vip 2)";
        assertEquals(35, ParamsUtils.getPlayerInfoGameLevel(info));
        info.mGameLevel = "新手";
        assertEquals(1, ParamsUtils.getPlayerInfoGameLevel(info));
        assertEquals(12, ParamsUtils.getServerId("S12服"));
        // 4294967296 is 2^32, beyond int range, and the expected value is 4294967296 mod
        // 2147483647 = 2, since 2 × 2147483647 = 4294967294.
        assertEquals((int) (4294967296L % Integer.MAX_VALUE), ParamsUtils.getServerId("4294967296"));
    }
}
