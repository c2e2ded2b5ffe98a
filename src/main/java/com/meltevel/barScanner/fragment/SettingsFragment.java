/*
 * Shows five on/off preferences as switches and writes each change straight back through
 * MySessionManager. The switches are first set from the stored values and only then given this
 * fragment as their listener, so opening the screen writes nothing back. onCheckedChanged tells
 * the switches apart by reference and updates the matching preference.
 */
package com.meltevel.barScanner.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.meltevel.barScanner.R;
import com.meltevel.barScanner.utility.MySessionManager;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private MySessionManager mySessionManager;
    private SwitchCompat swSound,swCopy,swHistory,swFocus,swUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        init(view);
        return view;
    }

    private void init(View view) {

        mySessionManager = new MySessionManager(getActivity());
        swSound=(SwitchCompat)view.findViewById(R.id.swSound);
        swCopy=(SwitchCompat)view.findViewById(R.id.swCopy);
        swHistory=(SwitchCompat)view.findViewById(R.id.swHistory);
        swFocus=(SwitchCompat)view.findViewById(R.id.swFocus);
        swUrl=(SwitchCompat)view.findViewById(R.id.swUrl);

        // Initial states come from the saved preferences before any listener is attached.
        swSound.setChecked(mySessionManager.isPlaySound());
        swCopy.setChecked(mySessionManager.isCopyToClipboard());
        swHistory.setChecked(mySessionManager.isSaveHistory());
        swFocus.setChecked(mySessionManager.isFocus());
        swUrl.setChecked(mySessionManager.isOpenUrl());
        swSound.setOnCheckedChangeListener(this);
        swCopy.setOnCheckedChangeListener(this);
        swHistory.setOnCheckedChangeListener(this);
        swFocus.setOnCheckedChangeListener(this);
        swUrl.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each switch maps to exactly one setter. A button matching none of the five switches is
        // ignored.
        if (compoundButton==swSound){
            mySessionManager.setIsPlaySound(isChecked);
        }else if (compoundButton==swCopy){
            mySessionManager.setCopyToClipboard(isChecked);
        }else if (compoundButton==swHistory){
            mySessionManager.setHistory(isChecked);
        }else if (compoundButton==swFocus){
            mySessionManager.setFocus(isChecked);
        }else if (compoundButton==swUrl){
            mySessionManager.setOpenUrl(isChecked);
        }
    }
}
