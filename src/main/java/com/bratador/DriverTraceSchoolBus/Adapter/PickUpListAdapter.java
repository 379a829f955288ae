/*
 * Shows each student tuple as a row with its id, its name and a checkbox. Each checkbox change is
 * copied into the static Attendence.finalPickUpList: checking a box adds that student's id and
 * unchecking it removes the id. Each row's child views are cached in a holder kept in the view's
 * tag, and every position has its own view type.
 */
package com.bratador.DriverTraceSchoolBus.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bratador.DriverTraceSchoolBus.Activities.Attendence;
import com.bratador.DriverTraceSchoolBus.R;
import com.bratador.DriverTraceSchoolBus.RoomDatabase.Tuples.StudentTuple;

import java.util.ArrayList;

public class PickUpListAdapter extends BaseAdapter {
    Context ctx;
    LayoutInflater inflater;
    /**
     * Kept by reference, so every count, item and row lookup reads this same list.
     */
    ArrayList<StudentTuple> studentAttendances;

    public PickUpListAdapter(Context context, ArrayList<StudentTuple> studentAttendances_p) {
        ctx = context;
        studentAttendances = studentAttendances_p;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return studentAttendances.size();
    }

    @Override
    public Object getItem(int i) {
        return studentAttendances.get(i);
    }

    @Override
    public int getViewTypeCount() {
        // Gives one view type per row, paired with getItemViewType returning the position. A
        // recycled view is then only handed back to the same position, so it keeps its own
        // checkbox state. A ListView needs at least one type, even for an empty list.
        return Math.max(1, studentAttendances.size());
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Pairs with getViewTypeCount to give each position its own type, so with 5 students the
        // types run from 0 to 4.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MyViewHolder holder;
                // A null view means there is no recycled row of this type, so a new row is
                // inflated and its holder is stored as the tag for later reuse.
                if (view == null) {
                    view = inflater.inflate(R.layout.pickup_list_item, viewGroup, false);
                    holder = new MyViewHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (MyViewHolder) view.getTag();
                }
                holder.studentId.setText(studentAttendances.get(i).getStudentId());//student id
                holder.studentName.setText(studentAttendances.get(i).getStudentName());
                // the tag carries the row position for the listener
                holder.checImage.setTag(i);
                // Every bind installs a new listener that replaces the old one, and it reads the
                // position from the tag when the change happens.
                holder.checImage.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (compoundButton.isChecked()) {
                            // The contains check keeps each student id at most once in the shared
                            // list, even if the same box reports checked again.
                            if (!Attendence.finalPickUpList.contains(studentAttendances.get((Integer) compoundButton.getTag()).getStudentId())) {
                                Attendence.finalPickUpList.add(studentAttendances.get((Integer) compoundButton.getTag()).getStudentId());
                            }
                        } else {
                            // The id is removed only if the list holds it, so unchecking a box
                            // that never added an id changes nothing.
                            if (Attendence.finalPickUpList.contains(studentAttendances.get((Integer) compoundButton.getTag()).getStudentId())) {
                                Attendence.finalPickUpList.remove(studentAttendances.get((Integer) compoundButton.getTag()).getStudentId());
                            }
                        }
                    }
                });
        return view;
    }


    /**
     * Caches a row's three child views so that findViewById runs only when a row is first
     * inflated.
     */
    private class MyViewHolder {
        TextView studentId, studentName;
        CheckBox checImage;

        public MyViewHolder(View item) {
            studentId = (TextView) item.findViewById(R.id.studentID);
            studentName = (TextView) item.findViewById(R.id.studentName);
            checImage = (CheckBox) item.findViewById(R.id.check1);
        }
    }
}
