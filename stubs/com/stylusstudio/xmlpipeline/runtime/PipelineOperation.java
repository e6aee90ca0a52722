/*
 * Stand-in for the Stylus Studio pipeline runtime's PipelineOperation
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves: a step that
 * runs (go) and is closed.
 */
package com.stylusstudio.xmlpipeline.runtime;

public interface PipelineOperation {

    void go() throws Exception;

    void close();
}
