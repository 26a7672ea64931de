/*
 * Interprets Tencent IM SDK messages: it turns the SDK element type into a view style number and
 * detects the custom message that marks a cleared conversation.
 */
package com.velvidex.module.zimimpl.helper;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ZIMMessageHelper {
   // maps the SDK element type to the view style type, 257 for everything else
   public static int getViewStyleType(V2TIMMessage timMsg ){
       int type;
       switch (timMsg.getElemType()) {
           // Each listed element type maps to itself plus 256, so 2 gives 258 and 8 gives 264.
           case 2:
               type = 258;
               break;
           case 3:
               type = 259;
               break;
           case 4:
               type = 260;
               break;
           case 5:
               type = 261;
               break;
           case 6:
               type = 262;
               break;
           case 7:
               type = 263;
               break;
           case 8:
               type = 264;
               break;
           default:
               type = 257;
       }
       return type;
   }


    /**
     * Returns true only when the custom element's bytes decode as UTF-8 JSON whose "type" field is
     * 99.
     */
    public static boolean checkClearMsgSign(V2TIMMessage msg) {
        V2TIMCustomElem item = msg.getCustomElem();
        if (item == null) {
            // A message without a custom element, such as plain text, is never a clear marker.
            return false;
        }
        byte[] bytes = item.getData();
        try {
            String str = new String(bytes,"UTF-8");
            JSONObject json = new JSONObject(str);
            // optInt returns 0 when "type" is missing or not numeric, so such messages give false.
            int type = json.optInt("type");
            return type == 99;
        } catch (JSONException e) {
            // Malformed JSON is logged and falls through to false rather than propagating.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return false;
    }
}
