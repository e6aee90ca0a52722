/*
 * Stand-in for DataDirect XQuery's XQException (com.ddtek.xquery3), which no
 * registry serves: the checked error of every XQuery call of the stand-in.
 */
package com.ddtek.xquery3;

public class XQException extends Exception {

    public XQException(String message, Throwable cause) {
        super(message, cause);
    }
}
