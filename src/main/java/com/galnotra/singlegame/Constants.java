/*
 * Builds URL-style request parameter strings from a string map, and groups the SDK's constant
 * values into nested classes and interfaces: command ids, error codes, metadata keys, HTTP values,
 * a command-to-path map and notification types. Only buildRequestParams has logic; the nested
 * types just hold values.
 */
package com.galnotra.singlegame;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class Constants {
   private static final String TAG = "Constants";

   /**
    * Uses the common defaults: no quotes around values, and keys and values URL-encoded as UTF-8.
    * For example, {"a":"x y"} becomes "a=x+y", because URLEncoder turns a space into '+'.
    */
   public static String buildRequestParams(Map<String, String> attrs) {
      return buildRequestParams(attrs, false, true);
   }

   /**
    * Returns null when attrs is null, and "" for an empty map. Pairs come out in the key set's
    * iteration order, so a HashMap gives no fixed order. With hasQuoteInValue true and bEncode
    * false, {"a":"x y"} becomes a="x y".
    */
   public static String buildRequestParams(Map<String, String> attrs, boolean hasQuoteInValue, boolean bEncode) {
      String result;
      if(attrs != null) {
         Set<String> keySet = attrs.keySet();
         if(keySet != null) {
            StringBuilder builder = new StringBuilder();
            boolean isFirst = true;
            Iterator<String> iterator = keySet.iterator();

            while(true) {
               if(!iterator.hasNext()) {
                  result = builder.toString();
                  break;
               }

               String key = iterator.next();
               // Null keys are skipped entirely, so they add no '&' separator.
               if(key != null) {
                  if(isFirst) {
                     isFirst = false;
                  } else {
                     // The separator goes in front of every entry except the first, so the string
                     // never starts or ends with '&'.
                     builder.append("&");
                  }

                  if(bEncode) {
                     try {
                        builder.append(URLEncoder.encode(key, "UTF-8"));
                     } catch (UnsupportedEncodingException e) {
                        Log.w(TAG, "warning:", e);
                     }
                  } else {
                     builder.append(key);
                  }

                  String value = attrs.get(key);
                  // A key with a null value is written on its own, with no '=', as in "flag".
                  if(value != null) {
                     builder.append("=");
                     if(hasQuoteInValue) {
                        builder.append("\"");
                     }

                     if(bEncode) {
                        try {
                           builder.append(URLEncoder.encode(value, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                           Log.w(TAG, "warning:", e);
                        }
                     } else {
                        builder.append(value);
                     }

                     if(hasQuoteInValue) {
                        builder.append("\"");
                     }
                  }
               }
            }

            return result;
         }
      }

      return null;
   }

   public class ObserverConstants {
      public static final int CMD_PAY_SIGN = 140;
      public static final int CMD_WECHAT_PAY_CALLBACK = 141;
   }

   public interface ErrorConstants {
      int ERR_NETWORK = 1;
      int ERR_SUCCESS = 0;
      int ERR_UNKNOWN = -1;
   }

   public interface MetaConstants {
      String KEY_LILITH_UNI_APP_ID = "lilith_singleGame_appid";
      String KEY_LILITH_UNI_GAME_ID = "lilith_singleGame_gameid";
      String KEY_SINGLE_GAME_DEBUG = "single_game_debug";
      String KEY_SINGLE_GAME_PROXY = "lilith_singleGame_proxy";
   }

   public class HttpConstants {
      public static final String POSTTOALI = "snowlyday";
      public static final String PROTOCOL_HTTPS = "https";
   }

   public static final class HttpsConstants {
      /**
       * Maps an integer command id to a request path. It is filled once in the static block below
       * and is publicly mutable.
       */
      public static final Map<Integer, String> CMD_FILE_MAP = new HashMap<>();

      static {
         CMD_FILE_MAP.put(1, "/pay/unifiedorder");
      }

      public static final int getPort() {
         return 10;
      }
   }

   public interface NotifyConstants {
      int TYPE_CHECK_PAY = 1;
      int TYPE_CHECK_USER = 0;
      int TYPE_USER_LOGIN = 2;
   }

   public interface ObserverConstans {
      String KEY_SINGLE_GAME_CHECK_USER_LEGAL = "check_user_is_legal";
   }
}
