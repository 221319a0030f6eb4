package body;

import org.json.JSONObject;

/**
 * A request body: format 0 sends json, format 1 the form text in formBuilder.
 */
public final class RequestBody {
    public final int kind;
    public JSONObject json;
    public int format;
    public StringBuilder formBuilder;

    public RequestBody(int kind) {
        this.kind = kind;
    }
}
