/*
 * Stand-in for DataDirect XQuery's XQConstants (com.ddtek.xquery3), which no
 * registry serves.
 */
package com.ddtek.xquery3;

import javax.xml.namespace.QName;

public final class XQConstants {

    /** Name under which bindDocument binds the context item of the query. */
    public static final QName CONTEXT_ITEM = new QName("urn:xquery3:stand-in", "context-item");

    private XQConstants() {
    }
}
