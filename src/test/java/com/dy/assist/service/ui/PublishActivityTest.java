package com.dy.assist.service.ui;

import static com.dy.assist.service.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.dy.assist.service.R;
import com.dy.assist.service.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    @Rule
    public final StandInServer server = new StandInServer();

    private static String text(PublishActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheNewestNotice() throws Exception {
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class).setup().get();
        await(() -> !text(activity, R.id.tv_title).isEmpty());
        assertEquals("标题: 欢迎使用", text(activity, R.id.tv_title));
        assertTrue(text(activity, R.id.tv_content).startsWith("内容: 会员服务已开通"));
        assertTrue(text(activity, R.id.tv_date).matches("公布时间: \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.tv_title).getParent()).getVisibility());
        assertEquals(View.GONE, activity.getStateView().getChildAt(0).getVisibility());
    }

    @Test
    public void showsTheEmptyStateWhenTheServerIsNotThere() throws Exception {
        StandInServer.pointQueueAtNothing();
        PublishActivity activity = Robolectric.buildActivity(PublishActivity.class).setup().get();
        TextView message = (TextView) activity.getStateView().getChildAt(1);
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("暂无公告", message.getText().toString());
        assertEquals(R.mipmap.icon_page_error, shadowOf(message.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.tv_title).getParent()).getVisibility());
    }
}
