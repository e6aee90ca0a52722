/*
 * Stand-in for the Stylus Studio pipeline runtime's ConvertToXML
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves: go() converts
 * its input by its adapter ("converter:" and a .conv file) through the
 * DataDirect XML Converters stand-in.
 */
package com.stylusstudio.xmlpipeline.runtime;

import com.ddtek.xmlconverter.ConverterFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class ConvertToXML extends BaseOperation {

    private String adapter;

    public ConvertToXML(String name, Environment environment) {
    }

    public void setAdapter(String adapter) {
        this.adapter = adapter;
    }

    @Override
    public void go() throws Exception {
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        new ConverterFactory().newConvertToXML(new StreamSource(adapter))
                .convert(new StreamSource(new ByteArrayInputStream(input())), new StreamResult(xml));
        output(xml.toByteArray());
    }
}
