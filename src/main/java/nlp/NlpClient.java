package nlp;

/**
 * Network location requests; a type-12 SdmMessageHandler ends a request that timed out (message 0).
 */
public final class NlpClient {
    public boolean requesting;
    public int timeouts;

    public static void handleTimeout(NlpClient client, boolean timeout) {
        client.requesting = false;
        if (timeout) {
            client.timeouts++;
        }
    }
}
