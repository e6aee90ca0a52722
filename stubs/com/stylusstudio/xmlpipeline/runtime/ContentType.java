/*
 * Stand-in for the Stylus Studio pipeline runtime's ContentType
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves.
 */
package com.stylusstudio.xmlpipeline.runtime;

public enum ContentType {
    UNKNOWN
}
