// Stand-in for the framework's logger type; no member of it is called.
package com.ibm.logging;

public interface ILogger {
}
