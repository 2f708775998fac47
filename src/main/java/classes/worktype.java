/*
 * Represents a work type as an id and a title, built from values, from a JSON object's Key and
 * Value, or from a Parcel that stores ID and then Title.
 */
package classes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class worktype implements Parcelable{
    public int ID;
    public String Title;

    public worktype() {
    }

    public worktype(int id, String title) {
        ID = id;
        Title = title;
    }

    public worktype(JSONObject JSObj) {

        try {
            ID = JSObj.getInt("Key");
            Title = JSObj.getString("Value");
        } catch (JSONException e) {
            // The error is printed and swallowed, so a partly parsed object with a 0 ID or a null
            // Title still reaches the caller.
            e.printStackTrace();
        }
    }

    //---------Parcelling part--------------
    public worktype(Parcel in) {
        // The read order must match the write order in writeToParcel.
        ID = in.readInt();
        Title = in.readString();
    }
    public static final Parcelable.Creator<worktype> CREATOR = new Parcelable.Creator<worktype>() {
        public worktype createFromParcel(Parcel in) {
            return new worktype(in);
        }

        public worktype[] newArray(int size) {
            return new worktype[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Title);

    }
}
