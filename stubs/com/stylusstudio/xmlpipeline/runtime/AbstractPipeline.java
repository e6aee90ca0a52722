/*
 * Stand-in for the Stylus Studio pipeline runtime's AbstractPipeline
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves: a pipeline
 * that go() runs through init(), process() and close().
 */
package com.stylusstudio.xmlpipeline.runtime;

public abstract class AbstractPipeline {

    private final RuntimeManager manager;
    private final Environment environment = new Environment();

    public AbstractPipeline(String name, RuntimeManager manager, String baseUrl, String version) {
        this.manager = manager;
    }

    public void setParentEnvironment(Environment parent) {
    }

    public Environment getEnvironment() {
        return environment;
    }

    public RuntimeManager getManager() {
        return manager;
    }

    public void closeOperation(PipelineOperation operation) {
        operation.close();
    }

    public void go() throws Exception {
        if (init()) {
            process();
        }
        close();
    }

    public abstract boolean init() throws Exception;

    public abstract void process() throws Exception;

    public abstract void close();
}
