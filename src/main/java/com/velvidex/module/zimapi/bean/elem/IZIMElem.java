/*
 * Links message elements into a chain that callers walk through getNextElem.
 */
package com.velvidex.module.zimapi.bean.elem;

public interface IZIMElem {
    IZIMElem getNextElem();
}
