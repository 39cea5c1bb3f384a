/*
 * Data management screen for the draw database: backup, restore, deleting the user archive,
 * updating from the internet and re-inserting draw data. All five buttons share one click handler
 * that dispatches on the view id. onCreateView wires the buttons first, then creates the
 * BackupManager instance that the backup and internet-update branches use, and finally shows
 * server information. Restore and delete need no instance and call static BackupManager methods
 * with this game's database name and MainActivityFragment's range.
 */
package com.jallevo.uasuperlotto;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jallevo.educatednumbers.BackupManager;
import com.jallevo.educatednumbers.NetworkChecker;

public class DataInfoFragment extends Fragment implements View.OnClickListener{
	/**
	 * Assigned in onCreateView after the listeners are set, and read only by the backup and
	 * internet-update branches.
	 */
	BackupManager backupManager;
	private View rootView;

    @Override
    public void onClick(View v) {
    	// Backup receives the backup, restore and delete buttons. Restore and delete receive the
    	// current isUpdating value together with the range start and end from
    	// MainActivityFragment.
    	if(v.getId() == R.id.btnBackup)
    		backupManager.backup(rootView.findViewById(R.id.btnBackup),
                    rootView.findViewById(R.id.btnRestore),
                    rootView.findViewById(R.id.btnDeleteUserArchive));
    	else if(v.getId() == R.id.btnRestore)
			BackupManager.restore(getActivity(),MainActivityFragment.game,"jallevo.uasuperlotto.db",
                    rootView, DrawScreenHelper.isUpdating, MainActivityFragment.getRangeStart(),MainActivityFragment.getRangeEnd());
    	else if(v.getId() == R.id.btnDeleteUserArchive)
			BackupManager.deleteArchive(getActivity(),
                    MainActivityFragment.game,
                    "jallevo.uasuperlotto.db", rootView, DrawScreenHelper.isUpdating,
                    MainActivityFragment.getRangeStart(),MainActivityFragment.getRangeEnd());
        else if(v.getId() == R.id.doInternetUpdate) {
            // Connectivity is checked first. When offline, a long toast shows the no-internet
            // title and message on two lines, and no update is started.
            NetworkChecker connection = new NetworkChecker(getActivity());
            if (connection.isConnected())
                ((MainActivityFragment)getActivity()).updateFromInternet(getActivity(),
                        backupManager,
                        rootView.findViewById(R.id.btnBackup),
                        rootView.findViewById(R.id.btnRestore),
                        rootView.findViewById(R.id.btnDeleteUserArchive));
            else{
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.noInternetTitle) + "\n" +
                                getResources().getString(R.string.noInternetMsg), Toast.LENGTH_LONG).show();
            }
        }else if(v.getId() == R.id.btnReInsertDrawData)
            ((MainActivityFragment)getActivity()).reinsertDrawData(null,null,null,null);

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	((MainActivityFragment)getActivity()).selectNavItem(9, true);

    	rootView = inflater.inflate(R.layout.data_info_main, container, false);

        // Index 9 is this screen's slot, matching the navigation entry selected above.
        DrawScreenHelper.bindView(MainActivityFragment.game,MainActivityFragment.adManager,rootView,9);

        Button backupBtn = rootView.findViewById(R.id.btnBackup);
    	backupBtn.setOnClickListener(this);
    	
    	Button restoreBtn = rootView.findViewById(R.id.btnRestore);
    	restoreBtn.setOnClickListener(this);

        Button doInternetUpdate = rootView.findViewById(R.id.doInternetUpdate);
        doInternetUpdate.setOnClickListener(this);

        Button deleteBtn = rootView.findViewById(R.id.btnDeleteUserArchive);
        deleteBtn.setOnClickListener(this);

        Button reInsertBtn = rootView.findViewById(R.id.btnReInsertDrawData);
        reInsertBtn.setOnClickListener(this);
        // The update button is initialised before backupManager exists, so this step cannot depend
        // on that instance.
        BackupManager.initUpdateButton(getActivity(), doInternetUpdate, rootView);

    	// isUpdating is a static boolean, so the manager receives its value at the moment this
    	// line runs.
    	backupManager = new BackupManager(
    			getActivity(),"jallevo.uasuperlotto.db", MainActivityFragment.game,rootView ,DrawScreenHelper.isUpdating);

        backupManager.initButtons(backupBtn,
                restoreBtn,
                deleteBtn);

        // Shows information for the draws server together with the data version reported by
        // MainActivityFragment.
        BackupManager.showServerInfo(getActivity(),rootView,"https://draws.example",MainActivityFragment.getDataVersion());
        
        return rootView;
    }
	
	@Override
    public void onStart() {
        super.onStart();      
        MainActivityFragment.logScreenView(getActivity(), getResources().getString(R.string.screenDataInfo));
	}
}
