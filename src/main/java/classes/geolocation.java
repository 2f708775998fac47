/*
 * Represents a named location with an id and a parent id. It can be built from values, from a JSON
 * object with the keys Key, Value and Parent, or from a Parcel. The Parcel constructor and
 * writeToParcel must keep the same field order.
 */
package classes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class geolocation implements Parcelable {
    public int ID;
    public String Name;
    public int Parent;

    public geolocation() {
    }
    public geolocation(int id, String name, int parent) {
        ID = id;
        Name = name;
        Parent = parent;
    }

    // Parcelling part
    public geolocation(Parcel in) {
        // Reads int, string, int in the order writeToParcel writes them; changing one side without
        // the other misaligns every field.
        ID = in.readInt();
        Name = in.readString();
        Parent = in.readInt();
    }

    public static final Parcelable.Creator<geolocation> CREATOR = new Parcelable.Creator<geolocation>() {
        public geolocation createFromParcel(Parcel in) {
            return new geolocation(in);
        }

        public geolocation[] newArray(int size) {
            return new geolocation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Name);
        dest.writeInt(Parent);
    }

    public geolocation(JSONObject JSObj) {
        try {
            // Parse errors are swallowed, so a missing Parent key leaves Parent at 0 while ID and
            // Name stay set.
            ID = JSObj.getInt("Key");
            Name = JSObj.getString("Value");
            Parent = JSObj.getInt("Parent");

        } catch (JSONException ignored) {
        }
    }
}
