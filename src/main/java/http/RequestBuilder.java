package http;

import app.dispatch.MultiHandler;

/**
 * A POST request to host + path; headers is a kind-7 MultiHandler whose payload is the header map.
 */
public final class RequestBuilder {
    public final String path;
    public String host;
    public MultiHandler headers;
    public byte[] body;
    public String contentType;

    public RequestBuilder(String path) {
        this.path = path;
    }

    public RequestBuilder build() {
        return this;
    }
}
