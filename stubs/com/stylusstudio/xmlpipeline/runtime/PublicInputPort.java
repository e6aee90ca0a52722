/*
 * Stand-in for the Stylus Studio pipeline runtime's PublicInputPort
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves: go() reads
 * its file onto its output edges.
 */
package com.stylusstudio.xmlpipeline.runtime;

import java.nio.file.Files;
import java.nio.file.Paths;

public class PublicInputPort extends BaseOperation {

    private String inputUrl;

    public PublicInputPort(String name, AbstractPipeline pipeline) {
    }

    public void setInputUrl(String inputUrl, DataType dataType) {
        this.inputUrl = inputUrl;
    }

    @Override
    public void go() throws Exception {
        output(Files.readAllBytes(Paths.get(inputUrl)));
    }
}
