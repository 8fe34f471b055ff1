/*
 * A method's key and its shown name. Both default to an empty string, so the rows that concatenate
 * them show nothing instead of failing.
 */
package com.brivania.debuger.model;

public class FYDMethodInfo {

    private String method = "";

    private String methodName = "";

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
