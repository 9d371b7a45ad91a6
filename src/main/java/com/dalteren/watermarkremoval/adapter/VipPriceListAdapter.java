/*
 * Binds membership price entries to list rows. Each row shows a name, a current price, a
 * struck-through old price and a fixed description chosen by the entry's id. One row, picked by
 * position, gets a highlighted background. The caller passes the list to the constructor and may
 * call setDefSelect to move the highlight, which redraws all rows.
 */
package com.dalteren.watermarkremoval.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalteren.watermarkremoval.R;
import com.dalteren.watermarkremoval.bean.MemberPriceBean;

import java.util.List;

public class VipPriceListAdapter extends BaseAdapter {
    private Context context;
    private ViewHolder holder;
    private List<MemberPriceBean.DataBean> data;
    /**
     * Position of the row drawn with button_shape4. An int field starts at 0, so the first row is
     * highlighted until setDefSelect is called.
     */
    private int defItem;

    public VipPriceListAdapter(Context context, List<MemberPriceBean.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    //根据传入的值设置默认选中的position
    public void setDefSelect(int position) {
        this.defItem = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.vip_price_list_item, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.vip_price_list_name);
            holder.des = convertView.findViewById(R.id.vip_price_list_des);
            holder.present_price = convertView.findViewById(R.id.vip_price_list_present_price);
            holder.original_price = convertView.findViewById(R.id.vip_price_list_original_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(data.get(position).getVip());
        holder.present_price.setText(data.get(position).getPrice());
        holder.original_price.setText("￥"+data.get(position).getOld_price());

        // Ids 1 to 5 map to the week, one-month, three-month, twelve-month and permanent
        // descriptions. Any other id leaves the description view as it was.
        int vipId = data.get(position).getId();
        if (vipId == 1){
            holder.des.setText("一周会员");
        }else if (vipId == 2){
            holder.des.setText("一个月会员");
        }else if (vipId == 3){
            holder.des.setText("三个月会员");
        }else if (vipId == 4){
            holder.des.setText("十二个月会员");
        }else if (vipId == 5){
            holder.des.setText("永久会员");
        }

        // setFlags replaces every paint flag with these two, so the old price is drawn struck
        // through and anti-aliased on each bind.
        holder.original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);

        if (defItem == position) {
            convertView.setBackgroundResource(R.drawable.button_shape4);
        } else {
            convertView.setBackgroundResource(R.drawable.button_shape3);
        }

        return convertView;
    }

    class ViewHolder {
        TextView name;
        TextView des;
        TextView present_price;
        TextView original_price;
    }
}
