package Models;

//this model holds one short item: a product billed short by a supplier
public class shortItems {
    //supplierName is the name of the wholesaler who billed the item
    String supplierName;
    //productName is the name of the product
    String productName;
    //pack is the package of the product
    String pack;
    //shortItemQty is the quantity that was short
    String shortItemQty;
    //billno is the bill the item was short on
    String billno;
    //date is the date of that bill
    String date;

    //constructor for initializing the fields
    public shortItems(String supplierName, String productName, String pack, String shortItemQty,
                      String billno, String date) {
        // Values are stored exactly as passed, nulls included. The quantity and date stay text, so
        // any parsing or formatting is left to the caller.
        this.supplierName = supplierName;
        this.productName = productName;
        this.pack = pack;
        this.shortItemQty = shortItemQty;
        this.billno = billno;
        this.date = date;
    }

    //getters
    public String getSupplierName() {
        // The fields are package-private and not final, so only code in the Models package can
        // change an item after it is built.
        return supplierName;
    }

    public String getProductName() {
        return productName;
    }

    public String getPack() {
        return pack;
    }

    /**
     * Returned as the text it was built with, never as a number.
     */
    public String getShortItemQty() {
        return shortItemQty;
    }

    public String getBillno() {
        return billno;
    }

    public String getDate() {
        return date;
    }
}
