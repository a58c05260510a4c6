package Models;

//LoginCLient hold the information about retailer
public class LoginClient {
    //selected marks whether this retailer is chosen in a selection list
    private boolean selected;
    //Id is for retailer for unique id
    String id;
    //Passwd is for retailer for  login system
    String passwd;
    //username is the actual name of retailer
    String username;
    //place is from where the retailer come
    String place;
    //popsAppFlug hold the information about, does this retailer have adopted pops app or yet to
    String PopsAppFlg;

    //PopsArea is the area of the retailer
    String PopsArea;

   //getter and setter of PopsArea
    public String getPopsArea() {
        // This stays null unless the int constructor or setPopsArea sets it.
        return PopsArea;
    }

    public void setPopsArea(String popsArea) {
        PopsArea = popsArea;
    }

    //PhoneOTP is use when new client try to register
    String PhoneOtp;
    //isPhoneConfirmmed is determine that does the the user verify his phone number during registration
    Boolean isPhoneConfirmed;
    //getter and setter
    public String getPhoneOtp() {
        return PhoneOtp;
    }

    public void setPhoneOtp(String phoneOtp) {
        PhoneOtp = phoneOtp;
    }

    /**
     * This returns a Boolean object that may be null, and unboxing a null value to boolean throws
     * NullPointerException.
     */
    public Boolean getIsPhoneConfirmed() {
        return isPhoneConfirmed;
    }

    public void setIsPhoneConfirmed(Boolean isPhoneConfirmed) {
        this.isPhoneConfirmed = isPhoneConfirmed;
    }

    //getter and setter

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    //type is the type of retailer
    String type;
    //getter and setter


    public boolean isSelected() {
        // No constructor sets selected, so it stays false until setSelected is called.
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPopsAppFlg() {
        return PopsAppFlg;
    }

    public void setPopsAppFlg(String popsAppFlg) {
        PopsAppFlg = popsAppFlg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    //constructor for login client
    public LoginClient(String id, String passwd, String username, String place, String popsAppFlg) {
        // This constructor leaves type, PopsArea, PhoneOtp and isPhoneConfirmed null, and selected
        // false.
        this.id = id;
        this.passwd = passwd;
        this.username = username;
        this.place = place;
        PopsAppFlg = popsAppFlg;
    }
    //constructor with area id, stored as String
    public LoginClient(String id, String passwd, String username, String place, String popsAppFlg,int ary)
    {
        this.id = id;
        this.passwd = passwd;
        this.username = username;
        this.place = place;
        PopsAppFlg = popsAppFlg;
        // The int area is turned into its decimal text, so 7 becomes "7" and -3 becomes "-3".
        PopsArea=String.valueOf(ary);
    }
//constructor with the type of retailer
    public LoginClient(String id, String passwd, String username, String place, String popsAppFlg, String TypeOfCLient)
    {
        // This constructor sets type but leaves PopsArea and both phone fields null.
        this.id = id;
        this.passwd = passwd;
        this.username = username;
        this.place = place;
        PopsAppFlg = popsAppFlg;
        type=TypeOfCLient;
    }

    //Constructor for newely created Logincilent object during registration
    public LoginClient(String id, String passwd, String username, String place, String popsAppFlg, String TypeOfCLient,Boolean itPhnConfirm,String PhoneOtp)
    {
        // This is the only constructor that sets the phone fields, so objects built any other way
        // hold null for both.
        this.id = id;
        this.passwd = passwd;
        this.username = username;
        this.place = place;
        PopsAppFlg = popsAppFlg;
        type=TypeOfCLient;
        isPhoneConfirmed=itPhnConfirm;
        this.PhoneOtp=PhoneOtp;
    }
}
