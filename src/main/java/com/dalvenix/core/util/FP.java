package com.dalvenix.core.util;

public class FP {

    public static boolean empty(String s) {
        return s == null || s.length() == 0;
    }
}
