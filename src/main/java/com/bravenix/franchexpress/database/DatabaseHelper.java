/*
 * Stores two local SQLite tables. One holds DRS update records; the other holds bookings, which a
 * book_type column splits into rows of type 1 and rows of type 2. Callers get the single shared
 * instance from getHelper, add rows with insertDRS or insertBooking, read them back as
 * ListUpdateDRSModel or ListBookingModel lists, and clear them with the delete methods. The list
 * readers copy columns by name into the models. Most methods close the database when they finish,
 * and SQLiteOpenHelper reopens it on the next getWritableDatabase or getReadableDatabase call.
 */
package com.bravenix.franchexpress.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravenix.franchexpress.Model.ListBookingModel;
import com.bravenix.franchexpress.Model.ListUpdateDRSModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Built only inside getHelper, because the constructor is private, so every caller in the process
 * works through the same helper instance.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "franchexpress_db";
    /**
     * When a device already has this database at a lower version, Android calls onUpgrade, which
     * here drops every stored DRS and booking row before rebuilding the tables.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String TABLE_DRS_UPDATE = "tbldrsupdate";
    /**
     * Used only as the primary key of the booking table; the DRS table is keyed on
     * COLUMN_UPDATE_ID instead.
     */
    private static final String COLUMN_ID = "id";
    /**
     * This column exists in both tables. updateDRS matches DRS rows on it, and checkAWB_Booking
     * searches bookings by it.
     */
    private static final String AWB_NO = "awb_no";
    private static final String DELV_STATUS = "delv_status";
    private static final String UDS_ID = "uds_id";
    private static final String STAFF_ID = "staffId";
    private static final String GROUP_ID = "groupId";
    private static final String BK_QTY = "bk_qty";
    private static final String DELV_ACTION = "delv_action";
    private static final String DTM = "dtm";
    private static final String RCVD_NAME = "rcvd_name";
    private static final String REL_ID = "rel_id";
    private static final String UD_NAME = "ud_name";
    private static final String UD_PHONE = "ud_phone";
    private static final String SC_ID = "scid";
    private static final String CORRECT_SC = "correct_sc";
    private static final String POD_IMAGE = "pod_image";
    private static final String SIGN_IMAGE = "sign_image";
    private static final String OTHER_IMAGE = "other_image";
    private static final String RTO_IMAGE = "rto_image";
    private static final String MSRT_IMAGE = "msrt_image";
    /**
     * LATITUDE, LONGITUDE, DTM, MOBID and AWB_NO each name a column in both tables. Renaming one
     * of these constants changes both schemas together.
     */
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String DELVY_TYPE = "delvy_type";
    private static final String MOBID = "mobid";
    private static final String BK_ADDR_IMG = "bk_addrimg";
    /**
     * Only the booking table has this column; getBookings hands it back through setLog_id.
     */
    private static final String USER_ID = "userid";

    private static final String TABLE_BOOKING = "tblbooking";
    /**
     * Although it is listed with the booking constants, this is the auto-increment primary key of
     * the DRS table. No reader copies it into a model.
     */
    private static final String COLUMN_UPDATE_ID = "u_id";
    private static final String CUST_ID = "consignor";
    private static final String DOC_TYPE = "doc_type";
    private static final String TRANSMIT = "transmit";
    private static final String REFERNO = "referno";
    private static final String QTY = "qty";
    private static final String WGT = "weight";
    /**
     * This value splits bookings: the plain booking methods filter on 1 and the _Customer methods
     * on 2. insertBooking stores whatever text it is given, so a row of any other type is kept and
     * still found by checkAWB_Booking, but it is never listed, counted or deleted.
     */
    private static final String BOOK_TYPE = "book_type";
    private static final String CONSIGNEE_NAME = "consignee_name";
    private static final String CONSIGNEE_MOBILE = "consignee_mobile";
    private static final String CONSIGNEE_ADD1 = "consignee_add1";
    private static final String CONSIGNEE_ADD2 = "consignee_add2";
    private static final String CONSIGNEE_CITY = "consignee_city";
    private static final String CONSIGNEE_PIN = "consignee_pin";
    private static final String SENDER_NAME = "sender_name";
    private static final String SENDER_MOBILE = "sender_mobile";
    private static final String SENDER_ADD1 = "sender_add1";
    private static final String SENDER_ADD2 = "sender_add2";
    private static final String SENDER_CITY = "sender_city";
    private static final String SENDER_PIN = "sender_pin";
    /**
     * Set lazily by getHelper and never cleared, so the first helper created lives for the rest of
     * the process.
     */
    private static DatabaseHelper dataBaseHandler;

    /**
     * The version passed here decides whether SQLiteOpenHelper calls onCreate for a new file or
     * onUpgrade for an older one.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads arriving together before the first creation cannot build
     * two helpers. Only the Context from the first call is kept, and later calls ignore theirs.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (dataBaseHandler == null)
            dataBaseHandler = new DatabaseHelper(context);
        return dataBaseHandler;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column here is TEXT, including quantity and coordinates, so they go in and come
        // out as strings.
        String CREATE_DRS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_DRS_UPDATE +
                "(" + COLUMN_UPDATE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + //0
                AWB_NO + " TEXT, " + //1
                DELV_STATUS + " TEXT, " + //2
                UDS_ID + " TEXT, " + //3
                STAFF_ID + " TEXT, " + //4
                GROUP_ID + " TEXT, " + //5
                BK_QTY + " TEXT, " + //6
                DELV_ACTION + " TEXT, " + //7
                DTM + " TEXT, " + //8
                RCVD_NAME + " TEXT, " + //9
                REL_ID + " TEXT, " + //10
                UD_NAME + " TEXT, " + //11
                UD_PHONE + " TEXT, " + //12
                CORRECT_SC + " TEXT, " + //13
                POD_IMAGE + " TEXT, " + //14
                SIGN_IMAGE + " TEXT, " + //15
                OTHER_IMAGE + " TEXT, " + //16
                RTO_IMAGE + " TEXT, " + //17
                MSRT_IMAGE + " TEXT," + //18
                LATITUDE + " TEXT," +  //19
                LONGITUDE + " TEXT," +  //20
                DELVY_TYPE + " TEXT," + //21
                MOBID + " TEXT)";//22
        db.execSQL(CREATE_DRS_TABLE);

        // book_type has TEXT affinity, so a later filter such as book_type = 1 converts the number
        // to the text '1' before comparing. A stored "1" matches, while a stored "01" would not.
        String CREATE_BOOKING_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_BOOKING +
                "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + //0
                BOOK_TYPE + " TEXT, " + //1
                AWB_NO + " TEXT, " + //2
                USER_ID + " TEXT, " + //3
                SC_ID + " TEXT, " + //4
                CUST_ID + " TEXT, " + //5
                DOC_TYPE + " TEXT, " + //6
                TRANSMIT + " TEXT, " + //7
                REFERNO + " TEXT, " + //8
                QTY + " TEXT, " + //9
                WGT + " TEXT, " + //10
                CONSIGNEE_NAME + " TEXT, " + //11
                CONSIGNEE_MOBILE + " TEXT, " + //12
                CONSIGNEE_ADD1 + " TEXT, " + //13
                CONSIGNEE_ADD2 + " TEXT, " + //14
                CONSIGNEE_CITY + " TEXT, " + //15
                CONSIGNEE_PIN + " TEXT, " + //16
                SENDER_NAME + " TEXT, " + //17
                SENDER_MOBILE + " TEXT, " + //18
                SENDER_ADD1 + " TEXT, " + //19
                SENDER_ADD2 + " TEXT, " + //20
                SENDER_CITY + " TEXT, " + //21
                SENDER_PIN + " TEXT, " + //22
                BK_ADDR_IMG + " TEXT, " + //23
                DTM + " TEXT, " + //24
                LATITUDE + " TEXT," + //25
                LONGITUDE + " TEXT," + //26
                MOBID + " TEXT)";//27
        db.execSQL(CREATE_BOOKING_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data is carried across versions: both tables are dropped whatever oldVersion is, and
        // then recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DRS_UPDATE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKING);
        onCreate(db);
    }

    // inserting DRS
    public void insertDRS(String awb,  String del_status, String uds_id,
                           String staff_id, String bk_qty,String delv_action, String dtm,
                          String rcvdname, String rel_id, String udname, String udphone,
                          String correct_sc, String pod_img, String sign_img, String other_img,
                          String rto_img, String msrt_img, String latitude, String longitude,
                          String group_id, String delv_by, String mobile_id) {
        // Adds one new row per call and does no duplicate check. Calling it twice for the same AWB
        // leaves two rows, and a later updateDRS for that AWB rewrites both of them.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(AWB_NO, awb); // awb_no
        values.put(DELV_STATUS, del_status); // delivery status
        values.put(UDS_ID, uds_id); // uds item id
        values.put(STAFF_ID, staff_id); // staff_id
        // ContentValues is keyed by column name, so the order of these puts and of the parameters
        // does not need to match the table's column order.
        values.put(GROUP_ID, group_id); // group id
        values.put(BK_QTY, bk_qty); // booking_qty
        values.put(DELV_ACTION, delv_action); // delv action
        values.put(DTM, dtm); // dtm
        values.put(RCVD_NAME, rcvdname); // received by
        values.put(REL_ID, rel_id);
        values.put(UD_NAME, udname); // uds drop name
        values.put(UD_PHONE, udphone);
        values.put(CORRECT_SC, correct_sc);
        values.put(POD_IMAGE, pod_img);
        values.put(SIGN_IMAGE, sign_img);
        values.put(OTHER_IMAGE, other_img);
        values.put(RTO_IMAGE, rto_img);
        values.put(MSRT_IMAGE, msrt_img);
        values.put(LATITUDE, latitude);
        values.put(LONGITUDE, longitude);
        // The delv_by argument is stored in the delvy_type column, and getDRS hands it back
        // through setDelv_by.
        values.put(DELVY_TYPE, delv_by);
        values.put(MOBID, mobile_id);

        // Inserting Row
        db.insert(TABLE_DRS_UPDATE, null, values);
        Log.i("insert ", "successfully");
        // After this close, the next getWritableDatabase call on the shared helper opens the file
        // again.
        db.close(); // Closing database connection
    }

    //Update row
    public void updateDRS(String awb, String del_status, String uds_id,
                           String staff_id, String bk_qty,String delv_action, String dtm,
                          String rcvdname, String rel_id, String udname, String udphone,
                          String correct_sc, String pod_img, String sign_img, String other_img,
                          String rto_img, String msrt_img, String latitude, String longitude,
                          String group_id, String delv_by, String mobile_id) {
        // Rewrites every column except awb_no in each row whose awb_no equals awb. If no row
        // matches, nothing is written and no row is created, so a record must already exist from
        // insertDRS.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DELV_STATUS, del_status); // delivery status
        values.put(UDS_ID, uds_id); // uds item id
        values.put(STAFF_ID, staff_id); // staff_id
        values.put(GROUP_ID, group_id); // group id
        values.put(BK_QTY, bk_qty); // booking_qty
        values.put(DELV_ACTION, delv_action); // delv action
        values.put(DTM, dtm); // dtm
        values.put(RCVD_NAME, rcvdname); // received by
        values.put(REL_ID, rel_id);
        values.put(UD_NAME, udname); // uds drop name
        values.put(UD_PHONE, udphone);
        values.put(CORRECT_SC, correct_sc);
        values.put(POD_IMAGE, pod_img);
        values.put(SIGN_IMAGE, sign_img);
        values.put(OTHER_IMAGE, other_img);
        values.put(RTO_IMAGE, rto_img);
        values.put(MSRT_IMAGE, msrt_img);
        values.put(LATITUDE, latitude);
        values.put(LONGITUDE, longitude);
        values.put(DELVY_TYPE, delv_by);
        values.put(MOBID, mobile_id);

        //1st argument is String containing table name
        db.update(TABLE_DRS_UPDATE, values, AWB_NO + "=?", new String[]{awb + ""}); // awb - awb_no
        Log.i("update ", "successfully");
        db.close(); // Closing database
    }

    //Get DRS
    public List<ListUpdateDRSModel> getDRS() {
        // Any exception raised while opening or reading is caught and turned into an empty list,
        // so a caller gets the same result for a failed read as for an empty table.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // No WHERE or ORDER BY, so every DRS row comes back in whatever order SQLite returns
            // them.
            String selectQuery = "select  * from " + TABLE_DRS_UPDATE;
            Cursor c = db.rawQuery(selectQuery, null);
            List<ListUpdateDRSModel> DRS_List = new ArrayList<>();
            // moveToFirst returns false on an empty result, which skips the loop and returns the
            // empty list built above.
            if (c.moveToFirst()) {
                do {
                    ListUpdateDRSModel drs = new ListUpdateDRSModel();
                    // Columns are looked up by name, so reordering them in onCreate does not break
                    // this mapping. A column missing from the table makes the read throw, and that
                    // exception is caught below.
                    drs.setAwbNo(c.getString(c.getColumnIndex(AWB_NO))); // awb_no
                    drs.setDelvStatus(c.getString(c.getColumnIndex(DELV_STATUS))); // delv_status
                    drs.setUdsId(c.getString(c.getColumnIndex(UDS_ID))); // uds_id
                    drs.setStaffId(c.getString(c.getColumnIndex(STAFF_ID))); // staff_id
                    drs.setGroupId(c.getString(c.getColumnIndex(GROUP_ID))); // group_id
                    drs.setBkQty(c.getString(c.getColumnIndex(BK_QTY))); // booking_qty
                    drs.setDelvAction(c.getString(c.getColumnIndex(DELV_ACTION))); // delv_action
                    drs.setDtm(c.getString(c.getColumnIndex(DTM))); // dtm
                    drs.setRcvdName(c.getString(c.getColumnIndex(RCVD_NAME)));//rcvd_name
                    drs.setRelId(c.getString(c.getColumnIndex(REL_ID)));
                    drs.setUdName(c.getString(c.getColumnIndex(UD_NAME)));//uds drop name
                    drs.setUdPhone(c.getString(c.getColumnIndex(UD_PHONE)));

                    drs.setCorrectSc(c.getString(c.getColumnIndex(CORRECT_SC)));
                    drs.setPodImage(c.getString(c.getColumnIndex(POD_IMAGE)));
                    drs.setSignImage(c.getString(c.getColumnIndex(SIGN_IMAGE)));
                    drs.setOtherImage(c.getString(c.getColumnIndex(OTHER_IMAGE)));
                    drs.setRtoImage(c.getString(c.getColumnIndex(RTO_IMAGE)));
                    drs.setMsrtImage(c.getString(c.getColumnIndex(MSRT_IMAGE)));
                    drs.setLatitude(c.getString(c.getColumnIndex(LATITUDE)));
                    drs.setLongitude(c.getString(c.getColumnIndex(LONGITUDE)));
                    drs.setDelv_by(c.getString(c.getColumnIndex(DELVY_TYPE)));
                    drs.setMobid(c.getString(c.getColumnIndex(MOBID)));
                    DRS_List.add(drs);
                } while (c.moveToNext());
            }
            c.close();
            db.close();
            return DRS_List;
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    //delete DRS
    public void deleteDRS() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Passing a null where clause deletes every DRS row in one call.
        db.delete(TABLE_DRS_UPDATE, null, null);
        db.close();
    }

    //insert booking
    public boolean insertBooking(String book_type, String awb_no,
                                 String userID, String scID, String custID, String doc_type, String transmit,
                                 String refer_no, String qty, String wgt,
                                 String consignee_name, String consignee_mobile, String consignee_add1,
                                 String consignee_add2, String consignee_city, String consignee_pin,
                                 String bookingimage,
                                 String lati, String longi, String sender_name, String sender_mobile,
                                 String sender_add1, String sender_add2, String sender_city, String sender_pin, String mob_id) {

        // Unlike the DRS writers, this method leaves the database open. The result is true when
        // insert returned a row id and false when it returned -1. The table has no uniqueness rule
        // on awb_no, so checkAWB_Booking can be called first to detect an AWB that is already
        // stored.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(BOOK_TYPE, book_type);
        contentValues.put(AWB_NO, awb_no);
        contentValues.put(USER_ID, userID);
        contentValues.put(SC_ID, scID);
        contentValues.put(CUST_ID, custID);
        contentValues.put(REFERNO, refer_no);
        contentValues.put(QTY, qty);
        contentValues.put(WGT, wgt);
        contentValues.put(DOC_TYPE, doc_type);
        contentValues.put(TRANSMIT, transmit);

        contentValues.put(CONSIGNEE_NAME, consignee_name);
        contentValues.put(CONSIGNEE_MOBILE, consignee_mobile);
        contentValues.put(CONSIGNEE_ADD1, consignee_add1);
        contentValues.put(CONSIGNEE_ADD2, consignee_add2);
        contentValues.put(CONSIGNEE_CITY, consignee_city);
        contentValues.put(CONSIGNEE_PIN, consignee_pin);
        // The booking image text is stored in the bk_addrimg column and returned by getBookings
        // through setAdrsimage.
        contentValues.put(BK_ADDR_IMG, bookingimage);

        contentValues.put(SENDER_NAME, sender_name);
        contentValues.put(SENDER_MOBILE, sender_mobile);
        contentValues.put(SENDER_ADD1, sender_add1);
        contentValues.put(SENDER_ADD2, sender_add2);
        contentValues.put(SENDER_CITY, sender_city);
        contentValues.put(SENDER_PIN, sender_pin);

        contentValues.put(LATITUDE, lati);
        contentValues.put(LONGITUDE, longi);
        contentValues.put(MOBID, mob_id);

        long result = db.insert(TABLE_BOOKING, null, contentValues);
        return result != -1;
    }

    //check whether the AWB is already booked
    public boolean checkAWB_Booking(String awb) {
        // Any matching row counts, whatever its book_type. For example, a single type-2 row for
        // AWB X makes this return true for X even though getBookings would not list it. awb is
        // passed as a bound argument, so quotes inside it cannot alter the SQL.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        try {
            String Query = "SELECT " + COLUMN_ID + " FROM " + TABLE_BOOKING + " WHERE " + AWB_NO + "=?";
            cursor = db.rawQuery(Query, new String[]{awb + ""});
            if (cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            // The finally block closes the cursor on both return paths, so neither the true branch
            // nor the false branch leaks it.
            cursor.close();
        }
    }

    //getBookingCount
    public int getBookingCount() {
        // Counts by loading every type-1 row and asking the cursor for its size. The number goes
        // through a string and back: three rows give "3" and then 3, and no rows give "0" and then
        // 0.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        String count = "";
        try {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_BOOKING + " " +
                            " where " + BOOK_TYPE + " = 1",
                    null);
            count = "" + cursor.getCount();
        } finally {
            cursor.close();
        }
        return Integer.parseInt(count);
    }

    //getBooking_Details
    public String getBooking_Details() {
        // Visits every type-1 row and keeps only the first column of the last one visited, which
        // in the booking table is the id. For example, rows visited with ids 4, 7 and 9 yield "9".
        // With no type-1 rows the result stays null.
        String IDs = null;
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + "  * " + " FROM " + TABLE_BOOKING +
                " where " + BOOK_TYPE + " = 1 ";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                IDs = cursor.getString(0);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return IDs;
    }

    //Get Bookings
    public List<ListBookingModel> getBookings() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Same mapping as getBookings_Customer but filtered to type-1 rows. Any exception
            // again yields an empty list rather than an error.
            String selectQuery = "select  * from " + TABLE_BOOKING +
                    " where " + BOOK_TYPE + " = 1 ";
            Cursor c = db.rawQuery(selectQuery, null);
            List<ListBookingModel> bookingList = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    ListBookingModel booking = new ListBookingModel();
                    booking.setBook_type(c.getString(c.getColumnIndex(BOOK_TYPE)));
                    booking.setAwbNo(c.getString(c.getColumnIndex(AWB_NO))); // awb_no
                    booking.setLog_id(c.getString(c.getColumnIndex(USER_ID)));
                    booking.setOrginsrc(c.getString(c.getColumnIndex(SC_ID)));
                    booking.setRefno(c.getString(c.getColumnIndex(REFERNO)));
                    booking.setCustid(c.getString(c.getColumnIndex(CUST_ID)));
                    booking.setDocType(c.getString(c.getColumnIndex(DOC_TYPE)));
                    booking.setTransmode(c.getString(c.getColumnIndex(TRANSMIT)));
                    booking.setQty(c.getString(c.getColumnIndex(QTY)));
                    booking.setWeight(c.getString(c.getColumnIndex(WGT)));
                    booking.setToname(c.getString(c.getColumnIndex(CONSIGNEE_NAME)));
                    booking.setTophone(c.getString(c.getColumnIndex(CONSIGNEE_MOBILE)));
                    booking.setToadd1(c.getString(c.getColumnIndex(CONSIGNEE_ADD1)));
                    booking.setToadd2(c.getString(c.getColumnIndex(CONSIGNEE_ADD2)));
                    booking.setTopincode(c.getString(c.getColumnIndex(CONSIGNEE_PIN)));
                    booking.setAdrsimage(c.getString(c.getColumnIndex(BK_ADDR_IMG)));

                    booking.setLatitude(c.getString(c.getColumnIndex(LATITUDE)));
                    booking.setLongitude(c.getString(c.getColumnIndex(LONGITUDE)));

                    booking.setFrmName(c.getString(c.getColumnIndex(SENDER_NAME)));
                    booking.setFrmphone(c.getString(c.getColumnIndex(SENDER_MOBILE)));
                    booking.setFrmadd1(c.getString(c.getColumnIndex(SENDER_ADD1)));
                    booking.setFrmadd2(c.getString(c.getColumnIndex(SENDER_ADD2)));
                    booking.setFrmCity(c.getString(c.getColumnIndex(SENDER_CITY)));
                    booking.setFrmpincode(c.getString(c.getColumnIndex(SENDER_PIN)));
                    // The consignee city column is handed to the model through setToarea.
                    booking.setToarea(c.getString(c.getColumnIndex(CONSIGNEE_CITY)));
                    // The table has no columns for goods name, goods value or volume weight, so
                    // each model gets empty strings for them instead of nulls.
                    booking.setGoodsname("");
                    booking.setGoodsvalue("");
                    booking.setVolweight("");

                    bookingList.add(booking);
                } while (c.moveToNext());
            }
            c.close();
            db.close();
            return bookingList;
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    //delete Bookings
    public void deleteBookings() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The where clause keeps this to type-1 rows; type-2 rows and rows of any other type stay
        // in the table.
        db.delete(TABLE_BOOKING, BOOK_TYPE + "=1 ", null);
        db.close();
    }



    //getBookingCount_Customer
    public int getBookingCount_Customer() {
        // Same counting path as getBookingCount, but limited to rows whose book_type is 2; an
        // empty set gives 0.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        String count = "";
        try {
            cursor = db.rawQuery("SELECT * FROM " + TABLE_BOOKING +
                            " where " + BOOK_TYPE + " = 2 ",
                    null);
            count = "" + cursor.getCount();
        } finally {
            cursor.close();
        }
        return Integer.parseInt(count);
    }

    //getBooking_Details_Customer
    public String getBooking_Details_Customer() {
        // Same as getBooking_Details for type-2 rows: it returns the first column, the id, of the
        // last row visited, or null when there are none.
        String IDs = null;
        SQLiteDatabase db = this.getReadableDatabase();

        String selectQuery = "SELECT " + "  * " + " FROM " + TABLE_BOOKING +
                " where " + BOOK_TYPE + " = 2 ";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                IDs = cursor.getString(0);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return IDs;
    }

    //Get customer Bookings
    public List<ListBookingModel> getBookings_Customer() {
        // Copies exactly the same fields as getBookings, so a change to the booking mapping has to
        // be made in both methods. Exceptions are caught and produce an empty list.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String selectQuery = "select  * from " + TABLE_BOOKING +
                    " where " + BOOK_TYPE + " = 2 ";
            Cursor c = db.rawQuery(selectQuery, null);
            List<ListBookingModel> bookingList = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    ListBookingModel booking = new ListBookingModel();
                    booking.setBook_type(c.getString(c.getColumnIndex(BOOK_TYPE)));
                    booking.setAwbNo(c.getString(c.getColumnIndex(AWB_NO))); // awb_no
                    booking.setLog_id(c.getString(c.getColumnIndex(USER_ID)));
                    booking.setOrginsrc(c.getString(c.getColumnIndex(SC_ID)));
                    booking.setRefno(c.getString(c.getColumnIndex(REFERNO)));
                    booking.setCustid(c.getString(c.getColumnIndex(CUST_ID)));
                    booking.setDocType(c.getString(c.getColumnIndex(DOC_TYPE)));
                    booking.setTransmode(c.getString(c.getColumnIndex(TRANSMIT)));
                    booking.setQty(c.getString(c.getColumnIndex(QTY)));
                    booking.setWeight(c.getString(c.getColumnIndex(WGT)));
                    booking.setToname(c.getString(c.getColumnIndex(CONSIGNEE_NAME)));
                    booking.setTophone(c.getString(c.getColumnIndex(CONSIGNEE_MOBILE)));
                    booking.setToadd1(c.getString(c.getColumnIndex(CONSIGNEE_ADD1)));
                    booking.setToadd2(c.getString(c.getColumnIndex(CONSIGNEE_ADD2)));
                    booking.setTopincode(c.getString(c.getColumnIndex(CONSIGNEE_PIN)));
                    booking.setAdrsimage(c.getString(c.getColumnIndex(BK_ADDR_IMG)));

                    booking.setLatitude(c.getString(c.getColumnIndex(LATITUDE)));
                    booking.setLongitude(c.getString(c.getColumnIndex(LONGITUDE)));

                    booking.setFrmName(c.getString(c.getColumnIndex(SENDER_NAME)));
                    booking.setFrmphone(c.getString(c.getColumnIndex(SENDER_MOBILE)));
                    booking.setFrmadd1(c.getString(c.getColumnIndex(SENDER_ADD1)));
                    booking.setFrmadd2(c.getString(c.getColumnIndex(SENDER_ADD2)));
                    booking.setFrmCity(c.getString(c.getColumnIndex(SENDER_CITY)));
                    booking.setFrmpincode(c.getString(c.getColumnIndex(SENDER_PIN)));
                    booking.setToarea(c.getString(c.getColumnIndex(CONSIGNEE_CITY)));
                    booking.setGoodsname("");
                    booking.setGoodsvalue("");
                    booking.setVolweight("");

                    bookingList.add(booking);
                } while (c.moveToNext());
            }
            c.close();
            db.close();
            return bookingList;
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    //delete customer Bookings
    public void deleteBookings_Customer() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes only type-2 rows, leaving type-1 bookings for deleteBookings.
        db.delete(TABLE_BOOKING, BOOK_TYPE + "=2 ", null);
        db.close();
    }
}
