/*
 * Stand-in for DataDirect XQuery's DDXQDataSource (com.ddtek.xquery3.xqj),
 * which no registry serves: it hands out connections that run queries on
 * Saxon-HE.
 */
package com.ddtek.xquery3.xqj;

import com.ddtek.xquery3.XQConnection;
import com.ddtek.xquery3.XQException;

public class DDXQDataSource {

    private String serialization = "";

    /** Takes "serialize=..." from the ';'-separated options: the serialization options of results. */
    public void setOptions(String options) {
        for (String option : options.split(";")) {
            if (option.startsWith("serialize=")) {
                serialization = option.substring("serialize=".length());
            }
        }
    }

    public XQConnection getConnection() throws XQException {
        return new XQConnection(serialization);
    }
}
