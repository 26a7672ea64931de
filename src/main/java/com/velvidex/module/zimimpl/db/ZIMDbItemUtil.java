/*
 * Holds the contact table's column names, a Base64 round trip for extra-data bytes, a one-letter
 * sort key derived from a contact's alias or name, and a mapping between friend types and contact
 * types.
 */
package com.velvidex.module.zimimpl.db;

import android.text.TextUtils;
import android.util.Base64;

import com.github.promeg.pinyinhelper.Pinyin;
import com.dalvenix.core.log.L;

import java.util.regex.Pattern;

public class ZIMDbItemUtil {
    /**
     * These statics are not final. Every SQL string in the module is built from them, so changing
     * one renames the column in each built statement but not in tables that already exist.
     */
    public static String TABLE_CONTACT = "contact";
    public static String userId = "userId";
    public static String userId2 = "userId2";
    public static String name = "name";
    public static String gender = "gender";
    public static String flag = "flag";
    public static String alias = "alias";
    public static String signature = "signature";
    public static String sortKey = "sortKey";
    public static String faceIcon = "faceIcon";
    public static String category = "category";
    public static String friendType = "friendType";
    public static String updateTime = "updateTime";
    public static String online = "online";
    public static String createdTime = "createdTime";
    public static String extraData = "extraData";
    public static String newExtraData = "newExtraData";
    public static String _delete = "_delete";
    public static String roomId = "roomId";
    public static String IN_ROOM_LABEL = "#";
    public static final int TRUE = 1;
    public static final int FALSE = 0;


    /**
     * Null input gives an empty string, so callers never write SQL NULL through this path.
     * Base64.DEFAULT wraps lines, and decoding with the same flag accepts that.
     */
    public static String encodeBytesToString(byte[] bytes) {
        if(bytes == null){
            return "";
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
    public static byte[] decodeStringToBytes(String encoded) {
        // rows from before the newExtraData column (db version 4 and older) hold null there
        if (encoded == null) {
            return null;
        }
        return Base64.decode(encoded, Base64.DEFAULT);
    }

    /**
     * Prefers the alias over the name, converts it to pinyin with no separator, and keeps only its
     * uppercased first letter. When both are empty, or the first character is not a Latin letter,
     * the result is "|".
     */
    public static String getSortKey(String name, String alias) {
        String str = "";
        if (!TextUtils.isEmpty(alias)) {
            str = alias;
        } else if (!TextUtils.isEmpty(name)) {
            str = name;
        }
        if (TextUtils.isEmpty(str)) {
            return "|";
        }
        str = Pinyin.toPinyin(str,"");
        String aplha = getAlpha(str);
        L.debug("zim", " getSortKeyV str: " + str + " aplpah:" + aplha+", name:"+name+", aliasname:"+alias);
        return aplha;
    }

    private static String getAlpha(String text) {
        if (text == null) {
            return "|";
        }
        if (text.trim().length() == 0) {
            return "|";
        }
        // Takes the first character after trimming. For example, "bob" gives "B", while "7up"
        // gives "|".
        char c = text.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "|";
        }
    }

    /**
     * Maps friend type -1 to 5, 5 to 4, 1 to 3 and 2 to 2; any other value gives 0.
     */
    public static int getContactTypeByFriendType(int type) {
        switch (type) {
        case -1:
            return 5;
        case 5:
            return 4;
        case 1:
            return 3;
        case 2:
            return 2;
        default:
            return 0;
        }
    }

    /**
     * Reverses the mapping above for contact types 2 to 5; any other value, including 0, gives
     * friend type 0.
     */
    private int getFriendTypeByContactType(int contactType) {
        switch (contactType) {
        case 2:
            return 2;
        case 3:
            return 1;
        case 4:
            return 5;
        case 5:
            return -1;
        default:
            return 0;
        }
    }
}
