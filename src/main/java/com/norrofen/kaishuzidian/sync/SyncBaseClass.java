/*
 * Common Runnable type for sync jobs; its own run does nothing.
 */
package com.norrofen.kaishuzidian.sync;

public class SyncBaseClass implements Runnable {
    @Override
    public void run() {

    }
}
