package com.evtanix.optimize;

/**
 * Sends a page's message to the page framework once run (posted, it goes from the page's
 * thread).
 */
public class SendRequestTask implements Runnable {
    final Object owner;
    final RequestBase message;

    public SendRequestTask(Object owner, RequestBase message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        RequestSender.send(message);
    }
}
