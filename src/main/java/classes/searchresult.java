/*
 * Represents one job search hit: id, title, work type, speciality, deadline, locations and an HTML
 * details string. It is created from explicit values, from stored favorite rows (id, title and
 * deadline text), from a Key/Value JSON object with placeholder fields, or from a Parcel.
 * GetGeoList joins the location names for display.
 */
package classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class searchresult implements Parcelable {
    public int ID;
    public String Title;
    public worktype WorkType;
    public speciality Speciality;
    public Date Deadline;
    public List<geolocation> Geo = new ArrayList<geolocation>();
    public String HTMLDetails;

    public searchresult() {
    }

    public searchresult(int id, String title, worktype worktype, speciality spec, Date deadline, List<geolocation> geo, String htmlDetails) {
        ID = id;
        Title = title;
        WorkType = worktype;
        Speciality = spec;
        Deadline = deadline;
        Geo = geo;
        HTMLDetails = htmlDetails;

    }

    public searchresult(int id, String title, String deadline) {
        ID = id;
        Title = title;
        // Parses the deadline text with the same pattern Database uses when storing it; text that
        // cannot be parsed yields the current time instead.
        DateFormat df = new SimpleDateFormat("yyyy-MM-DD");
        try {
            Deadline = df.parse(deadline);
        } catch (ParseException ignored) {
            Deadline = new Date();
        }

    }

    public searchresult(Parcel in) {
        ID = in.readInt();
        Title = in.readString();
        // Fields are read in writeToParcel's order; Deadline travels as epoch milliseconds.
        WorkType = in.readParcelable(worktype.class.getClassLoader());
        Speciality = in.readParcelable(speciality.class.getClassLoader());
        Deadline = new Date(in.readLong());

        in.readList(this.Geo, geolocation.class.getClassLoader());
        HTMLDetails = in.readString();
    }

    public searchresult(JSONObject JSObj) throws JSONException {
        ID = JSObj.getInt("Key");
        Title = JSObj.getString("Value");
        // Placeholders keep the fields non-null; Deadline in particular must be set for the
        // getTime call in writeToParcel.
        WorkType = new worktype(0, "");
        Speciality = new speciality(0, "");
        Deadline = new Date();
        HTMLDetails = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Title);
        dest.writeParcelable(WorkType, flags);
        dest.writeParcelable(Speciality, flags);
        // Deadline must be non-null here; the no-argument constructor leaves it null.
        dest.writeLong(Deadline.getTime());
        dest.writeList(Geo);
        dest.writeString(HTMLDetails);
    }

    public static final Parcelable.Creator<searchresult> CREATOR = new Parcelable.Creator<searchresult>() {
        public searchresult createFromParcel(Parcel in) {
            return new searchresult(in);
        }

        public searchresult[] newArray(int size) {
            return new searchresult[size];
        }
    };

    /**
     * Names are joined with ", ", so names A and B give "A, B"; an empty list gives an empty
     * string.
     */
    public String GetGeoList() {
        String geolist = "";
        for (int i = 0; i < Geo.size(); i++) {
            if (i == 0)
                geolist = Geo.get(i).Name;
            else
                geolist = geolist + ", " + Geo.get(i).Name;
        }
        return geolist;
    }
}
