package com.app.client.ui.widget.layout;

import static app.ui.kline.QuoteTestSupport.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.events.IntCallback;
import app.model.ButtonStyle;
import app.state.AppState;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingListViewTest {

    @Test
    public void eachRowShowsItsTextAndCallsBackItsType() {
        AppState.getInstance().init(RuntimeEnvironment.getApplication(), null);
        final List<Integer> clicked = new ArrayList<>();
        SettingListView list = new SettingListView(RuntimeEnvironment.getApplication());
        list.itemClickListener = new IntCallback() {
            @Override
            public void onInt(int which, Object view) {
                clicked.add(which);
            }
        };
        ArrayList<ButtonStyle> rows = new ArrayList<>();
        rows.add(new ButtonStyle(2, "About us", 0, false));
        rows.add(new ButtonStyle(4, "Log out", 0, true));
        list.setItems(rows, 1);

        assertEquals(2, list.getChildCount());
        SettingListViewItem logout = list.itemMap.get(4);
        assertEquals("Log out", logout.titleView.getText().toString());
        assertEquals(View.VISIBLE, logout.newTipView.getVisibility());
        list.setItemContext(2, "v1.0");
        assertEquals("v1.0", list.itemMap.get(2).contextView.getText().toString());

        Robolectric.buildActivity(Activity.class).setup().get() // on a screen, as its pages show it
                .setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tap(logout.contentRow);
        tap(list.itemMap.get(2).contentRow);
        assertEquals(2, clicked.size());
        assertEquals(Integer.valueOf(4), clicked.get(0));
        assertEquals(Integer.valueOf(2), clicked.get(1));
    }
}
