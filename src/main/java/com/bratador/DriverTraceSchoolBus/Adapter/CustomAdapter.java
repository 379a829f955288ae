/*
 * Feeds a list view with one row per string in the given list, each row inflated from the
 * single-choice item layout and labelled with that string. The row count, the item and the id all
 * come from positions in that list.
 */
package com.bratador.DriverTraceSchoolBus.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratador.DriverTraceSchoolBus.R;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends BaseAdapter {
   Context ctx;
  List<String> RouteNameList;
  LayoutInflater lInflater;
  String[] RouteIds,RouteNAME;
  AlertDialog.Builder builder;
  AlertDialog alertDialog = null;
  public CustomAdapter(Context context, ArrayList<String> data,String[] routeId,String[] routeNAME) {
    ctx = context;
    RouteNameList=data;
    RouteIds=routeId;
    RouteNAME=routeNAME;
    lInflater = (LayoutInflater) ctx
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  // кол-во элементов
  @Override
  public int getCount() {
    return RouteNameList.size();
  }

  @Override
  public Object getItem(int position) {
    return RouteNameList.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row position doubles as the id, so ids follow list order rather than any route
    // identifier.
    return position;
  }
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    // A new row is inflated only when no recycled view is passed in, and the text is rewritten for
    // this position either way.
    View view = convertView;
    if (view == null) {
      view = lInflater.inflate(R.layout.single_choice_items, parent, false);
    }
    ((TextView) view.findViewById(R.id.singleitemId)).setText(RouteNameList.get(position));
    return view;
  }
}
