/*
 * Stand-in for the Stylus Studio pipeline runtime's RuntimeManager
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves: it keeps the
 * settings of a run.
 */
package com.stylusstudio.xmlpipeline.runtime;

import java.util.Properties;

public class RuntimeManager {

    private final Properties properties = new Properties();

    public void setExecutionLog(String executionLog) {
        properties.setProperty("ExecutionLog", executionLog);
    }

    public void setProperty(String name, String value) {
        properties.setProperty(name, value);
    }

    public void close() {
        properties.clear();
    }
}
