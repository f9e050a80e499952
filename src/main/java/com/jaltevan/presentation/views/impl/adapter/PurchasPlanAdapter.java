/*
 * Fills each row of a purchase-plan list from RatePlan objects, showing a struck-through reference
 * price beside the price the plan sells for. A plan with a positive discount shows its full price
 * struck and the discount as the current price. Without a discount, the first plan shows only its
 * own price. Later plans get a struck price scaled from the first plan's price by their own
 * period. Price, discount and period are text, parsed again on every bind.
 */
package com.jaltevan.presentation.views.impl.adapter;

import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltevan.R;
import com.jaltevan.presentation.model.RatePlan;

import java.util.ArrayList;

public class PurchasPlanAdapter extends RecyclerView.Adapter<PurchasPlanAdapter.MasonryView> {


    ArrayList<RatePlan> ratePlans;


    public PurchasPlanAdapter(ArrayList<RatePlan> ratePlans) {
        this.ratePlans = ratePlans;

    }

    @Override
    public MasonryView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recylce_purchase_plan, parent, false);
        return new MasonryView(view);
    }


    @Override
    public void onBindViewHolder(MasonryView holder, final int position) {


        holder.textBookName.setId(position);
        float price = Float.parseFloat(ratePlans.get(position).getPrice());
        // The discount text must be a whole-number string here, because Integer.parseInt throws
        // NumberFormatException on input such as "99.5" or an empty value; the branch below parses
        // it again as a float.
        float discountprice = Integer.parseInt(ratePlans.get(position).getDiscountprice());

        if (discountprice > 0) {

            float priceD = Float.parseFloat(ratePlans.get(position).getPrice());
            float discountpriceD = Float.parseFloat(ratePlans.get(position).getDiscountprice());

            if (priceD != discountpriceD)
                holder.txtBookCount.setText(priceD + " Rs.");

            holder.txtBookCount.setPaintFlags(holder.txtBookCount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            holder.id_txtPrice.setText(discountpriceD + " Rs.");
        } else {

            if (position == 0) {
                holder.txtBookCount.setText(Html.fromHtml(""));

                float priceN = Float.parseFloat(ratePlans.get(position).getPrice());

                holder.id_txtPrice.setText(priceN + " Rs.");

            } else {

                // The reference price is the first plan's price scaled by this plan's period over
                // 12: with plan 0 at "1200" and a period of "3", 1200 * 3 / 12 gives 300.0, shown
                // as "300.0 Rs." because float concatenation keeps the ".0".
                int pl1 = Integer.parseInt(ratePlans.get(position).getPeriod());
                float pr1 = Float.parseFloat(ratePlans.get(0).getPrice());
                float pscAnnual = (pr1 * pl1) / 12;

                float pscAnnual1 = Float.parseFloat(ratePlans.get(position).getPrice());
                // This is an exact float comparison: the struck text is set only when the scaled
                // value differs from this plan's own price.
                if (pscAnnual != pscAnnual1)
                    holder.txtBookCount.setText(pscAnnual + " Rs.");

                holder.txtBookCount.setPaintFlags(holder.txtBookCount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);


                holder.id_txtPrice.setText(pscAnnual1 + " Rs.");
            }

        }
        holder.textBookName.setText(ratePlans.get(position).getDesc());


    }

    @Override
    public int getItemCount() {
        return ratePlans.size();
    }

    class MasonryView extends RecyclerView.ViewHolder {
        TextView textBookName, txtBookCount, id_txtPrice;

        public MasonryView(View itemView) {
            super(itemView);
            textBookName = itemView.findViewById(R.id.id_txtViewBookName);
            txtBookCount = itemView.findViewById(R.id.id_txtBookCount);
            id_txtPrice = itemView.findViewById(R.id.id_txtPrice);


        }
    }
}
