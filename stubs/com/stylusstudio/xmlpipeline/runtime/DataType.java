/*
 * Stand-in for the Stylus Studio pipeline runtime's DataType
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves.
 */
package com.stylusstudio.xmlpipeline.runtime;

public enum DataType {
    ANY("any"), NODE("node"), STRING("text"), DOCUMENT("document");

    private final String typeString;

    DataType(String typeString) {
        this.typeString = typeString;
    }

    public String getTypeString() {
        return typeString;
    }
}
