package com.dy.assist.service.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dy.assist.service.R;
import com.dy.assist.service.weight.XCArcMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsHotkeysOnTheArcAndOpensEachScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        XCArcMenuView arc = activity.findViewById(R.id.arc_menu);
        String[] tags = {"volume1", "volume0", "home", "light", "break", "notify"};
        String[] titles = {"音+", "音-", "桌面", "点亮", "返回", "通知"};
        assertEquals(6, arc.getChildCount());
        Set<String> places = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            TextView hotkey = (TextView) arc.getChildAt(i);
            assertEquals(tags[i], hotkey.getTag());
            assertEquals(titles[i], hotkey.getText().toString());
            assertTrue(hotkey.getRight() <= arc.getWidth() && hotkey.getBottom() <= arc.getHeight());
            places.add(hotkey.getLeft() + "," + hotkey.getTop());
        }
        assertEquals(6, places.size());

        int[] buttons = {R.id.btn_account, R.id.btn_member, R.id.btn_notice};
        Class<?>[] screens = {LoginActivity.class, BuyProductActivity.class, PublishActivity.class};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
