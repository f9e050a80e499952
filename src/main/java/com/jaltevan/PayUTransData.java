/*
 * Holds one payment transaction record in public fields and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the sixteen fields in a fixed order, and the
 * Parcel constructor reads them back in exactly that order, with the same long, int and String
 * types. A field added, removed or moved in one of the two must be changed the same way in the
 * other, or every later value lands in the wrong field. CREATOR is what Android uses to rebuild
 * instances from a parcel.
 */
package com.jaltevan;

import android.os.Parcel;
import android.os.Parcelable;

public class PayUTransData implements Parcelable {

    public long trans_payu_id;
    public String trans_payu_txnid;
    public String trans_payu_mode;
    public String trans_payu_status;
    public String trans_payu_unmappedstatus;
    public String trans_payu_addedon;
    public String trans_payu_email;
    public String trans_payu_PG_TYPE;
    public String trans_payu_bank_ref_no;
    public String trans_payu_Error_Message;
    public String trans_payu_issuing_bank;
    public int book_id;
    public int is_sync;
    /**
     * The amount is kept as text rather than as a number, and it travels through the parcel as a
     * String.
     */
    public String trans_amount;
    public int trans_qnty;
    public int trans_signup_id;


    /**
     * Arguments are matched by position. is_sync comes before book_id here, the reverse of the
     * field and parcel order, so a caller passing them the other way round swaps the two ints
     * without any error.
     */
    PayUTransData(long trans_payu_id, String trans_payu_txnid, String trans_payu_mode, String trans_payu_status,
                  String trans_payu_unmappedstatus, String trans_payu_addedon, String trans_payu_email, String trans_payu_PG_TYPE,
                  String trans_payu_bank_ref_no, String trans_payu_Error_Message, String trans_payu_issuing_bank,
                  int is_sync,  int book_id, String trans_amount, int trans_qnty, int trans_signup_id) {

        this.trans_payu_id = trans_payu_id;
        this.trans_payu_txnid = trans_payu_txnid;
        this.trans_payu_mode = trans_payu_mode;
        this.trans_payu_status = trans_payu_status;
        this.trans_payu_unmappedstatus = trans_payu_unmappedstatus;
        this.trans_payu_addedon = trans_payu_addedon;
        this.trans_payu_email = trans_payu_email;
        this.trans_payu_PG_TYPE = trans_payu_PG_TYPE;
        this.trans_payu_bank_ref_no = trans_payu_bank_ref_no;
        this.trans_payu_Error_Message = trans_payu_Error_Message;
        this.trans_payu_issuing_bank = trans_payu_issuing_bank;
        this.book_id = book_id;
        this.is_sync = is_sync;
        this.trans_amount = trans_amount;
        this.trans_qnty = trans_qnty;
        this.trans_signup_id = trans_signup_id;
    }

    /**
     * Reads the long id first, then the ten strings, then book_id before is_sync, matching
     * writeToParcel step for step.
     */
    protected PayUTransData(Parcel in) {

        trans_payu_id = in.readLong();
        trans_payu_txnid = in.readString();
        trans_payu_mode = in.readString();
        trans_payu_status = in.readString();
        trans_payu_unmappedstatus = in.readString();
        trans_payu_addedon = in.readString();
        trans_payu_email = in.readString();
        trans_payu_PG_TYPE = in.readString();
        trans_payu_bank_ref_no = in.readString();
        trans_payu_Error_Message = in.readString();
        trans_payu_issuing_bank = in.readString();
        book_id = in.readInt();
        is_sync = in.readInt();
        trans_amount = in.readString();
        trans_qnty = in.readInt();
        trans_signup_id = in.readInt();
    }

    public static final Creator<PayUTransData> CREATOR = new Creator<PayUTransData>() {
        @Override
        public PayUTransData createFromParcel(Parcel in) {
            return new PayUTransData(in);
        }

        // Returns an array of nulls of the requested size for the platform to fill.
        @Override
        public PayUTransData[] newArray(int size) {
            return new PayUTransData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(trans_payu_id);
        dest.writeString(trans_payu_txnid);
        dest.writeString(trans_payu_mode);
        dest.writeString(trans_payu_status);
        dest.writeString(trans_payu_unmappedstatus);
        dest.writeString(trans_payu_addedon);
        dest.writeString(trans_payu_email);
        dest.writeString(trans_payu_PG_TYPE);
        dest.writeString(trans_payu_bank_ref_no);
        dest.writeString(trans_payu_Error_Message);
        dest.writeString(trans_payu_issuing_bank);
        dest.writeInt(book_id);
        dest.writeInt(is_sync);
        dest.writeString(trans_amount);
        dest.writeInt(trans_qnty);
        dest.writeInt(trans_signup_id);
    }
}
