/*
 * Keeps the app's local SQLite store. onCreate builds eight tables: session product lines,
 * distributor ids, wholesalers, orders, temporary order copies, suppliers, logins and areas. Each
 * other method inserts, reads or deletes rows in one or two of them through the SQLiteDatabase
 * handle the caller passes in. Several methods read the logged-in client, salesman, customer or
 * distributor from static fields of activity classes, so those must be set before the call. Many
 * methods close the passed handle in a finally block, including ones that return a Cursor. Orders
 * move from order1 into order1Temp through getOrderListOnName and createTempProductOrder, which
 * record each source _id so DeleteTempRecord can remove both rows.
 */
package sqliteDatabase;

import Models.Area;
import Models.LoginClient;
import Models.Product;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.Belvevel.AmruthPOPS.ClientLogin;
import com.Belvevel.AmruthPOPS.MainActivity;
import com.Belvevel.AmruthPOPS.SalesmanCustomerActivity;
import com.Belvevel.AmruthPOPS.SalesmanLogin;

/**
 * Every data method works on the SQLiteDatabase passed as mDB rather than opening one itself; only
 * onCreate and onUpgrade are driven by the helper.
 */
public class Database extends SQLiteOpenHelper {

    /**
     * Name of the database file the helper opens, or creates, in the app's private database
     * directory.
     */
    private static final String DATABASE_NAME = "guddodgi";
    public static final String SQLITE_TABLE = "SessionStore";

    /**
     * The row-id constants KEY_ROWID, KEY_DROWID, KEY_OROWID, KEY_SROWID, KEY_TOROWID and KEY_AREA
     * all hold "_id". Any of them therefore names the primary-key column of whichever table a
     * statement targets.
     */
    public static final String KEY_ROWID = "_id";
    public static final String SQLITE_TABLE_DISTRIBUTOR_ID = "DistributorId";


    public static final String KEY_PCODE = "prodcode";

    public static final String KEY_PNAME = "prodname";

    public static final String KEY_QTY = "qty";

    public static final String KEY_REPCODE = "RepCode";

    public static final String KEY_DROWID = "_id";

    public static final String KEY_DCLIENTID = "distributorId";

    public static final String KEY_CUSCODE = "cuscode";

    public static final String KEY_ORDPACK = "pkg";

    public static final String KEY_CLIENTID = "clientId";

    /**
     * Despite the constant name, this table holds wholesaler records written by
     * createWholesalerRecord; user logins go to SQLITE_TABLE_LOGINUSER.
     */
    public static final String SQLITE_TABLE_LOGIN = "wholesale";
    public static final String SQLITE_TABLE_LOGINUSER = "login";
    public static final String SQLITE_TABLE_AREA = "area";
    public static final String SQLITE_TABLE_ORDER = "order1";

    /**
     * Filled from order1 rows by createTempProductOrder; each copy carries the source row's _id in
     * ordertableid.
     */
    public static final String SQLITE_TABLE_ORDERTEMP = "order1Temp";
    public static final String SQLITE_TABLE_SUPPLIER = "Supplier";

    public static final String KEY_SUPPLIERID = "supplierid";

    public static final String KEY_SUPPLIERNAME = "suppliername";

    public static final String KEY_OROWID = "_id";

    public static final String KEY_ONAME = "name";

    public static final String KEY_OPACK = "pack";

    public static final String KEY_OSCHEME = "scheme";

    public static final String KEY_ORate = "rate";

    public static final String KEY_OCODE = "code";

    public static final String KEY_OCOMPANY = "company";

    public static final String KEY_OSTOCK = "stock";

    /**
     * The order constants (KEY_O*) and temp-order constants (KEY_TO*) share their string values;
     * for example, both wholesaler constants are "wholesaler". So order1 and order1Temp have
     * matching column names, and SQL written with literal names like rid and wid works on either
     * table.
     */
    public static final String KEY_OWHOLESALER = "wholesaler";

    public static final String KEY_OWHOLESALERLOCATION = "wholesalerlocation";

    public static final String KEY_ORETAILERID = "rid";

    public static final String KEY_OWHOLESALERID = "wid";


    public static final String KEY_OQUANTITY = "quantity";

    /**
     * KEY_LID and KEY_LUID are both "id", and KEY_LFLAG and KEY_LUFLAG are both "PopsAppFlg", so
     * the wholesale and login tables use the same column names for these values.
     */
    public static final String KEY_LID = "id";

    public static final String KEY_LUID = "id";

    public static final String KEY_SROWID = "_id";

    public static final String KEY_TOWHOLESALER = "wholesaler";

    /**
     * Integer link from a temp-order row back to the _id of the order1 row it was copied from.
     */
    public static final String KEY_TOORDERTABLEID ="ordertableid";

