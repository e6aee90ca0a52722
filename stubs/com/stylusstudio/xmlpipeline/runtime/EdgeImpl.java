/*
 * Stand-in for the Stylus Studio pipeline runtime's EdgeImpl
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves: it carries a
 * document from one operation to the next.
 */
package com.stylusstudio.xmlpipeline.runtime;

public class EdgeImpl {

    private byte[] content;

    public EdgeImpl(String name, Environment environment, DataType from, DataType to) {
    }

    byte[] getContent() {
        return content;
    }

    void setContent(byte[] content) {
        this.content = content;
    }
}
