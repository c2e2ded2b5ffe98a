/*
 * Lists saved barcode scan records from the local database and lets the user open or delete them.
 * The records are read once into arrayList when the view is created, and HistoryAdapter binds rows
 * from that list by position. Tapping a row opens DisplayMessageActivity with the record's id. A
 * long press, or the toolbar's right button, asks for confirmation and then deletes from both the
 * database and the list. updateView switches between the list and the empty-state text whenever
 * the list may have changed.
 */
package com.meltevel.barScanner.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.meltevel.barScanner.DisplayMessageActivity;
import com.meltevel.barScanner.MainActivity;
import com.meltevel.barScanner.R;
import com.meltevel.barScanner.utility.BarCodeInfoPojo;
import com.meltevel.barScanner.utility.Databasehelper;

import java.util.ArrayList;

public class HistoryFragment extends Fragment implements View.OnClickListener {

    private RecyclerView recycler;
    private HistoryAdapter historyAdapter;
    private Databasehelper databasehelper;
    ArrayList<BarCodeInfoPojo> arrayList;
    private TextView tvNoData;
    private Toolbar toolbar = null;
    private ImageButton delete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        init(view);
        // An interstitial is requested from MainActivity every time this view is created.
        MainActivity.showInterstitial();
        return view;
    }

    private void init(View view) {

        toolbar = (Toolbar) getActivity().findViewById(R.id.tool_bar);
        // The toolbar's ibLRight1 button, from the host activity's layout, acts here as
        // delete-all.
        delete = (ImageButton) toolbar.findViewById(R.id.ibLRight1);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Delete all entry")
                        .setMessage("Are you sure you want to delete All entry?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The database is opened only around the delete and closed right
                                // after. The in-memory list is then cleared so the screen matches
                                // the now-empty table.
                                databasehelper.openDataBase();
                                databasehelper.deleteCode();
                                Toast.makeText(getActivity(), "Delete successfully", Toast.LENGTH_SHORT).show();
                                databasehelper.close();
                                arrayList.clear();
                                updateView();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .show();
            }
        });

        // This open is paired with the close after the rows are copied, so the list holds plain
        // objects and no cursor outlives this method.
        databasehelper = new Databasehelper(getActivity());
        databasehelper.openDataBase();
        arrayList = new ArrayList<>();
        Cursor cursor = databasehelper.getallBarcodeDetail();
        if (cursor != null) {
            cursor.moveToFirst();
        }

        // Columns are read by name in cursor order. An empty result leaves arrayList empty, so
        // updateView shows tvNoData.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    BarCodeInfoPojo barCodeInfoPojo = new BarCodeInfoPojo();
                    barCodeInfoPojo.setId(cursor.getString(cursor.getColumnIndex("id")));
                    barCodeInfoPojo.setType(cursor.getString(cursor.getColumnIndex("type")));
                    barCodeInfoPojo.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    barCodeInfoPojo.setResult(cursor.getString(cursor.getColumnIndex("result")));
                    arrayList.add(barCodeInfoPojo);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        databasehelper.close();


        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        historyAdapter = new HistoryAdapter();
        recycler.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();
        // Runs after the list is filled so the first visibility choice reflects the loaded rows.
        updateView();

    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Shows the list when it has rows, and otherwise the empty-state text. The delete button is
     * hidden when the list is empty, and nothing in this class makes it visible again.
     */
    private void updateView() {
        if (arrayList.size() > 0) {
            recycler.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
        } else {
            recycler.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            delete.setVisibility(View.GONE);
        }
    }

    public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {

            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_item, null);

            ViewHolder viewHolder = new ViewHolder(itemLayoutView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            viewHolder.tvType.setText(arrayList.get(position).getType());
            viewHolder.tvDate.setText(arrayList.get(position).getDate());
            // The result is trimmed for display only; the stored value is unchanged.
            viewHolder.tvResult.setText(arrayList.get(position).getResult().trim());

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            private TextView tvType, tvDate, tvResult;

            public ViewHolder(View v) {
                super(v);
                tvType = (TextView) v.findViewById(R.id.tvType);
                tvDate = (TextView) v.findViewById(R.id.tvDate);
                tvResult = (TextView) v.findViewById(R.id.tvResult);
                v.setOnClickListener(this);
                v.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Passes the Display flag and the tapped record's id; the adapter position is read
                // at click time.
                startActivity(new Intent(getActivity(), DisplayMessageActivity.class).putExtra("Display", true).putExtra("barcodeId", arrayList.get(getAdapterPosition()).getId()));
            }

            @Override
            public boolean onLongClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Delete entry")
                        .setMessage("Are you sure you want to delete this entry?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                databasehelper.openDataBase();
                                // getAdapterPosition is read when Yes is pressed. The id is taken
                                // before the list removal, so the database row and the list entry
                                // refer to the same record.
                                databasehelper.deleteCode(arrayList.get(getAdapterPosition()).getId());
                                Toast.makeText(getActivity(), "Delete successfully", Toast.LENGTH_SHORT).show();
                                databasehelper.close();
                                arrayList.remove(getAdapterPosition());
                                updateView();
                                historyAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                        .show();
                // Returns true, so the long press is consumed and the row's click does not follow.
                return true;
            }
        }
    }
}
