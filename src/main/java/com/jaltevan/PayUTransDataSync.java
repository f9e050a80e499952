/*
 * Parcelable holder for a smaller set of transaction fields: transaction id, name, amount,
 * quantity, signup id and status. The Parcel constructor reads the six values in the same order
 * that writeToParcel writes them. That order is also the constructor's argument order, but not the
 * field declaration order.
 */
package com.jaltevan;

import android.os.Parcel;
import android.os.Parcelable;

public class PayUTransDataSync implements Parcelable {

    public String trans_payu_name;
    public String trans_payu_txnid;
    public String trans_pay_status;
    public String trans_pay_amount;
    public int trans_qnty;
    public int trans_signup_id;


    /**
     * txnid comes before name here, although the fields declare name first, so callers must follow
     * the parameter order.
     */
    PayUTransDataSync(String  trans_payu_txnid,  String trans_payu_name, String trans_pay_amount,
                    int trans_qnty, int trans_signup_id, String trans_pay_status) {

        this.trans_payu_name =  trans_payu_name;
        this.trans_payu_txnid = trans_payu_txnid;
        this.trans_pay_status = trans_pay_status;
        this.trans_pay_amount = trans_pay_amount;
        this.trans_qnty = trans_qnty;
        this.trans_signup_id = trans_signup_id;
    }

    /**
     * Reading a string where an int was written, or the reverse, shifts every later field, so this
     * order must match writeToParcel line for line.
     */
    protected PayUTransDataSync(Parcel in) {

        trans_payu_txnid = in.readString();
        trans_payu_name = in.readString();
        trans_pay_amount = in.readString();
        trans_qnty = in.readInt();
        trans_signup_id = in.readInt();
        trans_pay_status = in.readString();
    }

    public static final Creator<PayUTransDataSync> CREATOR = new Creator<PayUTransDataSync>() {
        @Override
        public PayUTransDataSync createFromParcel(Parcel in) {

            return new PayUTransDataSync(in);
        }

        @Override
        public PayUTransDataSync[] newArray(int size) {

            return new PayUTransDataSync[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(trans_payu_txnid);
        dest.writeString(trans_payu_name);
        dest.writeString(trans_pay_amount);
        dest.writeInt(trans_qnty);
        dest.writeInt(trans_signup_id);
        dest.writeString(trans_pay_status);
    }
}
