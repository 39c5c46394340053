/*
 * Mutable pair of a call name and its arguments as a JSON string, the type
 * ICoreDelegate.coreHostCall takes.
 */
package com.torroren.avcore.dtos;

public class HostCall {
    public String name;
    public String argumentsJson;

    public HostCall(String name, String argumentsJson)
    {
        this.name = name;
        this.argumentsJson = argumentsJson;
    }
}
