/*
 * Stand-in for the Stylus Studio pipeline runtime's RuntimeManager
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves: the
 * stand-in's operations always run on Saxon-HE and the DataDirect stand-ins,
 * so the settings of a run are taken and not kept.
 */
package com.stylusstudio.xmlpipeline.runtime;

public class RuntimeManager {

    public void setExecutionLog(String executionLog) {
    }

    public void setProperty(String name, String value) {
    }

    public void close() {
    }
}