    public static final String KEY_TOWHOLESALERLOCATION = "wholesalerlocation";

    public static final String KEY_TORETAILERID = "rid";

    public static final String KEY_TOWHOLESALERID = "wid";


    public static final String KEY_TOQUANTITY = "quantity";
    public static final String KEY_TOROWID = "_id";

    public static final String KEY_TONAME = "name";

    public static final String KEY_TOPACK = "pack";

    public static final String KEY_TOSCHEME = "scheme";

    public static final String KEY_TORate = "rate";

    public static final String KEY_TOCODE = "code";

    public static final String KEY_TOCOMPANY = "company";

    public static final String KEY_TOSTOCK = "stock";

    public static final String KEY_LUUSERNAME = "username";

    public static final String KEY_LUPASSWORD = "passwd";

    public static final String KEY_LUSERNAME = "username";

    public static final String KEY_LPASSWORD = "passwd";

    public static final String KEY_LFLAG = "PopsAppFlg";
    public static final String KEY_LPLACE = "place";
    public static final String KEY_LUTYPE = "type";
    public static final String KEY_RETAILERID = "retailerId";
    /**
     * Written by createLogin as the text "true" or "false".
     */
    public static final String KEY_LUISCHECKED = "checked";
    public static final String KEY_LUFLAG = "PopsAppFlg";
    public static final String KEY_AREACODE = "areacode";

    public static final String KEY_AREANAME = "areaplace";
    public static final String KEY_AREA = "_id";



    /**
     * onCreate runs only when the database file does not exist yet. With the version fixed at 1
     * and onUpgrade empty, a table added or changed in onCreate reaches an existing database only
     * if this number is raised and onUpgrade applies the change.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Does not open the database; the file is created and onCreate runs on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public Database(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SessionStore holds picked product lines: clientId gets the distributor name, RepCode the
        // salesman id, and cuscode the customer code, which createProduct leaves NULL.
        String SqlitecreateTableSession = "CREATE TABLE if not exists " + SQLITE_TABLE + " ("
                + KEY_ROWID + " integer primary key autoincrement not null, "
                + KEY_PCODE + " text, "
                + KEY_PNAME + " text, "
                + KEY_ORDPACK + " text, "
                + KEY_QTY + " int, "
                + KEY_REPCODE + " text, "
                + KEY_CLIENTID + " text, "
                + KEY_CUSCODE + " int"
                + ");";
        db.execSQL(SqlitecreateTableSession);


        String SqlitecreateTableDistributor = "CREATE TABLE if not exists " + SQLITE_TABLE_DISTRIBUTOR_ID + " ("
                + KEY_DROWID + " integer primary key autoincrement not null, "
                + KEY_DCLIENTID + " text"
                + ");";
        db.execSQL(SqlitecreateTableDistributor);


        // "if not exists" on each statement lets onCreate run against a file that already holds
        // some of these tables without failing.
        String SqlitecreateTableWholesale = "CREATE TABLE if not exists " + SQLITE_TABLE_LOGIN + " ("
                + KEY_ROWID + " integer primary key autoincrement not null, "
                + KEY_LUUSERNAME + " text, "
                + KEY_LUPASSWORD + " text, "
                + KEY_LPLACE + " text, "
                + KEY_LID + " text, "
                + KEY_LUFLAG + " text"
                + ");";
        db.execSQL(SqlitecreateTableWholesale);

        // These columns are declared through the KEY_TO* constants, which carry the same names as
        // the KEY_O* constants used by createProductOrder and the queries. Rate is a float, while
        // stock and quantity are stored as text.
        String SqlitecreateTableOrder = "CREATE TABLE if not exists " + SQLITE_TABLE_ORDER + " ("
                + KEY_OROWID + " integer primary key autoincrement not null, "
                + KEY_TONAME + " text, "
                + KEY_TOPACK + " text, "
                + KEY_TOSCHEME + " text, "
                + KEY_TORate + " float, "
                + KEY_TOCODE + " text, "
                + KEY_TOCOMPANY + " text, "
                + KEY_TOSTOCK + " text, "
                + KEY_OWHOLESALER + " text, "
                + KEY_ORETAILERID + " text, "
                + KEY_OWHOLESALERLOCATION + " text, "
                + KEY_OWHOLESALERID + " text, "
                + KEY_OQUANTITY + " text"
                + ");";
        db.execSQL(SqlitecreateTableOrder);


        // Same columns as order1 plus ordertableid. rid and wid sit in a different position, which
        // does not matter because rows are written through ContentValues keyed by name.
        String SqlitecreateTableOrderTemp = "CREATE TABLE if not exists " + SQLITE_TABLE_ORDERTEMP + " ("
                + KEY_TOROWID + " integer primary key autoincrement not null, "
                + KEY_TONAME + " text, "
                + KEY_TOPACK + " text, "
                + KEY_TOSCHEME + " text, "
                + KEY_TORate + " float, "
                + KEY_TOCODE + " text, "
                + KEY_TOCOMPANY + " text, "
                + KEY_TOSTOCK + " text, "
                + KEY_TOWHOLESALER + " text, "
                + KEY_TOWHOLESALERLOCATION + " text, "
                + KEY_TORETAILERID + " text, "
                + KEY_TOWHOLESALERID + " text, "
                + KEY_TOORDERTABLEID + " integer, "
                + KEY_TOQUANTITY + " text"
                + ");";
        db.execSQL(SqlitecreateTableOrderTemp);

        // Supplier rows carry retailerId, so each client's supplier list is stored and deleted
        // separately.
        String SqlitecreateTableSupplier = "CREATE TABLE if not exists " + SQLITE_TABLE_SUPPLIER + " ("
                + KEY_SROWID + " integer primary key autoincrement not null, "
                + KEY_SUPPLIERID + " text, "
                + KEY_RETAILERID + " text, "
                + KEY_SUPPLIERNAME + " text"

                + ");";
        db.execSQL(SqlitecreateTableSupplier);

        String SqlitecreateTableLogin = "CREATE TABLE if not exists " + SQLITE_TABLE_LOGINUSER + " ("
                + KEY_ROWID + " integer primary key autoincrement not null, "
                + KEY_LUSERNAME + " text, "
                + KEY_LPASSWORD + " text, "
                + KEY_LUTYPE + " text, "
                + KEY_LUISCHECKED + " text, "
                + KEY_LUID + " text, "
                + KEY_LUFLAG + " text"
                + ");";
        db.execSQL(SqlitecreateTableLogin);

        String SqlitecreateTableArea = "CREATE TABLE if not exists " + SQLITE_TABLE_AREA + " ("
                + KEY_AREA + " integer primary key autoincrement not null, "
                + KEY_AREANAME + " text, "
                + KEY_AREACODE + " text"
                + ");";
        db.execSQL(SqlitecreateTableArea);


    }


    /**
     * Returns the new row id, or -1 when insert reports a failure; 0 comes back only when an
     * exception is thrown, such as for a null area. mDB stays open, so several areas can be
     * inserted on one handle.
     */
    public long createArea(Area area,SQLiteDatabase mDB) {

        try {
            ContentValues initialValues = new ContentValues();

            initialValues.put(KEY_AREANAME, area.getAreaName());
            initialValues.put(KEY_AREACODE, area.getAreaCode());

            return mDB.insert(SQLITE_TABLE_AREA, null, initialValues);

        } catch (Exception e) {
        }
        return 0;
    }
    /**
     * Returns every area row with the cursor on the first row. On an empty table, moveToFirst
     * returns false and the cursor has zero rows, so callers check getCount. mDB is closed in the
     * finally block before the cursor is returned.
     */
    public Cursor getAreaList(SQLiteDatabase mDB) {

        Cursor mCursor = null;

        try {


            String sql = "select * from " + SQLITE_TABLE_AREA;
            mCursor = mDB.rawQuery(sql, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
            }

        } catch (Exception e) {
            return null;
        } finally {
            mDB.close();
        }
        return mCursor;
    }

