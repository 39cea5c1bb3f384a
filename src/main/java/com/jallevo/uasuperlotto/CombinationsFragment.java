/*
 * Shows the combinations statistics table for the current game, following the same flow as the
 * allocations screen but with the combinations query enabled. onCreateView builds the upgrade
 * area, creates the shared adapter, sort state and query parameters, and starts the first load on
 * the thread pool. Taps go through StatsTable.handleClick, which either yields new query
 * parameters that are stored or yields null, in which case an item popup opens. Long clicks always
 * open the popup, and the export menu item writes out the current table.
 */
package com.jallevo.uasuperlotto;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.NumberPopup;
import com.jallevo.educatednumbers.NumbersBlock;
import com.jallevo.educatednumbers.PurchaseHelper;
import com.jallevo.educatednumbers.StatsCalculator;
import com.jallevo.educatednumbers.StatsSource;
import com.jallevo.educatednumbers.StatsTable;
import com.jallevo.educatednumbers.Utils;

import java.text.MessageFormat;

public class CombinationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
	private View rootView;

	/**
	 * The adapter is filled by the load task and read by export and by handleClick, so all three
	 * see the same rows.
	 */
	private StatsTable cursorAdapter;
	private StatsTable.SortState sortState;
	private StatsTable.QueryParams queryParams;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	StatsTable.createOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Export is the only item consumed here, and every other item is left to the superclass.
        if (item.getItemId() == R.id.actionBar_exportData){
            DataExporter.exportTable(getActivity(), cursorAdapter, rootView);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Refreshed before each handleClick call. The stored parameters may be an object that
        // handleClick returned earlier, and these context fields must still point at this
        // fragment's activity and root view.
        queryParams.activity=getActivity();
        queryParams.game=MainActivityFragment.game;
        queryParams.dbName="jallevo.uasuperlotto.db";
        queryParams.rootView=rootView;
        StatsTable.QueryParams queryParamsTmp=StatsTable.handleClick(v.getId(),queryParams,cursorAdapter,sortState);
        // A null result is the case handleClick leaves to the caller, and here it means showing
        // the popup for the touched view.
        if(queryParamsTmp==null) {
            //popup
            showItemPopup(v);
        }else{
            queryParams=queryParamsTmp;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Enables the options menu, and index 6 selects this screen's navigation entry; the same 6
        // goes to bindView.
        setHasOptionsMenu(true);
        ((MainActivityFragment)getActivity()).selectNavItem(6, true);

        rootView = inflater.inflate(R.layout.extened_statistics_screen_combinations, container, false);
        DrawScreenHelper.bindView(MainActivityFragment.game,MainActivityFragment.adManager,rootView,
                6);

		// Only a positive requiredUpgradeVersion shows the upgrade prompt. For example, a value of
		// 2 is inserted into the purchase message's placeholder, while 0 hides the prompt and its
		// separator.
		if(MainActivityFragment.game.features.requiredUpgradeVersion>0) {
			((TextView)rootView.findViewById(R.id.popupWindowTvUpgrade))
					.setText(MessageFormat.format(getActivity().getString(R.string.purchaseMsgToUpgradeVersion),
							MainActivityFragment.game.features.requiredUpgradeVersion));
			Button popupWindowBtnUpgrade=rootView.findViewById(R.id.popupWindowBtnUpgrade);
			popupWindowBtnUpgrade.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					// The saved user level defaults to 1 when the preference was never written.
					PurchaseHelper.showUpgradeDialog(getActivity(), ((MainActivityFragment)getActivity()).getBillingHelper(),
                            MainActivityFragment.upgradeOptions,MainActivityFragment.licenseState,null,
                            Utils.getPreferences(getActivity()).getInt("savedUserLevel",1),
                            rootView);
				}
			});
		}else{
			rootView.findViewById(R.id.upgradeButtonSeperator).setVisibility(View.GONE);
			rootView.findViewById(R.id.upgradeMsgContainer).setVisibility(View.GONE);
		}
		// Locked views are removed with GONE rather than hidden, so the remaining table closes up
		// around them.
		StatsTable.hideLockedViews(rootView, MainActivityFragment.game.features.lockedViews, View.GONE);

        cursorAdapter=new StatsTable(getActivity());
        sortState=new StatsTable.SortState();
        queryParams=new StatsTable.QueryParams();
        // Only the combinations part of the query is switched on, and it is ordered ascending by
        // lastAppearDrawID because combinationsDescending is false.
        queryParams.combinationsEnabled=true;
        queryParams.combinationsOrderBy="order by lastAppearDrawID";
        queryParams.combinationsDescending=false;

        queryParams.activity=getActivity();
        queryParams.game=MainActivityFragment.game;
        queryParams.dbName="jallevo.uasuperlotto.db";
        queryParams.rootView=rootView;

        // The load runs on the shared thread pool, so it does not wait behind other AsyncTasks.
        // Its first parameter is the same object onClick later updates.
        new StatsTable.LoadTask(cursorAdapter,queryParams,sortState,null)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new StatsTable.QueryParams[]{queryParams, null, null});

        StatsTable.setClickListeners(rootView,this);
        StatsTable.setLongClickListeners(rootView, this);


        return rootView;
    }

    /**
     * Builds the popup from two sources: the draws db helper of a DrawRecordStore for this
     * database, and statistics calculated from the activity's numbers block. The anchor's view id
     * is passed on so the popup receives which view was touched.
     */
    private void showItemPopup(View anchor) {
        PurchaseHelper.DrawsDbHelper dbHelper = new DrawRecordStore(getActivity(),
                "jallevo.uasuperlotto.db", MainActivityFragment.game, MainActivityFragment.licenseState, null, rootView).getDbHelper();
        NumbersBlock block = ((MainActivityFragment)getActivity()).getNumbersBlock();
        NumberPopup.show(
                getActivity(),
                MainActivityFragment.game,
                dbHelper, anchor.getId(),
                StatsCalculator.calculate(block,new StatsSource(MainActivityFragment.game), true),
                block,
                null
        );
    }


    @Override
    public void onStart() {
      super.onStart();
      // Runs on every start, not only on first creation.
      MainActivityFragment.logScreenView(getActivity(), getResources().getString(R.string.screenCombinations));
    }

	@Override
	public boolean onLongClick(View view) {
		showItemPopup(view);

		// Consumed, so releasing it does not run onClick and open a second popup.
		return true;
	}
}
