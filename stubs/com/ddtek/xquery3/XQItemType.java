/*
 * Stand-in for DataDirect XQuery's XQItemType (com.ddtek.xquery3), which no
 * registry serves: only the type of bindString's last parameter.
 */
package com.ddtek.xquery3;

public interface XQItemType {
}