    /**
     * A null isChecked throws inside the try, and the method returns 0 without inserting.
     * Otherwise it returns the insert result: a row id, or -1.
     */
    public long createLogin(LoginClient login,Boolean isChecked,SQLiteDatabase mDB) {

        try {
            ContentValues initialValues = new ContentValues();

            initialValues.put(KEY_LUUSERNAME, login.getUsername());
            initialValues.put(KEY_LUPASSWORD, login.getPasswd());
            initialValues.put(KEY_LUID, login.getId());
            initialValues.put(KEY_LUTYPE, login.getType());
            initialValues.put(KEY_LUFLAG, login.getPopsAppFlg());
            initialValues.put(KEY_LUISCHECKED, isChecked.toString());


            return mDB.insert(SQLITE_TABLE_LOGINUSER, null, initialValues);

        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns all rows of the login table with the first row selected; the login argument is not
     * used in the query. Unlike most readers here, it leaves mDB open.
     */
    public Cursor getLogin(LoginClient login,SQLiteDatabase mDB) {

        Cursor mCursor = null;

        try {
            String sql = "select * from " + SQLITE_TABLE_LOGINUSER ;
            mCursor = mDB.rawQuery(sql, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;

        } catch (Exception e) {
            return null;

        }
    }

    /**
     * Empties the login table. Unlike deleteArea, it leaves mDB open, so a createLogin can follow
     * on the same handle.
     */
    public void deleteLogin(SQLiteDatabase mDB) {
        try {
            mDB.execSQL("DELETE FROM " + SQLITE_TABLE_LOGINUSER + ";");

        } catch (Exception e) {

        }
    }

    public void deleteArea(SQLiteDatabase mDB) {
        try {
            mDB.execSQL("DELETE FROM " + SQLITE_TABLE_AREA  + ";");

        } catch (Exception e) {

        } finally {
            mDB.close();
        }
    }
    /**
     * The retailer id comes from the static ClientLogin.loginClient, so suppliers are stored per
     * logged-in client. If that field is null, the exception is swallowed and 0 is returned.
     */
    public long createSupplier(SQLiteDatabase mDB,String supplierID,String supplierName) {

        try {
            ContentValues initialValues = new ContentValues();

            initialValues.put(KEY_SUPPLIERID, supplierID);
            initialValues.put(KEY_SUPPLIERNAME, supplierName);
            initialValues.put(KEY_RETAILERID, ClientLogin.loginClient.getId());

            return mDB.insert(SQLITE_TABLE_SUPPLIER, null, initialValues);

        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Deletes only the current client's suppliers, binding its id as a parameter, logs how many
     * rows went, then closes mDB.
     */
    public void deleteSupplier(SQLiteDatabase mDB) {

        try {

            String where = KEY_RETAILERID + "=?";
            String[] whereArgs = {ClientLogin.loginClient.getId()};

            int numofRowsaffected = mDB.delete(SQLITE_TABLE_SUPPLIER, where, whereArgs);
            String result = String.valueOf(numofRowsaffected);
            Log.i("tag",result);
        } catch (Exception e) {

        } finally {

            mDB.close();
        }
    }

    public Cursor getSupplierSelections(SQLiteDatabase mDB) {

        Cursor mCursor = null;
        try {

            // sqlEscapeString wraps the id in single quotes and doubles any quote inside, so an id
            // like O'K becomes 'O''K' and stays one literal.
            String sql = "select * from " + SQLITE_TABLE_SUPPLIER + " Where " + KEY_RETAILERID + " ="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(ClientLogin.loginClient.getId()));
            mCursor = mDB.rawQuery(sql,null);

            if (mCursor != null) {
                mCursor.moveToFirst();
            }

        } catch (Exception e) {
            return null;
        } finally {

            mDB.close();
        }
        return mCursor;
    }

    /**
     * Deletes one order1 row by _id and reports whether a row went; the Long overload below
     * deletes from SessionStore instead. The argument type picks the table: DeleteRecord(5, db)
     * hits order1, while DeleteRecord(5L, db) or a Long variable hits SessionStore.
     */
    public boolean DeleteRecord(int rowId,SQLiteDatabase mDB) {

        try {
            return mDB.delete(SQLITE_TABLE_ORDER, KEY_OROWID + "=" + rowId, null) > 0;
        } catch (Exception e) {
        } finally {
            mDB.close();
        }
        return false;
    }

    // Removes a temporary order row together with the order row it was copied from.
    public boolean DeleteTempRecord(int rowId,SQLiteDatabase mDB) {

        try {
            Cursor mCursor = null;

            // The id is compared as quoted text such as '7'; the INTEGER affinity of _id lets
            // SQLite convert it and still match row 7.
            String sql = "select * from " + SQLITE_TABLE_ORDERTEMP + " Where " + KEY_TOROWID + " ='" +rowId+ "'";
            mCursor = mDB.rawQuery(sql,null);

            if (mCursor != null) {
                mCursor.moveToFirst();
                // If no temp row has this id, moveToFirst returns false and getString throws. The
                // catch then returns false with neither table changed.
                int id= Integer.parseInt(mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_TOORDERTABLEID)));
                mCursor.close();

                // Deleted here rather than through DeleteRecord, which would close mDB before the
                // temporary row is removed below.
                mDB.delete(SQLITE_TABLE_ORDER, KEY_OROWID + "=?", new String[]{String.valueOf(id)});
            }
            // True only when the temp row itself existed and was deleted.
            return mDB.delete(SQLITE_TABLE_ORDERTEMP, KEY_TOROWID + "=" + rowId, null) > 0;
        } catch (Exception e) {
        } finally {
            mDB.close();
        }
        return false;
    }


    /**
     * Removes the current client's order1 rows for one wholesaler. createProductOrder stores wid
     * without whitespace and upper-cased, and the name upper-cased, so the arguments must already
     * be in that form to match, e.g. "AB12" and "CITY TRADERS". Returns true whenever the
     * statement runs, even if zero rows matched, and leaves mDB open.
     */
    public boolean DeleteAllorderRecord(SQLiteDatabase mDB,String wholesalerName,String wholesalerId) {


        try {
            mDB.execSQL("DELETE FROM " + SQLITE_TABLE_ORDER + " Where rid ="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(ClientLogin.loginClient.getId())) + " and wid ="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(wholesalerId)) + " and wholesaler ="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(wholesalerName)) + " " );
            return true;
        } catch (Exception e) {

            return false;
        }
    }

    /**
     * The same filter applied to order1Temp; the literal names rid, wid and wholesaler resolve
     * because the temp table uses the same column names.
     */
    public boolean DeleteAllTemporderRecord(SQLiteDatabase mDB,String wholesalerName,String wholesalerId) {


        try {
            mDB.execSQL("DELETE FROM " + SQLITE_TABLE_ORDERTEMP + " Where rid ="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(ClientLogin.loginClient.getId())) + " and wid ="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(wholesalerId)) + " and wholesaler ="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(wholesalerName)) + " " );
            return true;
        } catch (Exception e) {

            return false;
        }
    }
    /**
     * Clears every temp-order row for all clients but keeps the autoincrement counter, so later
     * temp ids continue past the old maximum; deleteWholesalerTempRecord resets the counter as
     * well.
     */
    public boolean DeleteAllTemporderRecord(SQLiteDatabase mDB) {


        try {
            mDB.execSQL("DELETE FROM " + SQLITE_TABLE_ORDERTEMP  );
            return true;
        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Returns the new row id, -1 when insert fails, or 0 on an exception; mDB stays open.
     */
    public long createDistributorID(String id,SQLiteDatabase mDB) {

        try {
            ContentValues initialValues = new ContentValues();

            initialValues.put(KEY_DCLIENTID, id);
            return mDB.insert(SQLITE_TABLE_DISTRIBUTOR_ID, null, initialValues);


        } catch (Exception e) {

        }
        return 0;
    }


    /**
     * Logs the id followed by the username, then stores the wholesaler in the wholesale table. mDB
     * stays open, so a list of wholesalers can be inserted on one handle.
     */
    public long createWholesalerRecord(LoginClient login,SQLiteDatabase mDB) {

        try {

            Log.d("wholeecordis",login.getId() + login.getUsername());


            ContentValues initialValues = new ContentValues();

            initialValues.put(KEY_LUUSERNAME, login.getUsername());
            initialValues.put(KEY_LUPASSWORD, login.getPasswd());
            initialValues.put(KEY_LID, login.getId());
            initialValues.put(KEY_LPLACE, login.getPlace());
            initialValues.put(KEY_LUFLAG, login.getPopsAppFlg());

            return mDB.insert(SQLITE_TABLE_LOGIN, null, initialValues);

        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Saves a product line under the fixed rep code "100" and the current distributor name,
     * leaving cuscode NULL. GetRepsOrder's equality test on cuscode is never true for NULL, so it
     * never returns this row. A null MainActivity.distributorName throws, and 0 is returned.
     */
    public long createProduct(Product product,Integer qty,SQLiteDatabase mDB) {

        try {
            ContentValues initialValues = new ContentValues();

            initialValues.put(KEY_PCODE, product.getCode());
            initialValues.put(KEY_PNAME, product.getName());
            initialValues.put(KEY_ORDPACK, product.getPack());
            initialValues.put(KEY_QTY, qty);
            initialValues.put(KEY_REPCODE, "100");
            initialValues.put(KEY_CLIENTID,MainActivity.distributorName.toString());

            return mDB.insert(SQLITE_TABLE, null, initialValues);

        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * Normalizes before storing. Name, pack and scheme lose all whitespace ("Para 500 mg" becomes
     * "Para500mg"), and the wholesaler id loses whitespace and is upper-cased (" ab 12" becomes
     * "AB12"). The wholesaler name is only upper-cased and keeps its spaces, so lookups by
     * wholesaler need the same forms.
     */
    public long createProductOrder(Product product,SQLiteDatabase mDB) {

        try {
            ContentValues initialValues = new ContentValues();
            String pname = product.getName().replaceAll("\\s+","");
            String pack = product.getPack().replaceAll("\\s+","");
            String scheme = product.getScheme().replaceAll("\\s+","");
            String procode = product.getCode();

            Log.d("prooocode",product.getCode());

            String wid =product.getWholesalerID().replaceAll("\\s+","").toUpperCase();
            String wname =product.getWholesaler().toUpperCase();
            initialValues.put(KEY_ONAME, pname);
            initialValues.put(KEY_OPACK, pack);
            initialValues.put(KEY_OSCHEME, scheme);
            initialValues.put(KEY_ORate, product.getMrp());
            initialValues.put(KEY_OCODE, procode);
            initialValues.put(KEY_OCOMPANY, product.getCompany());
            initialValues.put(KEY_OSTOCK, product.getStock());
            // Quantity goes in as text to match the text column; reads get it back as a string.
            initialValues.put(KEY_OQUANTITY, String.valueOf(product.getQuantity()));
            initialValues.put(KEY_OWHOLESALER, wname);
            initialValues.put(KEY_ORETAILERID, ClientLogin.loginClient.getId());
            initialValues.put(KEY_OWHOLESALERLOCATION, product.getWholesalerlocation());
            initialValues.put(KEY_OWHOLESALERID, wid);

            return mDB.insert(SQLITE_TABLE_ORDER, null, initialValues);

        } catch (Exception e) {

        }
        return 0;
    }
    /**
     * Salesman variant of createProduct. The rep code comes from SalesmanLogin.loginSalesman and
     * the customer code from SalesmanCustomerActivity.customer, so both must be set before the
     * call.
     */
    public long createRProduct(Product product,Integer qty,SQLiteDatabase mDB) {

        try {
            ContentValues initialValues = new ContentValues();

            initialValues.put(KEY_PCODE, product.getCode());
            initialValues.put(KEY_PNAME, product.getName());
            initialValues.put(KEY_ORDPACK, product.getPack());
            initialValues.put(KEY_QTY, qty);
            initialValues.put(KEY_REPCODE, SalesmanLogin.loginSalesman.getRepID());
            initialValues.put(KEY_CLIENTID,MainActivity.distributorName.toString());
            initialValues.put(KEY_CUSCODE,SalesmanCustomerActivity.customer.getCusCode());

            return mDB.insert(SQLITE_TABLE, null, initialValues);

        } catch (Exception e) {

        }
        return 0;
    }


    /**
     * Selects SessionStore lines for the current salesman and customer, without filtering on
     * distributor, unlike deleteOrderRList. mDB is closed in finally before the cursor is
     * returned.
     */
    public Cursor GetRepsOrder(SQLiteDatabase mDB) {

        Cursor mCursor = null;
        try {

            String sql = "select * from " + SQLITE_TABLE + " Where " + KEY_REPCODE + " ="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(SalesmanLogin.loginSalesman.getRepID())) + " and  " + KEY_CUSCODE +

                    "=" + DatabaseUtils.sqlEscapeString(String.valueOf(SalesmanCustomerActivity.customer.getCusCode()));
            mCursor = mDB.rawQuery(sql,null);

            if (mCursor != null) {
                mCursor.moveToFirst();
            }

        } catch (Exception e) {
            return null;
        } finally {
            mDB.close();
        }
        return mCursor;
    }
    /**
     * Deletes all order1 rows for every client, not only the current one, then closes mDB.
     */
    public boolean deleteOrderList(SQLiteDatabase mDB) {

        try {
            mDB.execSQL("DELETE FROM " + SQLITE_TABLE_ORDER);
            return true;
        } catch (Exception e) {

            return false;
        } finally {
            mDB.close();
        }
    }

    public void deleteDist(SQLiteDatabase mDB) {
        try {
            mDB.execSQL("DELETE FROM " + SQLITE_TABLE_DISTRIBUTOR_ID + ";");

        } catch (Exception e) {

        } finally {
            mDB.close();
        }
    }

    public void deleteWholesalerRecord(SQLiteDatabase mDB) {
        try {
            mDB.execSQL("DELETE FROM " + SQLITE_TABLE_LOGIN + ";");

        } catch (Exception e) {

        } finally {
            mDB.close();
        }
    }



    /**
     * Deletes session lines that match customer, rep and distributor together. Rows written by
     * createProduct, whose cuscode is NULL, are not matched by cuscode=? and stay.
     */
    public void deleteOrderRList(SQLiteDatabase mDB) {

        try {

            String  where = KEY_CUSCODE + "=? and "+ KEY_REPCODE+"=? and "+KEY_CLIENTID+ "=?";


            String[] whereArgs = {SalesmanCustomerActivity.customer.getCusCode() ,SalesmanLogin.loginSalesman.getRepID(), MainActivity.distributorName.toString() };
            mDB.delete(SQLITE_TABLE, where, whereArgs);
        } catch (Exception e) {

        } finally {

            mDB.close();
        }
    }

    /**
     * Deletes one SessionStore row by _id; see the int overload above for which call reaches which
     * table.
     */
    public boolean DeleteRecord(Long rowId,SQLiteDatabase mDB) {

        try {
            return mDB.delete(SQLITE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;

        } catch (Exception e) {

        } finally {

            mDB.close();
        }
        return false;
    }
    /**
     * Returns all wholesaler rows on the first row for every client; mDB is closed in finally.
     */
    public Cursor getWholesalerList(SQLiteDatabase mDB) {

        Cursor mCursor = null;
        try {


            String sql = "select * from " + SQLITE_TABLE_LOGIN;
            mCursor = mDB.rawQuery(sql,null);


            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;
        } catch (Exception e) {
            return null;

        } finally {
            mDB.close();
        }
    }

    /**
     * Prefix search on username: input "ra" becomes the pattern "ra%", matching "Ravi" or "RAJ"
     * because SQLite LIKE ignores ASCII case by default. The leading true makes it SELECT DISTINCT
     * over the four listed columns, so a wholesaler stored twice comes back once.
     */
    public Cursor getWholesalerList(SQLiteDatabase mDB, String inputText) {
        Cursor mCursor=null;
        try {

            mCursor = mDB.query(true, SQLITE_TABLE_LOGIN, new String[]{KEY_LID,
                            KEY_LUUSERNAME, KEY_LPLACE, KEY_LPASSWORD,}, KEY_LUUSERNAME + " LIKE " + "?",
                    new String[]{inputText + "%"}, null, null, null, null);

            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;

        } catch (Exception e) {
            return null;
        } finally {
            mDB.close();
        }
    }
    /**
     * Returns all order1 rows for every client, on the first row; mDB is closed in finally.
     */
    public Cursor getOrderList(SQLiteDatabase mDB)

    {

        Cursor mCursor = null;
        try {


            String sql = "select * from " + SQLITE_TABLE_ORDER;
            mCursor = mDB.rawQuery(sql,null);


            if (mCursor != null) {
                mCursor.moveToFirst();
            }
            return mCursor;
        } catch (Exception e) {
            return null;

        } finally {
            mDB.close();
        }

    }
    /**
     * Reads the current client's order1 rows for one wholesaler, with bound parameters. The
     * returned cursor covers the whole temp table, not only this wholesaler, so rows from earlier
     * calls stay in the result unless order1Temp was cleared first. mDB is left open, the returned
     * cursor reads from it, and that cursor is not moved to its first row. The orderCursor
     * argument is not used.
     */
    public Cursor getOrderListOnName(SQLiteDatabase mDB,String wholesalerName,String wholesalerId,Cursor orderCursor,Database db) {

        Cursor mCursor = null;
        try {
            String sql = "select * from " + SQLITE_TABLE_ORDER + " Where " + KEY_OWHOLESALERID + " = ? and "+ KEY_OWHOLESALER  +" = ? and  "+ KEY_ORETAILERID  +
                        " = ?";

            mCursor = mDB.rawQuery(sql,new String[] {wholesalerId,wholesalerName,ClientLogin.loginClient.getId()});


            if (mCursor != null) {

                // Copy the matching order rows into the temporary table and return that table.
                db.createTempProductOrder(mCursor,mDB);
                mCursor.close();
                return mDB.rawQuery("select * from " + SQLITE_TABLE_ORDERTEMP,null);


            }
            return null;

        } catch (Exception e) {
            Log.d("indberror",e.getMessage());
            return null;

        }
    }

    /**
     * Copies each row of mCursor into order1Temp, storing the source _id as ordertableid and the
     * current client as rid. A NULL text column makes toString throw; the catch silently ends the
     * loop, and rows copied before it remain. mCursor is rewound first, so its incoming position
     * does not matter, and it is not closed here.
     */
    public void createTempProductOrder(Cursor mCursor,SQLiteDatabase mDB) {
        String pname;
        String pack;
        String scheme;
        float  rate=0.0f;
        String procode;
        String procomp ;
        String pstock;
        String pquantity;
        String pwholesalerLocation;
        String pwholeid;
        String pwholesaler;
        int quantityid;
        try {
            mCursor.moveToFirst();
            // Runs getCount passes with moveToNext at the end of each; on an empty cursor the body
            // never runs.
            for (int i = 0; i < mCursor.getCount(); i++) {
                quantityid = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_OROWID));
                pwholeid =mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_OWHOLESALERID)).toString();
                pname = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_ONAME)).toString();
                pack = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_OPACK)).toString();
                scheme = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_OSCHEME)).toString();
                rate = mCursor.getFloat(mCursor.getColumnIndexOrThrow(KEY_ORate));
                procode = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_OCODE)).toString();
                procomp = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_OCOMPANY)).toString();
                pstock = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_OSTOCK)).toString();
                pquantity = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_OQUANTITY)).toString();
                pwholesaler = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_OWHOLESALER)).toString();
                pwholesalerLocation = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_OWHOLESALERLOCATION)).toString();

                ContentValues initialValues = new ContentValues();

                initialValues.put(KEY_TONAME, pname);
                initialValues.put(KEY_TOPACK, pack);
                initialValues.put(KEY_TOSCHEME, scheme);
                initialValues.put(KEY_TORate, rate);
                initialValues.put(KEY_TOCODE, procode);
                initialValues.put(KEY_TOCOMPANY, procomp);
                initialValues.put(KEY_TOSTOCK, pstock);
                initialValues.put(KEY_TOQUANTITY, pquantity);
                initialValues.put(KEY_TOWHOLESALER, pwholesaler);
                initialValues.put(KEY_TOORDERTABLEID, quantityid);
                initialValues.put(KEY_TORETAILERID, ClientLogin.loginClient.getId());
                initialValues.put(KEY_TOWHOLESALERLOCATION, pwholesalerLocation);
                initialValues.put(KEY_TOWHOLESALERID, pwholeid);

                mDB.insert(SQLITE_TABLE_ORDERTEMP, null, initialValues);

                mCursor.moveToNext();
            }
        } catch (Exception e) {

        }



    }
    /**
     * Clears order1Temp and then its sqlite_sequence entry, so the next inserted temp row gets _id
     * 1 again. Errors are swallowed, and mDB stays open.
     */
    public void deleteWholesalerTempRecord(SQLiteDatabase mDB) {
        try {
            mDB.execSQL("DELETE FROM " + SQLITE_TABLE_ORDERTEMP + ";");
            // Reset the autoincrement counter of the temporary table.
            mDB.execSQL("delete from sqlite_sequence where name = '"+ SQLITE_TABLE_ORDERTEMP +"'");
        } catch (Exception e) {
        }
    }
    /**
     * Returns all distributor id rows on the first row; mDB is closed in finally.
     */
    public Cursor getDistributorID(SQLiteDatabase mDB) {

        Cursor mCursor = null;
        try {


            String sql = "select * from " + SQLITE_TABLE_DISTRIBUTOR_ID;
            mCursor = mDB.rawQuery(sql,null);


            if (mCursor != null) {
                mCursor.moveToFirst();
            }

        } catch (Exception e) {
            return null;

        } finally {
            mDB.close();
        }
        return mCursor;

    }

    /**
     * One row per wholesaler id among the current client's orders. Name and location come from one
     * of the grouped rows, since SQLite allows bare columns beside GROUP BY. Because wid is stored
     * upper-cased without spaces, input " ab12" and "AB12" land in one group.
     */
    public Cursor GetOrderWholesalers(SQLiteDatabase mDB) {

        Cursor mCursor = null;
        try {


            String sql = "select " + KEY_OWHOLESALER +","+KEY_OWHOLESALERLOCATION+","+KEY_OWHOLESALERID+
                    " from " + SQLITE_TABLE_ORDER + " where " +
                    KEY_ORETAILERID + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(ClientLogin.loginClient.getId())) +

                    "  group by " + KEY_OWHOLESALERID ;
            mCursor = mDB.rawQuery(sql,null);


            if (mCursor != null) {
                mCursor.moveToFirst();
            }

        } catch (Exception e) {
            return null;

        } finally {
            mDB.close();
        }

        return mCursor;
    }

    /**
     * Despite the name, reads order1 rather than order1Temp for the current client and one
     * wholesaler. It returns the cursor on the first row and leaves mDB open.
     */
    public Cursor getOrderTempListOnName(SQLiteDatabase mDB,String wholesalerName,String wholesalerId) {

        Cursor orderCursor = null;
        try {
            String sql = "select * from " + SQLITE_TABLE_ORDER + " Where " + KEY_OWHOLESALER  + " ="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(wholesalerName)) + " and "+ KEY_OWHOLESALERID  +" ="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(wholesalerId)) + " and "+
                    KEY_ORETAILERID  + " =" + DatabaseUtils.sqlEscapeString(String.valueOf(ClientLogin.loginClient.getId())) ;
            orderCursor = mDB.rawQuery(sql,null);


            if (orderCursor != null)
            {
                orderCursor.moveToFirst();
                return orderCursor;
            }
            return null;

        } catch (Exception e) {
            return null;

        }



    }

    /**
     * Deletes the same rows as DeleteAllorderRecord but returns a Boolean: true on success and
     * null, not false, when the statement throws. Callers must handle null before unboxing.
     */
    public Boolean DeleteOrderRecordsBasedonName(SQLiteDatabase mDB,String wholesalerName,String wholesalerId) {

        try {
            mDB.execSQL("DELETE FROM " + SQLITE_TABLE_ORDER + " Where "+ KEY_OWHOLESALER +" ="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(wholesalerName)) + " and  "+
                    KEY_OWHOLESALERID +" =" + DatabaseUtils.sqlEscapeString(String.valueOf(wholesalerId)) + " and "+KEY_ORETAILERID+"="
                    + DatabaseUtils.sqlEscapeString(String.valueOf(ClientLogin.loginClient.getId())));
            return true;
        } catch (Exception e) {

            return null;
        }
    }



    /**
     * Empty, so raising DATABASE_VERSION alone changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase mDB, int oldVersion, int newVersion) {



    }


}
