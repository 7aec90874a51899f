package com.novell.WebServiceSDK;

/**
 * Receives the replies of publishes and the messages of subscriptions.
 */
public interface WSMessageListener
{
    /**
     * Called with each publish reply and each subscription message received.
     */
    public void WSMessageReceived(WSMessage message);
}
