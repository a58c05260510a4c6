package Models;

//this is for customer class which hold information about customers
public class Customer {
    //name is for customer name
    String name="";
    //Location is about customer location
    String Loaction="";
    //CusCode is for customer code
    String CusCode="";

    //constructor for initalizing the fields
    public Customer(String name, String location, String cusCode) {
        // Each argument is stored as given, so a null replaces the empty-string default. The
        // location accessors keep the spelling Loaction, and callers must use it.
        this.name = name;
        Loaction = location;
        CusCode = cusCode;
    }

    //getter abd setter
    public String getCusCode() {
        return CusCode;
    }

    public void setCusCode(String cusCode) {
        CusCode = cusCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoaction() {
        return Loaction;
    }

    public void setLoaction(String loaction) {
        Loaction = loaction;
    }
}
