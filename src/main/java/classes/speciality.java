/*
 * Represents a speciality as an id and a name, built from values, from a Parcel in int-then-string
 * order, or from a JSON object's Key and Value.
 */
package classes;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class speciality implements Parcelable{
    public int ID;
    public String Name;

    public speciality() {
    }

    public speciality(int id, String name) {
        ID = id;
        Name = name;
    }

    // Parcelling part
    public speciality(Parcel in) {
        // Must read in the same order writeToParcel writes: ID, then Name.
        ID = in.readInt();
        Name = in.readString();
    }
    public static final Parcelable.Creator<speciality> CREATOR = new Parcelable.Creator<speciality>() {
        public speciality createFromParcel(Parcel in) {
            return new speciality(in);
        }

        public speciality[] newArray(int size) {
            return new speciality[size];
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
    }
    public speciality(JSONObject JSObj) {
        try {
            ID = JSObj.getInt("Key");
            Name = JSObj.getString("Value");
        } catch (JSONException e) {
            // A parse failure is only logged under the tag restfull, and the object keeps whatever
            // was set before the error, for example an ID with a null Name.
            Log.i("restfull", e.getMessage());
        }
    }
}
