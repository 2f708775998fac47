/*
 * Carries a success flag, message and id parsed from a JSON reply.
 */
package classes;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResponse {
    public boolean Success;
    public String Message;
    public int Id;

    public SimpleResponse(){
    }
    public SimpleResponse(JSONObject jresponse){
        // A missing or mistyped key ends parsing silently, so later fields keep their defaults of
        // false, null or 0.
        try {
            Success = jresponse.getBoolean("Success");
            Message = jresponse.getString("Message");
            Id = jresponse.getInt("Id");
        } catch (JSONException ignored) {
        }
    }
}
