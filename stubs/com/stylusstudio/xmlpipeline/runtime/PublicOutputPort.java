/*
 * Stand-in for the Stylus Studio pipeline runtime's PublicOutputPort
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves: go()
 * writes its input edge to its file.
 */
package com.stylusstudio.xmlpipeline.runtime;

import java.nio.file.Files;
import java.nio.file.Paths;

public class PublicOutputPort extends BaseOperation {

    private String outputUrl;

    public PublicOutputPort(String name, AbstractPipeline pipeline) {
    }

    public void setOutputUrl(String outputUrl, DataType dataType) {
        this.outputUrl = outputUrl;
    }

    @Override
    public void go() throws Exception {
        Files.write(Paths.get(outputUrl), input());
    }
}
