/*
 * Pairs a Product with an ordered quantity and a long id, all set by the one constructor.
 */
package Models;

public class ProductOrder {

    /**
     * Kept apart from the product's own quantity field, so the two values can differ.
     */
    int Quantity=0;
    long Id=0;
     Product product;
    public ProductOrder(Product product, int quantity,long id) {
        this.product = product;
        Quantity = quantity;
        Id=id;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public int getQuantity() {
        return Quantity;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }
}
