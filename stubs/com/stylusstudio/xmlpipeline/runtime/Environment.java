/*
 * Stand-in for the Stylus Studio pipeline runtime's Environment
 * (com.stylusstudio.xmlpipeline.runtime), which no registry serves. The stand-in
 * runs every pipeline at top level, so an environment carries nothing.
 */
package com.stylusstudio.xmlpipeline.runtime;

public class Environment {
}
