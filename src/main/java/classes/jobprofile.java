/*
 * Models a saved job profile: an id and name, lists of geolocation, speciality and worktype
 * entries, an update schedule, and active and email flags. A profile is first built from a
 * Key/Value JSON object with a default schedule and active state. UpdateDetails then fills its
 * lists and flags from a details JSON object. Between components it travels as a Parcel, where the
 * int stored for the schedule enum is mapped back through a static lookup table. The Has methods
 * let callers test whether a given id is present in one of the lists.
 */
package classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jobprofile implements Parcelable{
    public int ID;
    public String Name;
    /**
     * The lists start empty so the Parcel constructor can read into them and UpdateDetails can
     * append to them.
     */
    public List<geolocation> Geo=new ArrayList<geolocation>();
    public List<speciality> Speciality=new ArrayList<speciality>();
    public List<worktype> WorkType=new ArrayList<worktype>();
    public JobMatchUpdates Updates;
    public boolean Deactive;
    public boolean SendEmail;

    public jobprofile() {
    }

    public jobprofile(int id, String name, List<geolocation> geo, List<speciality> spec, List<worktype> types, JobMatchUpdates receiveupdate, boolean deactive, boolean sendEmail) {
        ID = id;
        Name = name;
        Geo = geo;
        Speciality = spec;
        WorkType = types;
        Updates = receiveupdate;
        Deactive = deactive;
        SendEmail=sendEmail;
    }
    //-------- Parcelling part -------------------
    public jobprofile(Parcel in) {
        ID = in.readInt();
        Name = in.readString();
        // Reads in the same order writeToParcel writes: Geo, Speciality and WorkType, then the
        // schedule int and two flag bytes.
        in.readList(this.Geo,geolocation.class.getClassLoader());
        in.readList(this.Speciality,speciality.class.getClassLoader());
        in.readList(this.WorkType,worktype.class.getClassLoader());
        // An unknown stored int falls back to ONLYTHURSDAY rather than null.
        Updates = JobMatchUpdatesfromInt(in.readInt());
        this.Deactive = in.readByte() == 1;
        this.SendEmail=in.readByte() == 1;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(Name);
        dest.writeList(Geo);
        dest.writeList(Speciality);
        dest.writeList(WorkType);
        // Updates must be set before parcelling, since its value is read here.
        dest.writeInt(Updates.getValue());
        dest.writeByte((byte) (this.Deactive ? 1 : 0));
        dest.writeByte((byte) (this.SendEmail ? 1 : 0));
    }
    public static final Parcelable.Creator<jobprofile> CREATOR = new Parcelable.Creator<jobprofile>() {
        public jobprofile createFromParcel(Parcel in) {
            return new jobprofile(in);
        }

        public jobprofile[] newArray(int size) {
            return new jobprofile[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    public jobprofile(JSONObject JSObj) {
        try {
            ID = JSObj.getInt("Key");
            Name = JSObj.getString("Value");
            // These defaults are set only if both Key and Value parse; UpdateDetails replaces them
            // later.
            Updates=JobMatchUpdates.ONLYTHURSDAY;
            Deactive=false;
        } catch (JSONException ignored) {
        }
    }
    public enum JobMatchUpdates {
        ONLYTHURSDAY(0),
        ALLWEEKDAYS(1);

        private final int id;

        JobMatchUpdates(int i) {
            this.id = i;
        }
        public int getValue() { return id; }
    }
    /**
     * Built once in the static block from each enum constant's value, so for example 1 maps to
     * ALLWEEKDAYS.
     */
    private static final Map<Integer, JobMatchUpdates> intToTypeMap = new HashMap<Integer, JobMatchUpdates>();
    static {
        for (JobMatchUpdates type : JobMatchUpdates.values()) {
            intToTypeMap.put(type.getValue(), type);
        }
    }
    public JobMatchUpdates JobMatchUpdatesfromInt(int i) {
        JobMatchUpdates type = intToTypeMap.get(i);
        if (type == null)
            type=JobMatchUpdates.ONLYTHURSDAY;
        return type;
    }
    /**
     * A linear scan that stops at the first entry whose ID matches; an empty list gives false.
     */
    public boolean HasGeoLocation(int ID) {
        boolean Found=false;
        for(int i=0; i < Geo.size(); i++){
            if (Geo.get(i).ID==ID){
                Found=true;
                break;
            }
        }
        return Found;
    }

    /**
     * Uses the same first-match scan as HasGeoLocation, over WorkType.
     */
    public boolean HasWorkType(int ID) {
        boolean Found=false;
        for(int i=0; i < WorkType.size(); i++){
            if (WorkType.get(i).ID==ID){
                Found=true;
                break;
            }
        }
        return Found;
    }
    public boolean HasSpeciality(int ID) {
        boolean Found=false;
        for(int i=0; i < Speciality.size(); i++){
            if (Speciality.get(i).ID==ID){
                Found=true;
                break;
            }
        }
        return Found;
    }
    /**
     * Appends rather than replaces, so calling it twice duplicates the list entries. All three
     * arrays are fetched before any entry is added, so a missing array adds nothing.
     */
    public void UpdateDetails(JSONObject json)
    {
        try {
            JSONArray geoarray = json.getJSONArray("Geographies");
            JSONArray Spearray = json.getJSONArray("Specials");
            JSONArray Workarray = json.getJSONArray("JobTypes");
            for (int i = 0; i < geoarray.length(); i++) {
                Geo.add(new geolocation((JSONObject) geoarray.get(i)));
            }
            for (int i = 0; i < Spearray.length(); i++) {
                Speciality.add(new speciality((JSONObject) Spearray.get(i)));
            }
            for (int i = 0; i < Workarray.length(); i++) {
                WorkType.add(new worktype((JSONObject) Workarray.get(i)));
            }
            // A JSON error from here on leaves the lists filled but keeps the old Updates,
            // Deactive or SendEmail values, because the catch swallows it.
            if (json.getBoolean("RecievingDays"))
                Updates=JobMatchUpdates.ALLWEEKDAYS;
            else
                Updates=JobMatchUpdates.ONLYTHURSDAY;
            // Deactive is stored as the inverse of the Active key.
            if (json.getBoolean("Active"))
                Deactive=false;
            else
                Deactive=true;
            SendEmail = json.getBoolean("SendEmails");
        } catch (JSONException ignored) {
        }
    }
}
