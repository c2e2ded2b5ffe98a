/*
 * Shows the device's stored images in a three-column grid and scans a tapped image for barcodes.
 * Once read permission is granted, GetImages loads image rows from the media store on a background
 * thread and hands them to arrayListMedia on the main thread. ImageAdapter reads that list by
 * position for binding and counting. A tap runs ScanImages, which decodes the file and runs a
 * Play Services barcode detector, then either opens DisplayMessageActivity with the first hit or
 * shows a custom toast.
 * The toolbar's right button opens a popup whose Time and Location entries reorder the same list
 * in place and refresh the adapter.
 */
package com.meltevel.barScanner.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meltevel.barScanner.DisplayMessageActivity;
import com.meltevel.barScanner.R;
import com.meltevel.barScanner.mygallary.GridImageView;
import com.meltevel.barScanner.mygallary.MediaInfoPojo;
import com.meltevel.barScanner.utility.RunTimePermission;
import com.bumptech.glide.Glide;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GallaryFragment extends Fragment {

    /**
     * Tap counters for the two orders. An even count means the next tap sorts, and an odd count
     * means it reverses the current order. Choosing one order resets the other's counter to 0, so
     * switching back always starts with a fresh sort.
     */
    int timeCount = 0;
    int nameCount = 0;
    /**
     * Shared list of loaded images. GetImages fills it, the sort handlers reorder it
     * in place, and ImageAdapter reads it by position.
     */
    ArrayList<MediaInfoPojo> arrayListMedia;
    private RunTimePermission runTimePermission;
    private RecyclerView recycler;
    private ImageAdapter imageAdapter;
    private ProgressBar progressBar;
    private ImageButton menu;
    private Toolbar toolbar = null;
    /** The application context, which the background tasks use in place of getActivity(). */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init looks up children of the inflated view, which exists by the time this callback
        // runs.
        init(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallary, container, false);
        return view;
    }

    private void init(final View view) {

        arrayListMedia = new ArrayList<>();
        context = getActivity().getApplicationContext();

        // The toolbar and progress bar belong to the host activity's layout, not this fragment's,
        // so they are found through getActivity(). The toolbar's ibLRight1 button serves as this
        // screen's filter menu button.
        toolbar = (Toolbar) getActivity().findViewById(R.id.tool_bar);
        progressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar);
        menu = (ImageButton) toolbar.findViewById(R.id.ibLRight1);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        runTimePermission = new RunTimePermission(getActivity());
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        // The adapter is attached while the list is still empty, and it fills once GetImages
        // finishes.
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        imageAdapter = new ImageAdapter();
        recycler.setAdapter(imageAdapter);

        // Loading starts only when request code 101 is granted. On denial nothing loads, so the
        // grid stays empty and the progress bar is never hidden, because only
        // GetImages.onPostExecute hides it.
        runTimePermission.requestPermission(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE}, 101, new RunTimePermission.RunTimePermissionListener() {
            @Override
            public void permissionGranted(int requestCode) {
                if (requestCode == 101) {
                    new GetImages().execute();
                }
            }

            @Override
            public void permissionDenied(int requestCode) {

            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Forwards the result to RunTimePermission so the listener registered with the matching
        // request code (101 or 102) gets its callback.
        if (runTimePermission != null) {
            runTimePermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Uses the same toggling as menuClickTime and menuClickLocation, for options-menu items with
     * the same ids. Handled items return true and all others go to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Time:
                nameCount = 0;
                if (timeCount % 2 == 0) {
                    Collections.sort(arrayListMedia, new SortBasedOnTime());   // ascending
                } else {
                    Collections.reverse(arrayListMedia);
                }
                timeCount++;
                imageAdapter.notifyDataSetChanged();
                return true;
            case R.id.Location:
                timeCount = 0;
                if (nameCount % 2 == 0) {
                    Collections.sort(arrayListMedia, new SortBasedOnLocation());   // ascending
                } else {
                    Collections.reverse(arrayListMedia);
                }
                nameCount++;
                imageAdapter.notifyDataSetChanged();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Toggle: with timeCount 0 the list is sorted with SortBasedOnTime and the counter
     * becomes 1. The next call reverses that order and makes it 2, and the third call sorts again.
     * Reversing relies on the list still being in the order the previous call left.
     */
    private void menuClickTime() {
        nameCount = 0;
        if (timeCount % 2 == 0) {
            Collections.sort(arrayListMedia, new SortBasedOnTime());   // ascending
        } else {
            Collections.reverse(arrayListMedia);
        }
        timeCount++;
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Same toggle as menuClickTime, but with SortBasedOnLocation and nameCount, and it resets
     * timeCount.
     */
    private void menuClickLocation() {
        timeCount = 0;
        if (nameCount % 2 == 0) {
            Collections.sort(arrayListMedia, new SortBasedOnLocation());   // ascending
        } else {
            Collections.reverse(arrayListMedia);
        }
        nameCount++;
        imageAdapter.notifyDataSetChanged();
    }

    private void showMenu() {
        PopupMenu popup = new PopupMenu(getActivity(), menu);
        popup.getMenuInflater().inflate(R.menu.filter_menu,
                popup.getMenu());
        // The chosen item is final so the permission callback, which may run only after the user
        // answers the system dialog, can still tell Time from Location. Reordering happens only
        // when request 102 is granted.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                runTimePermission.requestPermission(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102, new RunTimePermission.RunTimePermissionListener() {
                    @Override
                    public void permissionGranted(int requestCode) {

                        if (requestCode == 102) {
                            if (item.getItemId() == R.id.Time) {
                                menuClickTime();
                            } else if (item.getItemId() == R.id.Location) {
                                menuClickLocation();
                            }
                        }
                    }

                    @Override
                    public void permissionDenied(int requestCode) {

                    }
                });

                // Reports the click as handled whatever the permission outcome turns out to be.
                return true;
            }
        });
        popup.show();
    }

    /**
     * Shows the custom toast layout at bottom centre for a long duration. It is used when a scan
     * finds no barcode or the image cannot be read.
     */
    private void showCustomAlert() {
        View toastRoot = getActivity().getLayoutInflater().inflate(R.layout.toast, null);
        Toast toast = new Toast(getActivity());
        toast.setView(toastRoot);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Runs on the GetImages background thread and returns a new list, which onPostExecute hands to
     * arrayListMedia on the main thread. The query sorts by TITLE, and each row stores its
     * cursor index i as the order key that SortBasedOnLocation later compares. A row is kept only
     * when a file exists at its DATA path. A row that throws while being read is logged and
     * skipped while the rest still load, and a null cursor leaves the list empty.
     */
    private ArrayList<MediaInfoPojo> getAllImageFromGallery() {
        ArrayList<MediaInfoPojo> loaded = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};
        Cursor imagecursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.TITLE);

        if (imagecursor != null) {
            for (int i = 0; i < imagecursor.getCount(); i++) {
                try {
                    imagecursor.moveToPosition(i);
                    MediaInfoPojo objInfo = new MediaInfoPojo();
                    objInfo.setOrderd("" + i);
                    objInfo.setId(imagecursor.getInt(imagecursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                    objInfo.setFilePath(imagecursor.getString(imagecursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                    objInfo.setMimeType(imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
                    // The thumbnail path is the full image path; no separate thumbnail is looked
                    // up.
                    objInfo.setThumbPath(imagecursor.getString(imagecursor
                            .getColumnIndex(MediaStore.Images.Media.DATA)));
                    objInfo.setDateTaken(imagecursor.getLong(imagecursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)));
                    objInfo.setPhotoLatitude(imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE)));
                    objInfo.setPhotoLongitude(imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE)));

                    File f = new File(objInfo.getFilePath());
                    if (f.exists())
                        loaded.add(objInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            imagecursor.close();
        }
        return loaded;
    }


    public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent,
                                             int viewType) {

            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.grid_item, null);

            ViewHolder viewHolder = new ViewHolder(itemLayoutView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            // Glide loads straight from the file into the cell and shows the placeholder until
            // decoding finishes.
            Glide.with(getActivity()).load(new File(arrayListMedia.get(position).getFilePath())).fitCenter()
                    .centerCrop()
                    .placeholder(R.drawable.grid_placeholder).into(viewHolder.imageView);

            // Both branches set visibility because recycled holders may carry the previous item's
            // marker state.
            if (arrayListMedia.get(position).isSelected()) {
                viewHolder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivSelected.setVisibility(View.GONE);
            }

            // The listener captures the position from this bind and scans that image's file in the
            // background.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ScanImages().execute(arrayListMedia.get(position).getFilePath());
                }
            });

        }

        @Override
        public int getItemCount() {
            return arrayListMedia.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private GridImageView imageView;
            private ImageView ivSelected;

            public ViewHolder(View v) {
                super(v);
                imageView = (GridImageView) v.findViewById(R.id.photo);
                ivSelected = (ImageView) v.findViewById(R.id.ivSelected);
            }

            public void onClick(View v) {

            }
        }
    }

    /**
     * Loads images off the main thread. onPostExecute then runs on the main thread to order the
     * list and swap the progress bar for the grid.
     */
    public class GetImages extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return getAllImageFromGallery();
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            arrayListMedia.clear();
            arrayListMedia.addAll((ArrayList<MediaInfoPojo>) o);
            // sort by time, then reverse it so the list starts with the newest images
            menuClickTime();
            // After these two calls timeCount is 2, so the user's next Time tap sorts again
            // instead of reversing.
            menuClickTime();
            imageAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            recycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes the image file and detects barcodes in it. An IOException while reading leaves the
     * result null, which onPostExecute treats the same as finding no barcode.
     */
    public class ScanImages extends AsyncTask<String, Void, SparseArray<Barcode>> {
        @Override
        protected SparseArray<Barcode> doInBackground(String... strings) {
            File f = new File(strings[0]);
            SparseArray<Barcode> barcodes = null;

            Bitmap bitmap;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(f));
                Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                // A new detector with default settings is built for every scan.
                BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).build();
                barcodes = barcodeDetector.detect(frame);
                barcodeDetector.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return barcodes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(SparseArray<Barcode> barcodes) {
            // The fragment may have left its activity while the scan ran.
            if (getActivity() == null) {
                return;
            }
            if (barcodes != null && barcodes.size() > 0) {
                // The loop body runs once, so only the barcode at index 0 is logged and passed on
                // under the key result. The host activity is then finished.
                for (int i = 0; i < 1; i++) {
                    Log.d("Log_tag", "Value: " + barcodes.valueAt(i).rawValue + "----" + barcodes.valueAt(i).displayValue);
                    startActivity(new Intent(getActivity(), DisplayMessageActivity.class).putExtra("result", barcodes.valueAt(i)));
                    getActivity().finish();
                }
            } else {
                showCustomAlert();
            }
            super.onPostExecute(barcodes);
        }
    }

    /**
     * Orders by the order key set at load time, comparing those cursor indexes as numbers.
     */
    public class SortBasedOnLocation implements Comparator {
        public int compare(Object o1, Object o2) {

            MediaInfoPojo first = (MediaInfoPojo) o1;
            MediaInfoPojo second = (MediaInfoPojo) o2;
            return Integer.compare(Integer.parseInt(first.getOrderd()), Integer.parseInt(second.getOrderd()));
        }
    }

    /**
     * Compares the two dateTaken values as numbers.
     */
    public class SortBasedOnTime implements Comparator {
        public int compare(Object o1, Object o2) {

            MediaInfoPojo first = (MediaInfoPojo) o1;
            MediaInfoPojo second = (MediaInfoPojo) o2;
            return Long.compare(first.getDateTaken(), second.getDateTaken());
        }
    }
}
