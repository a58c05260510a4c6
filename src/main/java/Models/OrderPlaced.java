package Models;

//this model store information about order placed by any retailer
public class OrderPlaced {
    //wclientname is the name of retailer
    String wclientname;
    //prodname is name cof productname
    String prodname;
    //qty is for the quantity placed by retailer
    String qty;
    //free is hold the information fre quantity during purchase
    String free;
    //cuscode hold the information about customer code
    String cuscode;
    //repcode is repreentative code who take an order
    String repcode;
    //orderno is for unique id of order
    String orderno;
    //orderdate is in which date retailer placed order
    String orderdate;
    //processed is hold the information whether the order gets processed or not
    String processed;
    //initalizing constructor
    public OrderPlaced(String wclientname, String prodname, String qty, String free, String cuscode,
                       String repcode, String orderno, String orderdate, String processed) {
        // Every field, including quantity, free quantity, date and processed state, is stored as
        // text with no check. Callers must parse the numbers and dates themselves, and a null
        // argument stays null.
        this.wclientname = wclientname;
        this.prodname = prodname;
        this.qty = qty;
        this.free = free;
        this.cuscode = cuscode;
        this.repcode = repcode;
        this.orderno = orderno;
        this.orderdate = orderdate;
        this.processed = processed;
    }

    //getter and sette methods

    public String getWclientname() {
        return wclientname;
    }

    public void setWclientid(String wclientname) {
        this.wclientname = wclientname;
    }

    public String getProdname() {
        return prodname;
    }

    public void setProdname(String prodname) {
        this.prodname = prodname;
    }

    /**
     * Quantity is text, so arithmetic needs parsing first. A value such as "12" must be converted
     * before adding free quantity to it.
     */
    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public String getCuscode() {
        return cuscode;
    }

    public void setCuscode(String cuscode) {
        this.cuscode = cuscode;
    }

    public String getRepcode() {
        return repcode;
    }

    public void setRepcode(String repcode) {
        this.repcode = repcode;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(String orderdate) {
        this.orderdate = orderdate;
    }

    /**
     * Nothing here limits processed to a fixed set of values, so any string, including empty, is
     * accepted.
     */
    public String getProcessed() {
        return processed;
    }

    public void setProcessed(String processed) {
        this.processed = processed;
    }
}
