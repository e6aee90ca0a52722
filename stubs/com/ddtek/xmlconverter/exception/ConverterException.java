/*
 * Stand-in for DataDirect XML Converters' ConverterException
 * (com.ddtek.xmlconverter.exception), which no registry serves.
 */
package com.ddtek.xmlconverter.exception;

public class ConverterException extends Exception {

    public ConverterException(String message, Throwable cause) {
        super(message, cause);
    }
}
