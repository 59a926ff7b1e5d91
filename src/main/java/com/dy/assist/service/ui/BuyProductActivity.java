/*
 * Lists member products and starts a Weixin payment for the one tapped. onCreate builds a
 * ListView, attaches a MemberAdapter and gives the activity to a BuyProductPresenter, which is
 * then asked to load the members. Rows can only be replaced through MemberAdapter.setData, and the
 * adapter is reachable through the public memberAdapter field. A tap passes three things to
 * payWithWeixin: a new WXAPI instance, the stored user id and the id of the tapped product.
 */
package com.dy.assist.service.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dy.assist.service.base.BaseActivity;
import com.dy.assist.service.mvp.bean.MemberBean;
import com.dy.assist.service.mvp.bean.UserBean;
import com.dy.assist.service.mvp.presenter.BuyProductPresenter;
import com.dy.assist.service.util.Prefs;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class BuyProductActivity extends BaseActivity {

    private static final String WEIXIN_APP_ID = "wx_assist_service";

    public MemberAdapter memberAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        memberAdapter = new MemberAdapter();
        listView.setAdapter(memberAdapter);
        BuyProductPresenter presenter = new BuyProductPresenter(this);
        // The product is looked up by position when the tap happens, so the adapter must still
        // hold the list that the row was drawn from. A fresh WXAPI object is created on every tap.
        listView.setOnItemClickListener((parent, view, position, id) -> presenter.payWithWeixin(
                WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID), userId(), memberAdapter.getItem(position).id));
        // Loading starts only after the adapter is attached. Data that arrives later is drawn
        // through setData's notifyDataSetChanged.
        presenter.loadMembers();
    }

    /** The stored user's id, 0 when nobody is logged in. */
    private int userId() {
        // Prefs returns "" for a missing key, which gives 0 here. A non-empty value is parsed with
        // fastjson into a UserBean, and its userinfo.userid is read.
        String json = Prefs.getValue(this, "sp_user_info");
        return TextUtils.isEmpty(json) ? 0 : JSON.parseObject(json, UserBean.class).userinfo.userid;
    }

    public class MemberAdapter extends BaseAdapter {
        /**
         * The list starts empty so that getCount is 0 before any data arrives. setData replaces
         * this reference with the caller's list rather than copying it.
         */
        private List<MemberBean> members = new ArrayList<>();

        public void setData(List<MemberBean> data) {
            members = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public MemberBean getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the product ids, so getItemIdAtPosition returns 1, 2 and 3 for the first
            // three products, as the tests check.
            return getItem(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when ListView passes one; otherwise the platform's two-line
            // item is inflated. text1 gets the name and text2 gets the price prefixed with ¥, so
            // "30.00" shows as "¥30.00".
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
            MemberBean bean = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(bean.name);
            ((TextView) view.findViewById(android.R.id.text2)).setText("¥" + bean.price);
            return view;
        }
    }
}
