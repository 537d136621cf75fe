/*
 * Declares a callback contract of two no-argument methods, startClick and finishClick.
 */
package com.teldabex.us.common.list;

public interface LongTouchListener {
    public void startClick();
    public void finishClick();
}
