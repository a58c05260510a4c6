package Models;

//this class is for salesman
public class LoginSalesman {
    //RepID is for representative id
    String RepID;
    //Wclientid  is for client id
    String wclientid;
    //salesman name is the actual name of representative
    String Repname;
    //password is the password for salesman
    String Passwd;

    //constructor for initializaing salesman object
    public LoginSalesman(String repId, String wclientid, String repname, String passwd) {
        // All four fields are set only from the arguments with no defaults, so a null passed in
        // stays null.
        RepID = repId;
        this.wclientid = wclientid;
        Repname = repname;
        Passwd = passwd;
    }

    //getter and setter methods

    public String getRepID() {
        return RepID;
    }

    public void setRepID(String repId) {
        RepID = repId;
    }

    public String getWclientid() {
        return wclientid;
    }

    public void setWclientid(String wclientid) {
        this.wclientid = wclientid;
    }

    public String getRepname() {
        return Repname;
    }

    public void setRepname(String repname) {
        Repname = repname;
    }

    /**
     * This returns the password text exactly as it was given to the constructor or setter.
     */
    public String getPasswd() {
        return Passwd;
    }

    public void setPasswd(String passwd) {
        Passwd = passwd;
    }
}
