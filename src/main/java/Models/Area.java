package Models;

//this is area class it hold the information about area
public class Area {
    //areaName is the name of the area
    String AreaName = "";
    //areaCode refer code of area
    String AreaCode = "";

    //constructor for initialization
    public Area(String areaName, String areaCode) {
        // Fields start as empty strings, but the constructor stores whatever is passed, so a null
        // argument leaves the field null.
        AreaName = areaName;
        AreaCode = areaCode;
    }

    //getter and setter

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }


}
