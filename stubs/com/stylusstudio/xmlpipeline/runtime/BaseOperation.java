/*
 * Stand-in for the Stylus Studio pipeline runtime's operations
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves: the edges an
 * operation reads from and writes to. Not a class of the runtime's own API.
 */
package com.stylusstudio.xmlpipeline.runtime;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseOperation implements PipelineOperation {

    private final List<EdgeImpl> inputEdges = new ArrayList<EdgeImpl>();
    private final List<EdgeImpl> outputEdges = new ArrayList<EdgeImpl>();

    public void addInputEdge(EdgeImpl edge) {
        inputEdges.add(edge);
    }

    public void addOutputEdge(EdgeImpl edge) {
        outputEdges.add(edge);
    }

    @Override
    public void close() {
    }

    protected byte[] input() {
        return inputEdges.get(0).getContent();
    }

    protected void output(byte[] content) {
        for (EdgeImpl edge : outputEdges) {
            edge.setContent(content);
        }
    }
}
