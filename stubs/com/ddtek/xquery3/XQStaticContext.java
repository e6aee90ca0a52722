/*
 * Stand-in for DataDirect XQuery's XQStaticContext (com.ddtek.xquery3), which
 * no registry serves.
 */
package com.ddtek.xquery3;

public class XQStaticContext {

    /** 0: bound documents are read at once; 1: deferred until the query runs. */
    private int bindingMode;

    public void setBindingMode(int bindingMode) {
        this.bindingMode = bindingMode;
    }

    int getBindingMode() {
        return bindingMode;
    }
}
