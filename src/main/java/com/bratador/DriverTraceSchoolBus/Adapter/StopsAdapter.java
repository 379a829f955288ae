/*
 * Binds each position to the stops_list_item layout, filling three text views from parallel lists.
 */
package com.bratador.DriverTraceSchoolBus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratador.DriverTraceSchoolBus.R;

import java.util.ArrayList;

/**
 * One row per stop: name, address and time, taken from the three lists at the same position.
 */
public class StopsAdapter extends BaseAdapter {
    LayoutInflater inflater;
    /**
     * The lists are kept as given, not copied; addresses and times must be at least as long as
     * names, or getView throws IndexOutOfBoundsException.
     */
    ArrayList<String> names, addresses, times;

    public StopsAdapter(Context context, ArrayList<String> names, ArrayList<String> addresses, ArrayList<String> times) {
        inflater = LayoutInflater.from(context);
        this.names = names;
        this.addresses = addresses;
        this.times = times;
    }

    @Override
    public int getCount() {
        // The row count comes from names alone.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is, and only its three texts are reset.
        if (view == null) {
            view = inflater.inflate(R.layout.stops_list_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.stopName)).setText(names.get(position));
        ((TextView) view.findViewById(R.id.stopAddress)).setText(addresses.get(position));
        ((TextView) view.findViewById(R.id.stopTime)).setText(times.get(position));
        return view;
    }
}
