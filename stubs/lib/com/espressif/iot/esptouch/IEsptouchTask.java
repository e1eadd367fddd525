/*
 * Stand-in for the Esptouch SDK's task interface (Espressif's library is served only as an aar on
 * JitPack): see EsptouchTask.
 */
package com.espressif.iot.esptouch;

/**
 * executeForResults returns nothing here; Espressif's returns the list of results.
 */
public interface IEsptouchTask {

    /**
     * Blocks until interrupt() or the task's time is up.
     */
    void executeForResults(int expectTaskResultCount);

    void interrupt();
}
