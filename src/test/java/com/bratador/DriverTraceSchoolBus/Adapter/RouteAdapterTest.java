package com.bratador.DriverTraceSchoolBus.Adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bratador.DriverTraceSchoolBus.AppTestBase;
import com.bratador.DriverTraceSchoolBus.Model.RouteModel;
import com.bratador.DriverTraceSchoolBus.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Expanding and collapsing a header moves exactly its own trip rows, and tells the list where. */
public class RouteAdapterTest extends AppTestBase {

    private static RouteAdapter.Item item(int type, String id) {
        RouteModel model = new RouteModel();
        model.setTripID(id);
        model.setTripName("Route " + id);
        model.setTripType("Upward");
        return new RouteAdapter.Item(type, model);
    }

    @Test
    public void headerTogglesOnlyItsOwnRows() {
        RouteAdapter.Item a = item(RouteAdapter.HEADER, "A"), b = item(RouteAdapter.HEADER, "B");
        RouteAdapter.Item a1 = item(RouteAdapter.CHILD, "A"), a2 = item(RouteAdapter.CHILD, "A");
        RouteAdapter.Item b1 = item(RouteAdapter.CHILD, "B");
        b.invisibleChildren = new ArrayList<>(Arrays.asList(b1));
        List<RouteAdapter.Item> data = new ArrayList<>(Arrays.asList(a, a1, a2, b));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RouteAdapter(activity, data));
        activity.setContentView(list);
        final List<String> changes = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) { changes.add("+" + start + "," + count); }
            @Override
            public void onItemRangeRemoved(int start, int count) { changes.add("-" + start + "," + count); }
        });
        shadowOf(getMainLooper()).idle();

        list.getChildAt(3).findViewById(R.id.header_view).performClick();
        assertEquals(Arrays.asList(a, a1, a2, b, b1), data);
        shadowOf(getMainLooper()).idle();
        ImageView toggleA = list.getChildAt(0).findViewById(R.id.btn_expand_toggle);
        toggleA.performClick();
        assertEquals(Arrays.asList(a, b, b1), data);
        assertEquals(R.drawable.uncheck, shadowOf(toggleA.getDrawable()).getCreatedFromResId());
        shadowOf(getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.header_view).performClick();
        assertEquals(Arrays.asList(a, a1, a2, b, b1), data);
        assertEquals(R.drawable.check, shadowOf(toggleA.getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("+4,1", "-1,2", "+1,2"), changes);
    }
}
