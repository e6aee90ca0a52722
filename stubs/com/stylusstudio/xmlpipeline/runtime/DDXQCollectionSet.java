/*
 * Stand-in for the Stylus Studio pipeline runtime's DDXQCollectionSet
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves: the
 * collections of DataDirect XQuery operations; the stand-in holds none.
 */
package com.stylusstudio.xmlpipeline.runtime;

public class DDXQCollectionSet {

    public DDXQCollectionSet(int size) {
    }
}
