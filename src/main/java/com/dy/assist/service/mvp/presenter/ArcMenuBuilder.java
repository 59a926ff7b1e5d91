/*
 * Fills an XCArcMenuView with six small bold text buttons for hotkeys. Each button shows a short
 * Chinese caption and carries a key name such as "home" as its view tag.
 */
package com.dy.assist.service.mvp.presenter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dy.assist.service.base.BaseMenuBuilder;
import com.dy.assist.service.R;
import com.dy.assist.service.util.DensityUtil;
import com.dy.assist.service.weight.XCArcMenuView;

public class ArcMenuBuilder extends BaseMenuBuilder {

    public void addMenuItems(XCArcMenuView arcMenuView) {
        Context context = arcMenuView.getContext();
        // nameArray and titleArray are parallel: index i gives one button's tag and label, so both
        // must keep the same length and order, and the loop bound comes from titleArray.
        String nameArray[] = {"volume1", "volume0", "home", "light", "break", "notify"};
        String titleArray[] = {"音+", "音-", "桌面", "点亮", "返回", "通知"};

        int len = titleArray.length;
        for (int i = 0; i < len; i++) {
            arcMenuView.addView(createMenuItem(context, nameArray[i], titleArray[i]));
        }
    }

    private TextView createMenuItem(Context context, String name, String title) {
        TextView textView = new TextView(context);
        // Each item is a 30dp square, converted to pixels for the screen density and centred in
        // its parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(context, 30), DensityUtil.dip2px(context, 30));
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        // The key name is kept in the tag rather than the text, so the visible label can change
        // without changing the identifier.
        textView.setTag(name);

        textView.setBackgroundResource(R.drawable.bg_play_hotkey);
        textView.setText(title);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(10);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        return textView;
    }
}
