/*
 * Holds one account's id, name, email and password. It is built either from a JSON object with the
 * keys Id, Name, Email and Password, or from a Parcel, so it can travel between screens as an
 * intent extra.
 */
package classes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A job-match user. Parcelable; the Parcel constructor reads the fields in the order
 * writeToParcel writes them.
 */
public class user implements Parcelable {
    public int Id;
    public String Name;
    public String Email;
    public String Password;

    public user(JSONObject JSObj) {
        try {
            Id = JSObj.getInt("Id");
            Name = JSObj.getString("Name");
            Email = JSObj.getString("Email");
            Password = JSObj.getString("Password");
        } catch (JSONException ignored) {
        }
    }

    // Parcelling part
    public user(Parcel in) {
        // Reads must mirror writeToParcel exactly: one int, then three strings in the same order.
        // Swapping two reads would put, for example, the email into Name.
        Id = in.readInt();
        Name = in.readString();
        Email = in.readString();
        Password = in.readString();
    }

    public static final Parcelable.Creator<user> CREATOR = new Parcelable.Creator<user>() {
        public user createFromParcel(Parcel in) {
            return new user(in);
        }

        public user[] newArray(int size) {
            return new user[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract the Parcel constructor reads back.
        dest.writeInt(Id);
        dest.writeString(Name);
        dest.writeString(Email);
        dest.writeString(Password);
    }
}
