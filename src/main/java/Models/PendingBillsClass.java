package Models;

public class PendingBillsClass {
    //bill no is invoice number which is for bill placed by retailer
    String billNo = "";
    //BillDate is the date when the invoice created
    String billDate = "";
    //Amount is for total amount of the invoice
    String Amount = "";
    //pAmount is the pending amount of the invoice
    String pAmount = "";
    //DueDate is for  last date payment for the invoice
    String DueDate = "";
    //Client Id for retailer unique id
    String WclientID="";
    //it init PendingBill class
    public PendingBillsClass(String billNo, String billDate, String amount, String pAmount, String dueDate,String wclientId) {
        // The fields start as empty strings, but these assignments overwrite them, so a null
        // argument leaves the field null.
        this.billNo = billNo;
        this.billDate = billDate;
        Amount = amount;
        this.pAmount = pAmount;
        DueDate = dueDate;
        WclientID=wclientId;
    }

    //getter and setter
    public String getWclientID() {
        return WclientID;
    }

    public void setWclientID(String wclientId) {
        WclientID = wclientId;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    /**
     * The total is kept as text. Comparing it with pAmount needs numeric parsing, because as
     * strings "100" sorts before "20".
     */
    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    /**
     * The pending amount is text with no check that it is at most the total amount.
     */
    public String getpAmount() {
        return pAmount;
    }

    public void setpAmount(String pAmount) {
        this.pAmount = pAmount;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }
}
