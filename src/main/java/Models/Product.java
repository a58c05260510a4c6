package Models;

//model which hold values of Product
public class Product {

    //selected marks whether this product is chosen in a selection list

    private boolean selected;
   //name is the name of products
    String Name = "";
    //pack is for package ex: 50ml,1kg...
    String Pack = "";
    //scheme for discount
    String Scheme = "";
    //rate of product
    float Rate = 0.0f;
    //mrp of product
    float Mrp = 0.0f;
    //vat of product
    float Vat = 0.0f;
    //code of product uniqueID
    String Code = "";
    //company detail for product
    String Company = "";
    //stock of product
    String Stock = "";
    //quantity of this product that a retailer purchase
    int quantity =0;
    //wholesaler hoild information for wholesale
    String wholesaler = "";
    //location of wholesaler
    String wholesalerlocation = "";
    //wholesalerID is for uniqueID of wholesaler
    String WholesalerID = "";
    //expdate is the expiry date of product
    String ExpDate;

    //constructor with name, pack and code
    public Product(String name, String pack, String code) {
        // The fields not set here keep their defaults: empty strings, 0.0f rates, quantity 0, and
        // ExpDate null.
        Name = name;
        Pack = pack;
        Code = code;
    }

    //constructor with product details and wholesaler
    public Product(String name, String pack, String scheme, float rate, String code, String company, String stock, String wholesaler) {
        // With this constructor, Mrp and Vat stay 0.0f, the wholesaler location and ID stay empty,
        // and ExpDate stays null.
        Name = name;
        Pack = pack;
        Scheme = scheme;
        Rate = rate;
        Code = code;
        Company = company;
        Stock = stock;
        this.wholesaler = wholesaler;
    }

    //construcotr for prodyct with all details
    public Product(String name, String pack, String scheme,float rate, String code, String company, String stock
            , String wholesaler, String wholesalerlocation, String wholesalerId,float mrp,float vat,String expdate) {
        // This is the only constructor that sets Mrp, Vat and ExpDate.
        Name = name;
        Pack = pack;
        Scheme = scheme;
        Rate = rate;
        Code = code;
        Company = company;
        Stock = stock;
        this.wholesaler = wholesaler;
        this.wholesalerlocation = wholesalerlocation;
        WholesalerID = wholesalerId;
        Mrp=mrp;
        Vat=vat;
        ExpDate=expdate;
    }
    //constructor for define wholesaler
    public Product(String wholesaler, String wholesalerlocation, String wholesalerId,String data) {
        // Only the three wholesaler fields are set here. The name, code and price fields keep
        // their empty or zero defaults.
        this.wholesaler = wholesaler;
        this.wholesalerlocation = wholesalerlocation;
        WholesalerID = wholesalerId;
    }

    //getter and setter
    public float getMrp() {
        return Mrp;
    }

    public void setMrp(float mrp) {
        Mrp = mrp;
    }

    public float getVat() {
        return Vat;
    }

    public void setVat(float vat) {
        Vat = vat;
    }

    public String getExpDate() {
        return ExpDate;
    }

    public void setExpDate(String expDate) {
        ExpDate = expDate;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * There is no range check, so zero or a negative quantity is stored as given.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getWholesaler() {
        return wholesaler;
    }

    public void setWholesaler(String wholesaler) {
        this.wholesaler = wholesaler;
    }

    /**
     * This overload takes a float and stores it directly.
     */
    public void setRate(float rate) {
        Rate = rate;
    }

    public String getWholesalerID() {
        return WholesalerID;
    }

    public void setWholesalerID(String wholesalerId) {
        WholesalerID = wholesalerId;
    }

    public String getWholesalerlocation() {
        return wholesalerlocation;
    }

    public void setWholesalerlocation(String wholesalerlocation) {
        this.wholesalerlocation = wholesalerlocation;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPack() {
        return Pack;
    }

    public void setPack(String pack) {
        Pack = pack;
    }

    public String getScheme() {
        return Scheme;
    }

    public void setScheme(String scheme) {
        Scheme = scheme;
    }

    /**
     * The rate is a float, so a value like 0.1 is held only approximately.
     */
    public float getRate() {
        return Rate;
    }

    /**
     * The int is widened to float, so 5 is stored as 5.0f. Values above 2^24 may lose exact
     * digits.
     */
    public void setRate(int rate) {
        Rate = rate;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getStock() {
        return Stock;
    }

    public void setStock(String stock) {
        Stock = stock;
    }
}
