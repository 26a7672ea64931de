/*
 * Holds the processor count the runtime reports when the class loads. The field is public and not
 * final.
 */
package com.dalvenix.core.thread;

public class ParamBuild {

    public static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
}
